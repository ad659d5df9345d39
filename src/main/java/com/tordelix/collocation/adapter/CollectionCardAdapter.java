/*
 * Feeds a list of Card objects to a grid as square cover tiles sized for three columns across the
 * screen. getView inflates a row only when no recycled view is offered, and at that point sizes
 * the cover, computes the thumbnail size and attaches the listeners. Every call then loads the
 * cover, toggles the in-closet marker and stores the position under R.id.tag_data on each
 * clickable view, since one listener instance is shared by all rows. The listeners must be set
 * through setClickListener and setLongClickListener before rows are first created.
 */
package com.tordelix.collocation.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.tordelix.app.net.model.Card;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.app.util.Utils;
import com.tordelix.collocation.R;

import java.util.List;

public class CollectionCardAdapter extends BaseAdapter {

    private List<Card> cards;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    /**
     * Thumbnail size passed to the image loader; it is written whenever a row is inflated and
     * reused for recycled rows.
     */
    private int imageSize;

    public CollectionCardAdapter(final List<Card> cards) {
        super();
        this.cards = cards;
    }

    /**
     * A position outside the list throws IndexOutOfBoundsException, as List.get does.
     */
    public Card getCard(final int position) {
        return cards.get(position);
    }

    public void setClickListener(final View.OnClickListener listener) {
        clickListener = listener;
    }

    public void setLongClickListener(final View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(final int position) {
        return getCard(position);
    }

    @Override
    public long getItemId(final int position) {
        // The position doubles as the id, so ids follow list order rather than staying with a
        // card.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        View v;
        if (convertView == null) {
            final Context context = parent.getContext();
            v = LayoutInflater.from(context).inflate(R.layout.item_collection, parent, false);
            holder = new ViewHolder();
            ButterKnife.inject(holder, v);
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getMetrics(dm);
            final int gridPadding = context.getResources()
                    .getDimensionPixelSize(R.dimen.gridview_padding);
            final int columnNum = 3;
            // Example: a 1080-pixel screen with 12-pixel padding gives (1080 - 12*4)/3 = 344
            // pixels per tile, the four paddings being the gaps beside and between three columns;
            // integer division drops any remainder.
            final int imageWidth = (dm.widthPixels - gridPadding * (columnNum + 1)) / columnNum;

            // Width and height both take imageWidth, making the cover square.
            ViewGroup.LayoutParams lp = holder.cover.getLayoutParams();
            lp.width = imageWidth;
            lp.height = imageWidth;
            holder.cover.setLayoutParams(lp);

            // The holder rides on the row's tag so a recycled convertView hands its views back
            // without another lookup.
            v.setTag(holder);

            // thumbnail size for the computed image width
            imageSize = Utils.getThumbnailSize(context, imageWidth);
            // Listeners are attached only here, at inflation, so a listener set after rows exist
            // reaches only rows inflated later.
            if (clickListener != null) {
                holder.content.setOnClickListener(clickListener);
                // The like and share buttons show only where their clicks are handled.
                for (int id : new int[]{R.id.bt_collect, R.id.bt_share}) {
                    v.findViewById(id).setOnClickListener(clickListener);
                    v.findViewById(id).setVisibility(View.VISIBLE);
                }
            }
            if (longClickListener != null) {
                holder.content.setOnLongClickListener(longClickListener);
            }
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }

        final Card card = getCard(position);

        ThumbnailImageViewUtils.loadThumbnail(holder.cover, card.getCover(), imageSize, 0);

        // INVISIBLE rather than GONE keeps the marker's space, so the layout does not shift from
        // card to card.
        holder.inCloset.setVisibility(card.isInCloset() ? View.VISIBLE : View.INVISIBLE);

        // Tags are rewritten on every call because a recycled row may now stand for a different
        // position.
        holder.content.setTag(R.id.tag_data, position);
        v.findViewById(R.id.bt_collect).setTag(R.id.tag_data, position);
        v.findViewById(R.id.bt_share).setTag(R.id.tag_data, position);

        return v;
    }

    public static class ViewHolder {

        View content;

        ImageView cover;

        View inCloset;
    }
}
