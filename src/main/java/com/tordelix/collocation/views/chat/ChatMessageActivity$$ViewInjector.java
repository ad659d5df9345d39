/*
 * Binds ChatMessageActivity's views and click handlers from the inflated layout through
 * ButterKnife's finder. inject looks up each view id, casts it into the activity's package-visible
 * fields and attaches click listeners that call the activity's action methods; reset clears those
 * fields again. inject must run after the layout is set, because findRequiredView fails, using the
 * quoted description in its message, when an id is absent.
 */
package com.tordelix.collocation.views.chat;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tordelix.collocation.R;

public class ChatMessageActivity$$ViewInjector<T extends com.tordelix.collocation.views.chat.ChatMessageActivity> implements ButterKnife.Injector<T> {

    /**
     * Each lookup reuses the single view variable, so every listener is attached to the view found
     * just before it. The send-goods button is only wired to a click and never stored in a field.
     */
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.v_root, "field 'vRoot'");
        target.rootView = view;
        view = finder.findRequiredView(source, R.id.lv_messages, "field 'mListView'");
        target.listView = finder.castView(view, R.id.lv_messages, "field 'mListView'");
        view = finder.findRequiredView(source, R.id.tv_prompt, "field 'tvStrangerPrompt'");
        target.strangerPrompt = finder.castView(view, R.id.tv_prompt, "field 'tvStrangerPrompt'");
        view = finder.findRequiredView(source, R.id.edt_content, "field 'edtContent'");
        target.contentInput = finder.castView(view, R.id.edt_content, "field 'edtContent'");
        view = finder.findRequiredView(source, R.id.btn_make_card, "field 'btnMakeCard' and method 'onMakeCardClicked'");
        target.makeCardButton = finder.castView(view, R.id.btn_make_card, "field 'btnMakeCard'");
        // DebouncingOnClickListener drops further clicks that arrive before it re-enables, so one
        // tap cannot start the same action twice.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.makeCard();
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_request_make_card, "field 'btnRequestMakeCard' and method 'onRequestMakeCardClicked'");
        target.requestMakeCardButton = finder.castView(view, R.id.btn_request_make_card, "field 'btnRequestMakeCard'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.requestMakeCard();
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_send, "field 'btnSend' and method 'onBtnSendClicked'");
        target.sendButton = finder.castView(view, R.id.btn_send, "field 'btnSend'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.sendTextMessage();
                    }
                });
        // The view found here is used only for its listener, so reset has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.ibtn_send_goods, "method 'onSendGoodsClicked'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.sendGoods();
                    }
                });
    }

    /**
     * Only the fields are nulled; the click listeners stay attached to the views and still point
     * at the target.
     */
    public void reset(T target) {
        target.rootView = null;
        target.listView = null;
        target.strangerPrompt = null;
        target.contentInput = null;
        target.makeCardButton = null;
        target.requestMakeCardButton = null;
        target.sendButton = null;
    }
}
