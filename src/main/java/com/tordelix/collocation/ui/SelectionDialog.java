/*
 * Shows a titled, cancelable dialog of single-choice rows with one row checked at the start.
 * Tapping any row reports its position to an optional listener and closes the dialog. Cancelling
 * closes it without a callback.
 */
package com.tordelix.collocation.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class SelectionDialog implements AdapterView.OnItemClickListener {
  public static interface OnItemClickListener {
    void onItemSelected(int position);
  }

  private Dialog dialog;
  private OnItemClickListener listener;

  public SelectionDialog(Activity context, String title, String[] items, int selected,
                         OnItemClickListener listener) {
    Context mContext;

    // From API 11 the list uses the activity as context; below that, the application context. The
    // builder always gets the activity.
    if (Build.VERSION.SDK_INT >= 11) {
      mContext = context;
    } else {
      mContext = context.getApplicationContext();
    }

    this.listener = listener;

    ListView listView = new ListView(mContext);

    listView.setAdapter(new ArrayAdapter<String>(mContext,
                                                 android.R.layout.simple_list_item_single_choice,
                                                 items));

    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    // selected should be a valid row index; it only sets the check shown when the dialog opens.
    listView.setItemChecked(selected, true);
    listView.setOnItemClickListener(this);

    AlertDialog.Builder builder = new AlertDialog.Builder(context);

    builder.setTitle(title);
    builder.setView(listView);
    builder.setCancelable(true);

    dialog = builder.create();
  }

  public void show() {
    dialog.show();
  }

  /**
   * The listener runs before the dismiss, and a null listener just closes the dialog.
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    if (listener != null) {
      listener.onItemSelected(position);
    }

    dialog.dismiss();
  }
}
