/*
 * Dialog button handler that shares a template-list message through the SMS composer.
 */
package com.tordelix.collocation.views.create;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.tordelix.app.net.model.TemplateListWrapper;
import com.tordelix.collocation.R;
import android.widget.Toast;

/**
 * Opens the SMS composer with the share text. Request code 100 makes onActivityResult reload the
 * list on return.
 */
class TemplateListActivitySmsShareListener
  implements DialogInterface.OnClickListener
{
  final TemplateListActivity activity;
  final TemplateListWrapper.ShareMessage message;

  TemplateListActivitySmsShareListener(TemplateListActivity activity, TemplateListWrapper.ShareMessage message)
  {
    this.activity = activity;
    this.message = message;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    String content = this.message.getContent();
    // The smsto: address carries no number, so the recipient is left for the user to choose.
    Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:"));
    intent.putExtra("sms_body", content);
    // exit_on_sent asks the messaging app to return once the message is sent.
    intent.putExtra("exit_on_sent", true);
    try
    {
      this.activity.startActivityForResult(intent, 100);
    }
    catch (ActivityNotFoundException e)
    {
      // When no app can handle SENDTO, a short toast is shown and nothing else happens.
      this.activity.showToast(R.string.str_01b9, Toast.LENGTH_SHORT);
    }
  }
}
