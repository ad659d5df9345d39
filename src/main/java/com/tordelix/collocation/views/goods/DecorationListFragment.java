/*
 * Shows one decoration category as a staggered grid that grows out of a source rectangle, loads
 * more pages on scroll, and lets the user pick a decoration. newInstance packs the category and
 * rectangle into the arguments. onCreate sets the title and creates the list; onViewCreated
 * injects views, builds the adapter over that list, adds an empty view and hooks load-more to the
 * presenter. setData refills the list in place. A tap opens a popup activity for that decoration,
 * and its result goes to the hosting activity through DecorationListCallback; animateOut slides
 * the fragment down and removes it.
 */
package com.tordelix.collocation.views.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.appcompat.R;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.etsy.android.grid.StaggeredGridView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tordelix.app.net.model.Decoration;
import com.tordelix.app.net.model.DecorationCategory;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.app.util.Utils;
import com.tordelix.collocation.mvp.MvpLceFragment;
import com.tordelix.collocation.mvp.MvpLceLoadView;
import com.tordelix.collocation.mvp.MvpPresenter;
import com.tordelix.collocation.widget.LoadListViewProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DecorationListFragment extends MvpLceFragment<Decoration[], MvpLceLoadView<Decoration[]>, DecorationListPresenter> implements MvpLceLoadView<Decoration[]>
{
    /**
     * Injected by ButterKnife from R.id.gvGoods in onViewCreated, and null before then.
     */
    StaggeredGridView gvDecoration;

    /**
     * Empty-state view added as a sibling of the grid in the grid's parent; setData toggles its
     * visibility.
     */
    private View emptyView;
    /**
     * Backing list shared by reference with the adapter, so setData must change it in place rather
     * than replace it.
     */
    private List<Decoration> decorations;
    private DecorationAdapter adapter;

    /**
     * Wraps the grid to detect when more items are needed and to show the pull hint or the end
     * state.
     */
    private LoadListViewProxy listProxy;
    /**
     * The hosting activity, cast in onAttach, so an activity that does not implement
     * DecorationListCallback makes attach throw ClassCastException.
     */
    private DecorationListCallback callback;

    /**
     * Most recent enter or exit animation; animateIn and animateOut both return early while it
     * runs, so neither starts on top of the other.
     */
    private AnimatorSet animatorSet;

    /**
     * Both values go into the arguments bundle, so they survive recreation; onCreate and
     * createPresenter read the category from extra.category_id, and animateIn reads the rectangle
     * from extra.src_rect.
     */
    public static DecorationListFragment newInstance(DecorationCategory category, Rect rect)
    {
        DecorationListFragment fragment = new DecorationListFragment();
        Bundle args = new Bundle();
        args.putParcelable("extra.category_id", category);
        args.putParcelable("extra.src_rect", rect);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Grows the fragment root out of the tapped source rectangle over 200 ms. scaleY runs from the
     * rect height divided by the view height up to 1, and translationY runs from the rect top,
     * minus action bar and status bar, down to 0. With a rect 300 px high at top 900, a view 1200
     * px high, a 144 px action bar and a 72 px status bar, scale starts at 0.25 and the offset at
     * 684. The inherited content container stays invisible until the scale ends. Without a
     * rectangle nothing animates.
     */
    private void animateIn(final View view)
    {
        if (animatorSet != null && animatorSet.isRunning())
        {
            return;
        }
        // Runs from the first global layout pass, so this is the laid-out height.
        int height = view.getHeight();
        Rect rect = getArguments().getParcelable("extra.src_rect");
        if (rect != null)
        {
            contentContainer.setVisibility(View.INVISIBLE);
            float scaleYFrom = (float)rect.height() / height;
            int translationY = rect.top
                    - getResources().getDimensionPixelSize(R.dimen.ab_bar_height)
                    - Utils.getStatusBarHeight(getContext());

            // A pivot on the top edge makes the scale grow downward from the translated top.
            view.setPivotY(0);

            Animator scaleAnimator = ObjectAnimator.ofFloat(view, "scaleY", scaleYFrom, 1f)
                    .setDuration(200);

            Animator translationYAnimator = ObjectAnimator.ofFloat(view, "translationY",
                    (float)translationY, 0f).setDuration(200);

            scaleAnimator.addListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(Animator animation)
                {

                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    // Content is revealed only once the view has reached full size.
                    contentContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation)
                {

                }

                @Override
                public void onAnimationRepeat(Animator animation)
                {

                }
            });

            animatorSet = new AnimatorSet();
            animatorSet.play(scaleAnimator).with(translationYAnimator);
            animatorSet.start();
        }
    }

    /**
     * When the proxy's load listener fires, it asks the presenter through clearReloading to fetch
     * the page the presenter is tracking.
     */
    private void setupLoadMore()
    {
        listProxy.setOnLoadListener(new LoadListViewProxy.OnLoadListener()
        {
            @Override
            public void onLoad()
            {
                presenter.clearReloading();
            }
        });
    }

    /**
     * Opens the selection popup for the tapped decoration. The cell's window rectangle is the
     * source, and the callback's anchor bounds are the destination, falling back to the source
     * when those are null. Positions outside the adapter range are ignored. Request code 100 is
     * what onActivityResult matches, and zero transition resources turn off the default activity
     * animation.
     */
    @SuppressWarnings("unused")
    void onDecorationItemClicked(int position)
    {
        if (position >= 0 && position < adapter.getCount())
        {
            // getChildAt indexes visible children only, so the adapter position is offset by the
            // first visible position; position 10 with first visible 8 gives child 2.
            final View v = gvDecoration.getChildAt(position - gvDecoration.getFirstVisiblePosition());

            int[] location = new int[2];
            // Window coordinates; a location of (40, 600) for a 344 px square cell gives Rect(40,
            // 600, 384, 944).
            v.getLocationInWindow(location);

            Rect rect = new Rect(location[0], location[1], location[0] + v.getWidth(),
                    location[1] + v.getHeight());

            Intent intent = SelectDecorationPopupActivity.createIntent(getContext(),
                    adapter.getDecoration(position));
            intent.putExtra("extra.src_rect", rect);
            Rect dest = callback.getAnchorBounds();
            intent.putExtra("extra.dest_rect", dest != null ? dest : rect);
            startActivityForResult(intent, 100);
            getActivity().overridePendingTransition(0, 0);
        }
    }

    /**
     * Inflates the grid layout straight into the supplied container with attachToRoot true, so no
     * view needs to be returned.
     */
    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup container)
    {
        inflater.inflate(R.layout.fragment_decoration_list, container, true);
    }

    /**
     * Replaces the list contents in place, keeping the adapter's reference valid, then refreshes
     * the grid; the empty view shows only for a zero-length array.
     */
    @Override
    public void setData(Decoration[] data)
    {
        emptyView.setVisibility(data.length > 0 ? View.GONE : View.VISIBLE);
        decorations.clear();
        decorations.addAll(Arrays.asList(data));
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the proxy's pull hint when more pages can be loaded.
     */
    @Override
    public void showLoadMoreButton()
    {
        listProxy.showPullHint();
    }

    /**
     * Puts the proxy in its end state once no more data remains.
     */
    @Override
    public void showNoMoreData()
    {
        listProxy.setLoadEnd();
    }

    /**
     * Slides the fragment root down by its own height over 300 ms with an accelerating curve, then
     * removes the fragment in a transaction. Nothing happens while another animation runs or once
     * the view is gone.
     */
    public void animateOut()
    {
        if (animatorSet != null && animatorSet.isRunning())
        {
            return;
        }
        View view = getView();
        if (view != null)
        {
            Animator translationAnimator = ObjectAnimator.ofFloat(view,
                    "translationY", 0, view.getHeight()).setDuration(300);
            translationAnimator.setInterpolator(new AccelerateInterpolator());
            translationAnimator.addListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(Animator animation)
                {

                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    // Removal waits for the end of the slide, so the view is not torn down
                    // mid-animation.
                    getFragmentManager().beginTransaction().remove(DecorationListFragment.this)
                            .commit();
                }

                @Override
                public void onAnimationCancel(Animator animation)
                {

                }

                @Override
                public void onAnimationRepeat(Animator animation)
                {

                }
            });

            animatorSet = new AnimatorSet();
            animatorSet.play(translationAnimator);
            animatorSet.start();
        }
    }

    /**
     * Builds the presenter from the id of the category stored in the arguments, so the fragment
     * must have been made with newInstance.
     */
    protected DecorationListPresenter createPresenter()
    {
        DecorationCategory category = getArguments().getParcelable("extra.category_id");
        return new DecorationListPresenter(category.getId());
    }

    /**
     * Only an OK result for request code 100 counts, and the chosen decoration is passed straight
     * to the hosting activity; a cancelled popup passes nothing on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 100 && resultCode == Activity.RESULT_OK)
        {
            Decoration decoration = data.getParcelableExtra("extra.decoration");
            callback.onDecorationSelected(decoration);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        callback = (DecorationListCallback)activity;
    }

    /**
     * The list is created here, before onViewCreated hands it to the adapter; the title is set
     * only when the category is present.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        DecorationCategory category = getArguments().getParcelable("extra.category_id");
        if (category != null)
        {
            getActivity().setTitle(category.getName());
        }
        decorations = new ArrayList<>();
    }

    /**
     * Injection comes first because everything after it uses gvDecoration. The layout listener
     * waits for the first layout so animateIn sees a real height, and it removes itself so the
     * entrance runs once. super.onViewCreated comes last, after the adapter and proxy exist.
     */
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState)
    {
        ButterKnife.inject(this, view);

        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                animateIn(view);
            }
        });

        listProxy = new LoadListViewProxy(gvDecoration);
        listProxy.setTriggerOffset(12);

        adapter = new DecorationAdapter(getContext(), decorations);
        gvDecoration.setAdapter(adapter);

        // Inflated against the grid's parent for layout params without attaching it; it is added
        // below as a full-size, hidden sibling of the grid.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_common,
                (ViewGroup)gvDecoration.getParent(), false);
        ((ImageView)emptyView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_empty_default);
        ((TextView)emptyView.findViewById(R.id.tvTitle)).setText(R.string.str_0085);
        emptyView.findViewById(R.id.tvSubTitle).setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        ((ViewGroup)gvDecoration.getParent())
                .addView(emptyView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setupLoadMore();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Adapter over the fragment's list that shows each decoration's cover in a square cell sized
     * for three columns, reusing row views through a tagged ViewHolder.
     */
    public static class DecorationAdapter extends BaseAdapter
    {
        private Context context;
        private List<Decoration> decorations;

        private int screenWidth;
        private int columnWidth;
        private int itemHeight;
        private int coverSizeDp;

        private LayoutInflater inflater;

        public DecorationAdapter(Context context, List<Decoration> decorations)
        {
            super();
            this.context = context;
            this.decorations = decorations;
            this.inflater = LayoutInflater.from(this.context);

            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;

            // Three columns share the screen width minus four spacings; with 1080 px and 12 px
            // spacing, (1080 - 48) / 3 = 344 px. The item height equals the column width, which
            // makes each cell square.
            columnWidth = (screenWidth - this.context
                    .getResources().getDimensionPixelSize(R.dimen.goods_grid_spacing) * 4) / 3;
            this.itemHeight = this.columnWidth;
            // Thumbnail size that Utils derives from the column width and that is passed to the
            // image loader.
            coverSizeDp = Utils.getThumbnailSize(this.context, columnWidth);
        }

        public Decoration getDecoration(int position)
        {
            return decorations.get(position);
        }

        @Override
        public int getCount()
        {
            return decorations.size();
        }

        @Override
        public Object getItem(int position)
        {
            return getDecoration(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The position doubles as the id, so ids change whenever the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // New rows inflate the layout and store an injected holder as the tag, while reused
            // rows read the tag back, so ivCover is looked up once per row view.
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.item_goods_grid, parent, false);
                holder = new ViewHolder();
                ButterKnife.inject(holder, convertView);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)convertView.getTag();
            }

            final Decoration decoration = getDecoration(position);
            ViewGroup.LayoutParams lp = holder.ivCover.getLayoutParams();
            // The height is set only when it differs, which avoids a layout request for reused
            // rows that already have it; this step is skipped while columnWidth is not positive.
            if (columnWidth > 0 && lp.height != itemHeight)
            {
                lp.height = itemHeight;
                holder.ivCover.setLayoutParams(lp);
            }
            // The thumbnail loads only once the cell has a positive height.
            if (lp.height > 0)
            {
                ThumbnailImageViewUtils.loadThumbnail(holder.ivCover, decoration.getImage(), coverSizeDp,
                        0);
            }
            return convertView;
        }

        public static final class ViewHolder
        {
            ImageView ivCover;
        }
    }
}
