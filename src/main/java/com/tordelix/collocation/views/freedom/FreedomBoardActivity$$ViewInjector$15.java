/*
 * Click handler the injector attaches to btn_done. The debouncing base drops rapid repeat clicks,
 * and doClick calls isActive on the held activity, which invalidates the board and refreshes the
 * tool buttons.
 */
package com.tordelix.collocation.views.freedom;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class FreedomBoardActivity$$ViewInjector$15 extends DebouncingOnClickListener {
    final FreedomBoardActivity$$ViewInjector injector;
    final FreedomBoardActivity target;

    FreedomBoardActivity$$ViewInjector$15(FreedomBoardActivity$$ViewInjector injector, final FreedomBoardActivity target) {
        this.injector = injector;
        this.target = target;
    }

    @Override
    public void doClick(final View view) {
        this.target.isActive();
    }
}
