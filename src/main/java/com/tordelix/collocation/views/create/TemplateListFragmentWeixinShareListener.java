/*
 * Button handler for the fragment's share dialog. A click shares the message's url and content as
 * a web page through WeixinHelper.shareWebPage, with the launcher icon resource as the image. The
 * which argument is ignored, so any button wired to this handler does the same thing.
 */
package com.tordelix.collocation.views.create;

import android.content.DialogInterface;

import com.tordelix.app.net.model.TemplateListWrapper;
import com.tordelix.collocation.wxapi.WeixinHelper;
import com.tordelix.collocation.R;

class TemplateListFragmentWeixinShareListener
  implements DialogInterface.OnClickListener
{
  final TemplateListFragment fragment;
  final TemplateListWrapper.ShareMessage message;

  TemplateListFragmentWeixinShareListener(TemplateListFragment fragment, TemplateListWrapper.ShareMessage message)
  {
    this.fragment = fragment;
    this.message = message;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    String content = this.message.getContent();
    String url = this.message.getUrl();
    WeixinHelper.shareWebPage(this.fragment.getContext(), url, "", content, R.mipmap.ic_launcher);
  }
}
