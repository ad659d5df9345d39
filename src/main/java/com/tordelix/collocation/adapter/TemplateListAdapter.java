/*
 * Shows Template previews as a two-column grid of square images, each with an optional badge icon.
 * Rows are built once with findViewById into a ViewHolder kept as the row's tag. Every getView
 * call then reloads the preview and sets the badge for the template at that position.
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

import com.tordelix.app.net.model.Template;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.app.util.Utils;
import com.tordelix.collocation.R;

import java.util.List;

public class TemplateListAdapter extends BaseAdapter {
    private List<Template> templates;
    /**
     * Thumbnail size derived from the square preview width at each inflation and shared by all
     * rows, including recycled ones.
     */
    private int imageSize;

    /**
     * Keeps the caller's list by reference rather than copying it.
     */
    public TemplateListAdapter(List<Template> templates) {
        this.templates = templates;
    }

    public Template getTemplate(int position) {
        return templates.get(position);
    }

    @Override
    public int getCount() {
        return templates.size();
    }

    @Override
    public Object getItem(int position) {
        return getTemplate(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        if (view == null) {
            Context context = viewGroup.getContext();
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_template, viewGroup, false);
            holder = new ViewHolder();
            // Plain findViewById; the casts fail at runtime if ivPreview or ivTag in item_template
            // is not an ImageView.
            holder.cover = (ImageView) view.findViewById(R.id.ivPreview);
            holder.badge = (ImageView) view.findViewById(R.id.ivTag);

            // 计算封面图尺寸
            final DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(metrics);
            // Uses the same two-column formula as the card grids, with template_grid_spacing: a
            // 720 px screen with 12 px spacing gives (720 - 36) / 2 = 342 px per side.
            int width = (metrics.widthPixels
                    - context.getResources().getDimensionPixelSize(R.dimen.template_grid_spacing) * 3) / 2;
            imageSize = Utils.getThumbnailSize(context, width);

            ViewGroup.LayoutParams params = holder.cover.getLayoutParams();
            params.width = width;
            params.height = width;
            holder.cover.setLayoutParams(params);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Template template = getTemplate(i);
        ThumbnailImageViewUtils.loadThumbnail(holder.cover, template.getPreview(), imageSize, 0);
        Template.Badge badge = template.getBadge();
        // HOT, SHARE_LOCK and NEW each show their icon. Any other badge, or a null one, makes the
        // view INVISIBLE, which keeps its layout space and hides an icon left over from a recycled
        // row.
        if (badge != null) {
            switch (badge) {
                case HOT:
                    holder.badge.setVisibility(View.VISIBLE);
                    holder.badge.setImageResource(R.drawable.ic_badge_hot);
                    break;
                case SHARE_LOCK:
                    holder.badge.setVisibility(View.VISIBLE);
                    holder.badge.setImageResource(R.drawable.ic_badge_share_lock);
                    break;
                case NEW:
                    holder.badge.setVisibility(View.VISIBLE);
                    holder.badge.setImageResource(R.drawable.ic_badge_new);
                    break;
                default:
                    holder.badge.setVisibility(View.INVISIBLE);
                    break;
            }
        } else {
            holder.badge.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    public static class ViewHolder {
        ImageView cover;
        ImageView badge;
    }
}
