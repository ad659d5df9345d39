/*
 * Pages through label search results for a keyword and joins the pages into one CardAttr. search
 * stores the keyword and loads page 1; clearReloading loads the base class's current page, and
 * mergeData appends the new page's female figures, male figures and labels after the old ones. A
 * page with no figures and no labels marks the end of results.
 */
package com.tordelix.collocation.views.search;

import com.tordelix.app.net.api.SearchAPI;
import com.tordelix.app.net.model.CardAttr;
import com.tordelix.app.util.ArraysUtils;
import com.tordelix.collocation.mvp.MvpLceLoadPresenter;
import com.tordelix.collocation.mvp.MvpLceLoadView;

import java.util.Arrays;

/**
 * Data and results are CardAttr.
 */
public class SearchLabelPresenter extends MvpLceLoadPresenter<MvpLceLoadView<CardAttr>, CardAttr> {

    private String keyword;

    /**
     * A later page's figures and labels follow those of the pages before it.
     */
    protected CardAttr mergeAttrs(CardAttr older, CardAttr newer) {
        // If either side is null the other is returned; both null give null.
        if (older == null || newer == null) {
            return older != null ? older : newer;
        }
        // When older has no figures, newer's figures object is taken as is.
        if (older.getFigures() == null) {
            older.setFigures(newer.getFigures());
        } else if (newer.getFigures() != null) {
            older.getFigures().setFemale(concat(older.getFigures().getFemale(), newer.getFigures().getFemale()));
            older.getFigures().setMale(concat(older.getFigures().getMale(), newer.getFigures().getMale()));
        }
        older.setLabels(concat(older.getLabels(), newer.getLabels()));
        return older;
    }

    /**
     * Returns one input unchanged when the other is null or empty, so no copy is made; otherwise a
     * new array, e.g. [a, b] and [c] give [a, b, c].
     */
    private static <T> T[] concat(T[] first, T[] second) {
        if (ArraysUtils.isEmpty(first)) {
            return second;
        }
        if (ArraysUtils.isEmpty(second)) {
            return first;
        }
        // copyOf keeps first's runtime component type, so the joined array has the same element
        // type.
        T[] joined = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, joined, first.length, second.length);
        return joined;
    }

    private static boolean isFiguresEmpty(CardAttr.Figures attr) {
        return attr == null || (ArraysUtils.isEmpty(attr.getFemale()) && ArraysUtils.isEmpty(attr.getMale()));
    }

    @Override
    protected CardAttr mergeData(CardAttr data, CardAttr newData) {
        return mergeAttrs(data, newData);
    }

    public void search(String keyword) {
        this.keyword = keyword;
        loadData();
    }

    protected boolean isAttrEmpty(CardAttr attr) {
        // Empty means null, or no female or male figures and no labels.
        return attr == null || (isFiguresEmpty(attr.getFigures()) && ArraysUtils.isEmpty(attr.getLabels()));
    }

    @Override
    public void loadData() {
        super.loadData();
        // Always page 1 here; later pages come from clearReloading.
        execute(SearchAPI.searchLabels(keyword, 1, this));
    }

    @Override
    protected boolean checkLastPage(CardAttr result) {
        return isAttrEmpty(result);
    }

    @Override
    public void clearReloading() {
        super.clearReloading();
        execute(SearchAPI.searchLabels(keyword, page, this));
    }
}
