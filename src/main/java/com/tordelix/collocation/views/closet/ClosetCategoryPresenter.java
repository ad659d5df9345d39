/*
 * Loads closet categories for a uid through ClosetAPI. When the closet is the local user's own
 * (uid null or equal to the stored uid), it also reloads on ClosetChangedEvent. Sticky
 * registration from start to stop delivers any pending event, and resume checks for one as well.
 */
package com.tordelix.collocation.views.closet;

import android.text.TextUtils;

import com.tordelix.app.net.api.ClosetAPI;
import com.tordelix.app.net.model.GoodsCategory;
import com.tordelix.app.util.ConfigHelp;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.event.ClosetChangedEvent;
import com.tordelix.collocation.mvp.MvpLcePresenter;
import com.tordelix.collocation.mvp.MvpLceView;

import de.greenrobot.event.EventBus;

public class ClosetCategoryPresenter extends MvpLcePresenter<MvpLceView<GoodsCategory[]>, GoodsCategory[]> {
    private String uid;
    private boolean isOwnCloset;

    public ClosetCategoryPresenter(String uid) {
        this.uid = uid;
        String localUid = ConfigHelp.getInstance(TordeLixApplication.getInstance().getApplicationContext()).getUid();
        // Fixed at construction, so a later login change does not change it.
        isOwnCloset = this.uid == null || TextUtils.equals(uid, localUid);
    }

    @Override
    public void loadData() {
        execute(ClosetAPI.fetchClosetCategories(uid, this));
    }

    @Override
    public void start() {
        super.start();
        if (isOwnCloset) {
            EventBus.getDefault().registerSticky(this);
        }
    }

    @Override
    public void resume() {
        super.resume();
        if (isOwnCloset) {
            ClosetChangedEvent event = EventBus.getDefault().getStickyEvent(ClosetChangedEvent.class);
            if (event != null) {
                onEventMainThread(event);
            }
        }
    }

    @Override
    public void stop() {
        if (isOwnCloset) {
            EventBus.getDefault().unregister(this);
        }
        super.stop();
    }

    public void onEventMainThread(ClosetChangedEvent event) {
        loadData();
        // Removing the sticky event after reloading stops resume or a later registration from
        // reloading again for the same change.
        EventBus.getDefault().removeStickyEvent(ClosetChangedEvent.class);
    }
}
