/*
 * Fetches decoration templates for one category page by page through DecorationAPI and joins the
 * pages into one array for the view. loadData starts from page 1, while clearReloading requests
 * the inherited page value; a null or empty page counts as the last one.
 */
package com.tordelix.collocation.views.goods;

import com.tordelix.app.net.api.DecorationAPI;
import com.tordelix.app.net.model.Decoration;
import com.tordelix.collocation.mvp.MvpLceLoadPresenter;
import com.tordelix.collocation.mvp.MvpLceLoadView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DecorationListPresenter extends MvpLceLoadPresenter<MvpLceLoadView<Decoration[]>, Decoration[]>
{
    private String categoryId;

    public DecorationListPresenter(String categoryId)
    {
        this.categoryId = categoryId;
    }

    @Override
    protected boolean checkLastPage(Decoration[] data)
    {
        return data == null || data.length == 0;
    }

    /**
     * Puts old items before new ones and treats a null side as empty, so 20 old plus 20 new gives
     * 40 in order, and two nulls give a zero-length array.
     */
    @Override
    protected Decoration[] mergeData(Decoration[] oldData, Decoration[] newData)
    {
        List<Decoration> decorations = new ArrayList<>();
        if (oldData != null)
        {
            decorations.addAll(Arrays.asList(oldData));
        }
        if (newData != null)
        {
            decorations.addAll(Arrays.asList(newData));
        }
        return decorations.toArray(new Decoration[decorations.size()]);
    }

    @Override
    public void loadData()
    {
        super.loadData();
        execute(DecorationAPI.fetchDecorationTemplates(categoryId, 1, this));
    }

    @Override
    public void clearReloading()
    {
        super.clearReloading();
        execute(DecorationAPI.fetchDecorationTemplates(categoryId, page, this));
    }
}
