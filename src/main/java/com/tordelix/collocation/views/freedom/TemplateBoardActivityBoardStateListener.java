/*
 * Connects board events to the activity: state changes refresh the controls, and tapping an item
 * opens the goods picker for that index under request 100.
 */
package com.tordelix.collocation.views.freedom;

import android.content.Intent;
import android.os.Parcelable;

import com.tordelix.collocation.views.goods.AddGoodsActivity;

class TemplateBoardActivityBoardStateListener implements FreedomBoardView.OnStateChangedListener {
  final TemplateBoardActivity activity;

   TemplateBoardActivityBoardStateListener(TemplateBoardActivity activity) {
    this.activity = activity;
  }

  @Override public void onStateChanged() {
    activity.updateControls();
  }

  /**
   * Unlike onReplaceClicked, this forwards extra.friend but not extra.create_from.
   */
  @Override public void onItemSelected(int index) {
    Intent intent = new Intent(activity.getApplicationContext(), AddGoodsActivity.class);
    intent.putExtra("extra.template", activity.template);
    intent.putExtra("extra.board_state", activity.boardView.getBoardState());
    intent.putExtra("extra.add_position", index);
    intent.putExtra("extra.friend", (Parcelable) activity.getIntent().getParcelableExtra("extra.friend"));
    activity.startActivityForResult(intent, 100);
  }
}
