/*
 * Shows a list of Draft images as square tiles three to a row, reusing the collection item layout.
 * On inflation getView sizes the cover from the screen width, hides the in-closet marker and
 * computes the thumbnail size. Every call then loads the draft's image and tags the content view
 * with its position. Unlike the card grid, no listeners are attached here.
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

import com.tordelix.app.net.model.Draft;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.app.util.Utils;
import com.tordelix.collocation.R;

import java.util.List;

public class DraftGridAdapter extends BaseAdapter {

    private List<Draft> drafts;
    /**
     * Thumbnail size shared by all rows, set whenever a row is inflated and reused for recycled
     * ones.
     */
    private int imageSize;

    public DraftGridAdapter(final List<Draft> drafts) {
        this.drafts = drafts;
    }

    public Draft getDraft(final int position) {
        return drafts.get(position);
    }

    @Override
    public int getCount() {
        return drafts.size();
    }

    @Override
    public Object getItem(final int position) {
        return getDraft(position);
    }

    @Override
    public long getItemId(final int position) {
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
            // Same three-column split as the card grid: screen width minus four paddings, divided
            // by three, e.g. (1080 - 48)/3 = 344 pixels.
            final int imageWidth = (dm.widthPixels - gridPadding * (columnNum + 1)) / columnNum;

            ViewGroup.LayoutParams lp = holder.cover.getLayoutParams();
            lp.width = imageWidth;
            lp.height = imageWidth;
            holder.cover.setLayoutParams(lp);

            v.setTag(holder);

            // Hidden once at inflation and never shown again, so recycled rows keep it hidden;
            // GONE also frees its space.
            holder.inCloset.setVisibility(View.GONE);

            // thumbnail size for the computed image width
            imageSize = Utils.getThumbnailSize(context, imageWidth);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }

        final Draft draft = getDraft(position);

        ThumbnailImageViewUtils.loadThumbnail(holder.cover, draft.getImage(), imageSize, 0);

        // Rewritten on every call since a recycled row may now stand for another position.
        holder.content.setTag(R.id.tag_data, position);

        return v;
    }

    public static class ViewHolder {

        View content;

        ImageView cover;

        View inCloset;
    }
}
