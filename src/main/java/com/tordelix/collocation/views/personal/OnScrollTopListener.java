/*
 * Callback that MyDraftFragment.scrollToTop fires after jumping its grid to the first item.
 */
package com.tordelix.collocation.views.personal;

public interface OnScrollTopListener {
    void onScrollToTop();
}
