/*
 * View side of the MVP pair, which only needs a Context.
 */
package com.tordelix.collocation.mvp;

import android.content.Context;

public interface MvpView {

    Context getContext();
}
