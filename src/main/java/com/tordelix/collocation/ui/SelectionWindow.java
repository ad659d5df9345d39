/*
 * Pops up a list of strings just below an anchor view, drawing the current item in red on its own
 * background. Tapping a row stores it as selected in the adapter, closes the popup and then
 * reports the new index. Tapping the popup content outside the list only closes it. show() centers
 * a fixed assumed width under the anchor, pinned to the screen's right edge when there is not
 * room.
 */
package com.tordelix.collocation.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tordelix.collocation.R;

public class SelectionWindow {
  private Context context;
  private ListView listView;

  private PopupWindow popup;

  private View anchor;
  private View contentView;

  /**
   * Optional and may stay null; it is set through setOnSelectionChangedListener.
   */
  OnSelectionChangedListener selectionListener;

  OrderTypeAdapter adapter;

  public SelectionWindow(View anchor, String[] items, int selected) {
    this.context = anchor.getContext();
    this.anchor = anchor;

    this.popup = new PopupWindow(anchor);

    LayoutInflater inflater = LayoutInflater.from(this.context);
    contentView = inflater.inflate(R.layout.selection_popup_window, null);

    popup.setContentView(contentView);

    listView = (ListView) contentView.findViewById(R.id.select_list);
    adapter = new OrderTypeAdapter(context, items);
    adapter.setSelected(selected);
    listView.setAdapter(adapter);

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The selection is stored and the rows redrawn before dismissing; the listener runs last
        // and reads the index back from the adapter.
        adapter.setSelected(position);
        adapter.notifyDataSetChanged();

        dismiss();

        if (selectionListener != null) {
          selectionListener.onSelectionChanged(adapter.getSelected());
        }
      }
    });

    contentView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });

    // Focusable with outside touches enabled, so a touch outside the popup can close it.
    this.popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    this.popup.setTouchable(true);
    this.popup.setFocusable(true);
    this.popup.setOutsideTouchable(true);
  }

  public void show() {
    // Does nothing while the popup is already showing.
    if (!popup.isShowing()) {
      // A transparent background is set only when none exists, so a background assigned earlier is
      // kept.
      if (popup.getBackground() == null) {
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      }

      popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
      popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

      int location[] = new int[2];
      anchor.getLocationOnScreen(location);

      Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(),
                                 location[1] + anchor.getHeight());

      contentView.setLayoutParams(new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT
      ));


      contentView.measure(
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT
      );

      int measuredWidth = contentView.getMeasuredWidth();

      int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

      // Positioning uses an assumed popup width of 190 dp, converted to pixels, not the measured
      // content width.
      int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 190,
                                                  context.getResources().getDisplayMetrics());

      int xOffset;

      System.out.println(anchorRect.centerX() + " " + width);

      // Centers the assumed width under the anchor's center. On the right side, when less than
      // half the width fits, the popup is pinned so its right edge meets the screen edge. Example:
      // screen 1080 px, width 570 px (190 dp at density 3), anchor center 900; 1080 - 900 = 180 is
      // at most 285, so xOffset becomes 510 instead of 615.
      if (anchorRect.centerX() <= width / 2) {
        xOffset = anchorRect.centerX() - width / 2;
      } else {
        xOffset = anchorRect.centerX() - width / 2;
        if (screenWidth - anchorRect.centerX() <= width / 2) {
          xOffset = screenWidth - width;
        }
      }

      // No gravity, with screen coordinates. The top edge is the anchor's bottom, so the popup
      // opens just below it.
      popup.showAtLocation(anchor, Gravity.NO_GRAVITY, xOffset, anchorRect.bottom);
      // The style is set after showing; update() applies the change to the window already on
      // screen.
      popup.setAnimationStyle(R.style.AnimatorPopup);
      popup.update();
    }
  }

  public void setOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
    popup.setOnDismissListener(dismissListener);
  }

  public static interface OnSelectionChangedListener {
    void onSelectionChanged(int selectedIndex);
  }

  public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
    this.selectionListener = listener;
  }

  public void dismiss() {
    popup.dismiss();
  }

  /**
   * Adapter over a fixed string array that keeps one selected index; the starting value -1
   * highlights no row.
   */
  static final class OrderTypeAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private String[] items;
    private int selected = -1;

    public OrderTypeAdapter(Context context, String[] array) {
      this.context = context;
      this.items = array;

      inflater = LayoutInflater.from(context);
    }

    public int getSelected() {
      return selected;
    }

    public String getText(int index) {
      return items[index];
    }

    public void setSelected(int position) {
      selected = position;
    }

    @Override
    public int getCount() {
      return items.length;
    }

    @Override
    public Object getItem(int position) {
      return getText(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;

      // Rows are recycled: a new row caches its TextView in a ViewHolder tag, and a reused row
      // reads it back.
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.selection_popup_item, parent, false);

        holder = new ViewHolder();
        holder.text = (TextView) convertView.findViewById(R.id.item_text);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      holder.text.setText(getText(position));

      // Both branches set color and background, because a recycled row may still show the other
      // state.
      if (position == selected) {
        holder.text.setTextColor(context.getResources().getColor(R.color.red));
        convertView.setBackgroundResource(R.drawable.selection_current_item_bg);
      } else {
        holder.text.setTextColor(context.getResources().getColor(R.color.light_black));
        convertView.setBackgroundResource(R.drawable.selection_item_bg);
      }

      return convertView;
    }

    private static final class ViewHolder {
      public TextView text;
    }
  }
}
