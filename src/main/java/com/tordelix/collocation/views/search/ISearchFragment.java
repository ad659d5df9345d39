/*
 * Contract through which the search screen hands a keyword to the result fragment currently shown.
 */
package com.tordelix.collocation.views.search;

public interface ISearchFragment {
    public void search(String keyword);
}
