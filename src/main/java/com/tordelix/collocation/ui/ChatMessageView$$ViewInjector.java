package com.tordelix.collocation.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordelix.collocation.widget.ShapeImageView;

/**
 * Binds ChatMessageView fields to views of the inflated layout and attaches the click forwarders.
 */
public class ChatMessageView$$ViewInjector<T extends ChatMessageView>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    target.timeView = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131624328, "field 'tvTime'"), 2131624328, "field 'tvTime'"));
    // The shared local view is reassigned before each clickable view. The listener must be set
    // right after the matching find, or it attaches to the wrong view.
    View view = (View)finder.findRequiredView(source, 2131624119, "field 'ivAvatar' and method 'onAvatarClicked'");
    target.avatarView = ((ImageView)finder.castView(view, 2131624119, "field 'ivAvatar'"));
    view.setOnClickListener(new ChatMessageView$$ViewInjector$1(this, target));
    target.closetNumView = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131624324, "field 'tvClosetNum'"), 2131624324, "field 'tvClosetNum'"));
    view = (View)finder.findRequiredView(source, 2131624329, "field 'vMsgContent' and method 'onMsgContentClicked'");
    target.msgContentView = ((ViewGroup)finder.castView(view, 2131624329, "field 'vMsgContent'"));
    view.setOnClickListener(new ChatMessageView$$ViewInjector$2(this, target));
    target.textMsgContainer = ((ViewGroup)finder.castView((View)finder.findRequiredView(source, 2131624330, "field 'vTextMsgContent'"), 2131624330, "field 'vTextMsgContent'"));
    target.progressBar = ((ProgressBar)finder.castView((View)finder.findRequiredView(source, 2131624299, "field 'mProgressBar'"), 2131624299, "field 'mProgressBar'"));
    target.imageMsgView = ((ShapeImageView)finder.castView((View)finder.findRequiredView(source, 2131624280, "field 'ivImageMsg'"), 2131624280, "field 'ivImageMsg'"));
    // makeCardButton is kept as a plain View, so no cast is needed.
    target.makeCardButton = (View)finder.findRequiredView(source, 2131624063, "field 'btnMakeCard' and method 'onMakeCardClicked'");
    target.makeCardButton.setOnClickListener(new ChatMessageView$$ViewInjector$3(this, target));
    target.textMsgView = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131624331, "field 'tvTextMsg'"), 2131624331, "field 'tvTextMsg'"));
    target.sysMsgView = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131624336, "field 'tvSysMsg'"), 2131624336, "field 'tvSysMsg'"));
    target.buttonPanel = (View)finder.findRequiredView(source, 2131624228, "field 'vButtonPanel'");
    view = (View)finder.findRequiredView(source, 2131624334, "field 'btnAccept' and method 'onAcceptClicked'");
    target.acceptButton = ((Button)finder.castView(view, 2131624334, "field 'btnAccept'"));
    view.setOnClickListener(new ChatMessageView$$ViewInjector$4(this, target));
    view = (View)finder.findRequiredView(source, 2131624335, "field 'btnRefuse' and method 'onRefuseClicked'");
    target.refuseButton = ((Button)finder.castView(view, 2131624335, "field 'btnRefuse'"));
    view.setOnClickListener(new ChatMessageView$$ViewInjector$5(this, target));
    target.subTextView = (TextView)finder.castView((View)finder.findRequiredView(source, 2131624332, "field 'tvSubText'"), 2131624332, "field 'tvSubText'");
    target.subTextWidthView = (TextView)finder.castView((View)finder.findRequiredView(source, 2131624333, "field 'tvSubTextWidth'"), 2131624333, "field 'tvSubTextWidth'");
  }

  /**
   * Only clears field references. Click listeners stay attached to the views and still point at
   * the target.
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
