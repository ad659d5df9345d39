/*
 * Binds ChatMessageView's widget fields to views found by id and attaches its click handling.
 * inject looks up each required view through the ButterKnife Finder, casts it to the field's type
 * and stores it on the target. For the avatar, content, make-card, accept and refuse views, it
 * also installs one of the five numbered listener classes, and each of those calls back into a
 * notify method on the target. reset sets every field that inject filled back to null, but it
 * leaves the listeners attached to the views.
 */
package com.tordelix.collocation.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordelix.collocation.widget.ShapeImageView;
import com.tordelix.collocation.R;

public class ChatMessageView$$ViewInjector<T extends ChatMessageView>
  implements ButterKnife.Injector<T>
{
  /**
   * findRequiredView throws when an id is missing from source, and castView throws when the view
   * is not of the field's type; the quoted descriptions appear only in those error messages.
   */
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    target.timeView = finder.castView(finder.findRequiredView(source, R.id.tvMsgTime, "field 'tvTime'"), R.id.tvMsgTime, "field 'tvTime'");
    // The local view is reused for each clickable widget, so the same found instance both fills
    // the field and receives the listener.
    View view = finder.findRequiredView(source, R.id.ivAvatar, "field 'ivAvatar' and method 'onAvatarClicked'");
    target.avatarView = finder.castView(view, R.id.ivAvatar, "field 'ivAvatar'");
    view.setOnClickListener(new ChatMessageView$$ViewInjector$1(this, target));
    target.closetNumView = finder.castView(finder.findRequiredView(source, R.id.tvClosetNum, "field 'tvClosetNum'"), R.id.tvClosetNum, "field 'tvClosetNum'");
    view = finder.findRequiredView(source, R.id.vMsgContent, "field 'vMsgContent' and method 'onMsgContentClicked'");
    target.msgContentView = finder.castView(view, R.id.vMsgContent, "field 'vMsgContent'");
    view.setOnClickListener(new ChatMessageView$$ViewInjector$2(this, target));
    target.textMsgContainer = finder.castView(finder.findRequiredView(source, R.id.vTextMsgContent, "field 'vTextMsgContent'"), R.id.vTextMsgContent, "field 'vTextMsgContent'");
    target.progressBar = finder.castView(finder.findRequiredView(source, R.id.vProgress, "field 'mProgressBar'"), R.id.vProgress, "field 'mProgressBar'");
    target.imageMsgView = finder.castView(finder.findRequiredView(source, R.id.ivImage, "field 'ivImageMsg'"), R.id.ivImage, "field 'ivImageMsg'");
    // makeCardButton is declared as a plain View, so it is stored without castView and its
    // listener is set through the field.
    target.makeCardButton = finder.findRequiredView(source, R.id.btnMakeCard, "field 'btnMakeCard' and method 'onMakeCardClicked'");
    target.makeCardButton.setOnClickListener(new ChatMessageView$$ViewInjector$3(this, target));
    target.textMsgView = finder.castView(finder.findRequiredView(source, R.id.tvTextMsg, "field 'tvTextMsg'"), R.id.tvTextMsg, "field 'tvTextMsg'");
    target.sysMsgView = finder.castView(finder.findRequiredView(source, R.id.tvSysMsg, "field 'tvSysMsg'"), R.id.tvSysMsg, "field 'tvSysMsg'");
    // buttonPanel is also a plain View taken without a cast and gets no listener; accept and
    // refuse are bound separately below.
    target.buttonPanel = finder.findRequiredView(source, R.id.vButtonPanel, "field 'vButtonPanel'");
    view = finder.findRequiredView(source, R.id.btnAccept, "field 'btnAccept' and method 'onAcceptClicked'");
    target.acceptButton = finder.castView(view, R.id.btnAccept, "field 'btnAccept'");
    view.setOnClickListener(new ChatMessageView$$ViewInjector$4(this, target));
    view = finder.findRequiredView(source, R.id.btnRefuse, "field 'btnRefuse' and method 'onRefuseClicked'");
    target.refuseButton = finder.castView(view, R.id.btnRefuse, "field 'btnRefuse'");
    view.setOnClickListener(new ChatMessageView$$ViewInjector$5(this, target));
    target.subTextView = finder.castView(finder.findRequiredView(source, R.id.tvSubText, "field 'tvSubText'"), R.id.tvSubText, "field 'tvSubText'");
    target.subTextWidthView = finder.castView(finder.findRequiredView(source, R.id.tvSubTextWidth, "field 'tvSubTextWidth'"), R.id.tvSubTextWidth, "field 'tvSubTextWidth'");
  }

  /**
   * Nulls every injected field so the target stops referring to the views; the click listeners
   * from inject stay on the views and still hold the target.
   */
  public void reset(T target)
  {
    target.timeView = null;
    target.avatarView = null;
    target.closetNumView = null;
    target.msgContentView = null;
    target.textMsgContainer = null;
    target.progressBar = null;
    target.imageMsgView = null;
    target.makeCardButton = null;
    target.textMsgView = null;
    target.sysMsgView = null;
    target.buttonPanel = null;
    target.acceptButton = null;
    target.refuseButton = null;
    target.subTextView = null;
    target.subTextWidthView = null;
  }
}
