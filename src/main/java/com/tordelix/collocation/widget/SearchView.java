/*
 * An auto-complete search box that keeps a recent-query history in the file search_histories.json,
 * shows it as a drop-down, and reports submitted queries to an OnSearchListener. The ArrayList
 * history is one list shared with SearchHistoryAdapter as its source, so addHistory, clearHistory
 * and the reloads in init and onWindowVisibilityChanged change what the drop-down shows once the
 * adapter is notified. A query reaches the listener either from the keyboard's search action or
 * from a tap on a history row, and both paths first save it to the front of the history. The right
 * compound drawable acts as a clear button, shown only while the field is focused and not empty.
 */
package com.tordelix.collocation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tordelix.app.util.SerializeObject;
import com.tordelix.collocation.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class SearchView extends InstantAutoComplete {

    /**
     * Receives each submitted query; it may stay null, and queries are then still saved to
     * history.
     */
    OnSearchListener searchListener;
    /**
     * The caller's click listener, stored here because setOnClickListener is overridden; the
     * built-in handler in init calls it after its drop-down handling.
     */
    OnClickListener clickListener;
    SearchHistoryAdapter historyAdapter;
    /**
     * Icon shown on the right as the clear button; a layout attribute can replace it in the two
     * constructors that take attributes.
     */
    int clearIconResId = R.drawable.ic_search_clear;

    public SearchView(Context context) {
        super(context);
        init();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClearableEditText);
        // Index 0 is the first attribute of the ClearableEditText styleable; if the layout leaves
        // it unset, the default icon is kept.
        clearIconResId = typedArray.getResourceId(0, clearIconResId);
        typedArray.recycle();
        init();

    }

    public SearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClearableEditText);
        clearIconResId = typedArray.getResourceId(0, clearIconResId);
        typedArray.recycle();
        init();
    }

    /**
     * Backing list for the adapter: the same instance is handed to SearchHistoryAdapter, so it is
     * cleared and refilled in place and never replaced. The newest query sits at index 0.
     */
    private ArrayList<String> history = new ArrayList<>();

    /**
     * Reads the saved JSON string array and returns at most its first 20 entries, newest first as
     * addHistory writes them. A null parse result gives an empty list, and malformed JSON is
     * caught and also leaves the empty list. The result is a subList view, which the callers copy
     * into history with addAll.
     */
    public static List<String> loadHistory(Context context){
        List<String> history = new ArrayList<>();
        String histories = SerializeObject.readFile(context, "search_histories.json");
        Gson gson = new Gson();
        List<String> histories_list = history;
        try {
            String[] histories_arr = gson.fromJson(histories, String[].class);
            if(histories_arr!=null){
                history.addAll(Arrays.asList(histories_arr));
            }
            // For example, 35 saved entries yield entries 0 to 19, and 5 saved entries yield all
            // 5.
            histories_list = history.subList(0,Math.min(20,history.size()));
        } catch (JsonSyntaxException e) {
        }
        return histories_list;
    }

    private void init() {
        // A tap on the right drawable empties the text; the text watcher below then removes the
        // clear icon because the length drops to zero.
        setOnTouchListener(new RightDrawableOnTouchListener(this) {
            @Override
            public boolean onDrawableTouch(final MotionEvent event) {
                // The event is marked cancelled and consumed by returning true, so the tap on the
                // icon is not handled as an ordinary touch on the text.
                event.setAction(MotionEvent.ACTION_CANCEL);
                SearchView.this.getText().clear();
                return true;
            }
        });

        addTextChangedListener(new TextWatcher() {

            // Text length after the previous change, used to act only when the text goes from
            // empty to non-empty or back.
            private int lastLength = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Changes made while the field is unfocused leave the icon alone, since
                // onFocusChanged sets it when focus arrives; lastLength is still updated below.
                boolean isInitalizing = isFocused();
                if (isInitalizing) {
                    Drawable left = getCompoundDrawables()[0];
                    Drawable top = getCompoundDrawables()[1];
                    Drawable bottom = getCompoundDrawables()[3];

                    if (s.length() > 0) {
                        // Example: typing a into an empty field (0 to 1) adds the clear icon,
                        // typing b next (1 to 2) changes nothing, and deleting both (2 to 0, the
                        // else branch) removes it.
                        if (lastLength == 0) {
                            if (!TextUtils.isEmpty(getError())) {
                                setCompoundDrawablesWithIntrinsicBounds(left, top, null, bottom);
                            }
                            setCompoundDrawablesWithIntrinsicBounds(left, top, getResources().getDrawable(clearIconResId), bottom);
                        }
                    } else if (lastLength > 0) {
                        setCompoundDrawablesWithIntrinsicBounds(left, top, null, bottom);
                    }
                }
                lastLength = s.length();
            }
        });

        // Goes through super because this class's setOnClickListener only stores the caller's
        // listener, so outside code cannot replace this handler.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Filtering with the current text before showing makes the adapter list the full
                // history when the field is empty and nothing otherwise, as its Filter decides.
                if (!isPopupShowing()){
                    performFiltering(getText(), 0);
                    showDropDown();
                }
                if (clickListener != null) {
                    clickListener.onClick(v);
                }

            }
        });

        this.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action submits; other actions fall through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Focus is dropped and the keyboard hidden before the query is handled, which
                    // also removes the clear icon through onFocusChanged.
                    clearFocus();
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    // Whitespace-only input trims to empty and is neither saved nor reported.
                    CharSequence query = v.getText().toString().trim();
                    if(!TextUtils.isEmpty(query)) {
                        addHistory(query.toString());

                        if (searchListener != null) {
                            searchListener.onSearch(query);
                        }
                    }
                }
                // Returning false leaves the default editor action handling in place.
                return false;
            }
        });

        // Loads the saved history into the shared list before the adapter is built over it.
        history.clear();
        history.addAll(loadHistory(getContext()));
        historyAdapter = new SearchHistoryAdapter(getContext(), history);

        setAdapter(historyAdapter);

        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // When the adapter has any rows, the last one is the clear-history row, because
                // getCount adds one past the entries. With 3 entries, positions 0 to 2 are queries
                // and 3 clears.
                if (position == historyAdapter.getCount()-1){
                    clearHistory();
                    // clearHistory emptied the shared list, so getCount now returns 0 and the
                    // drop-down has no rows.
                    historyAdapter.notifyDataSetChanged();
                }else if (position >= 0) {
                    clearFocus();
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindowToken(), 0);
                    String historyItem = historyAdapter.getHistoryItem(position);
                    // Falls back to the field's current text if the row's string is empty.
                    CharSequence query = convertSelectionToString(historyItem);
                    // Adding it again moves the tapped entry to the front of the history.
                    addHistory(query.toString());
                    if (searchListener != null) {
                        searchListener.onSearch(query);
                    }
                }
            }
        });
    }

    /**
     * Empties the in-memory list and overwrites the saved file with an empty JSON array; a caller
     * showing the drop-down must notify the adapter itself.
     */
    public void clearHistory() {
        history.clear();
        String histories = new Gson().toJson(history.toArray());
        SerializeObject.writeFile(getContext(), histories, "search_histories.json");
    }

    /**
     * Puts the query at index 0, removing every earlier copy so each query appears once, then
     * saves the whole list; empty or null queries are ignored. Example: history [b, a, c] plus a
     * becomes [a, b, c]. The list is not trimmed here; only loadHistory caps what is read back at
     * 20.
     */
    public void addHistory(String query){
        if(!TextUtils.isEmpty(query)){

            //remove duplicated history item
            HashSet<String> h = new HashSet<>();
            h.addAll(history);
            // The HashSet check skips the scan for a new query; the iterator removes all matching
            // entries, not only the first.
            if (h.contains(query)){
                Iterator<String> it = history.iterator();
                while (it.hasNext()) {
                    String historyItem = it.next();
                    if(query.equals(historyItem)) {
                        it.remove();
                    }
                }
            }

            //add history item
            history.add(0,query);

            // The file holds the full current list, which loadHistory reads back.
            String histories = new Gson().toJson(history.toArray());
            SerializeObject.writeFile(getContext(), histories, "search_histories.json");
        }
    }

    @Override
    protected CharSequence convertSelectionToString(Object selectedItem){
        CharSequence s = super.convertSelectionToString(selectedItem);
        if(TextUtils.isEmpty(s)){
            return getText().toString();
        }else {
            return s;
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        Drawable left = getCompoundDrawables()[0];
        Drawable top = getCompoundDrawables()[1];
        Drawable bottom = getCompoundDrawables()[3];
        if (focused) {
            if (getText().length() > 0) {
                setCompoundDrawablesWithIntrinsicBounds(left, top, getResources().getDrawable(clearIconResId), bottom);
            }
        } else {
            setCompoundDrawablesWithIntrinsicBounds(left, top, null, bottom);
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            history.clear();
            history.addAll(loadHistory(getContext()));
            historyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    public void setOnSearchListener(OnSearchListener l){
        this.searchListener = l;
    }

    /**
     * Hiding makes the adapter report zero rows while it still holds the history.
     */
    public void setShowHistory(boolean showHistory){
        historyAdapter.setHistoryVisible(showHistory);
    }


    /**
     * Adapter over the history list: one row per entry plus a trailing clear-history row.
     * sourceList is the caller's list, not a copy, and displayList points at it or at an empty
     * list, depending on the last filter result.
     */
    public static class SearchHistoryAdapter extends BaseAdapter implements Filterable {

        private LayoutInflater inflater;
        private boolean showHistory = true;

        List<String> sourceList;
        List<String> displayList;

        public SearchHistoryAdapter(Context context, List<String> histories){
            this.inflater = LayoutInflater.from(context);
            sourceList = histories;
            displayList = sourceList;
        }

        public String getHistoryItem(int position){
            // Positions past the entries, such as the clear row, give an empty string.
            return position<displayList.size() ? displayList.get(position) : "";
        }

        public void setHistoryVisible(boolean visible){
            showHistory = visible;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // one extra row at the end for the "clear history" item
            return showHistory && displayList.size() > 0 ? displayList.size()+1 : 0;
        }

        @Override
        public Filter getFilter() {

            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    if (TextUtils.isEmpty(constraint)) {
                        // Returns the source list itself, so after publishing, displayList again
                        // follows later changes to history.
                        results.values = sourceList;
                        results.count = sourceList.size();
                    } else {
                        results.values = new ArrayList<String>();
                        results.count = 0;
                    }
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    if (results.values!=null) {
                        displayList = (ArrayList)results.values;
                    }else {
                        displayList = new ArrayList<String>();
                    }
                    notifyDataSetChanged();
                }
            };
        }

        @Override
        public Object getItem(int position) {
            return getHistoryItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;
            ViewHolder holder;

            // History rows reuse convertView only when it carries a ViewHolder tag; the clear row
            // is inflated without a tag, so it is never reused as a history row and is inflated
            // anew each time.
            if (position<displayList.size()) {
                if ( view==null || view.getTag() ==null) {
                    view = inflater.inflate(R.layout.item_search_history, parent, false);
                    holder = new ViewHolder();
                    holder.textView = (TextView)view.findViewById(R.id.tv_suggestion);
                    view.setTag(holder);
                }else {
                    holder = (ViewHolder)view.getTag();
                }

                String history = getHistoryItem(position);
                holder.textView.setText(history);
            }else {
                view = inflater.inflate(R.layout.item_search_history_clear, parent, false);
            }

            return view;
        }

        private static final class ViewHolder{

            TextView textView;
        }
    }


    /**
     * Touch listener that reports a press on the right compound drawable of the given TextView;
     * subclasses decide what the press does.
     */
    public static abstract class RightDrawableOnTouchListener implements OnTouchListener {

        /**
         * Extra pixels of tolerance added around the drawable's area.
         */
        private int touchSlop = 10;

        private final TextView textView;

        public RightDrawableOnTouchListener(TextView textView){
            this.textView = textView;
        }
        /**
         * Is touch on the drawable occurred
         * @return True if action processed, false otherwise
         */
        public abstract boolean onDrawableTouch(final MotionEvent event);

        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            // Only the press is tested; moves and releases return false and pass on.
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                Drawable[] ds = textView.getCompoundDrawables();
                // Index 2 of getCompoundDrawables is the right drawable; without one there is
                // nothing to hit.
                if(ds.length==4 && ds[2]!= null) {
                    int x = (int)event.getX();
                    int y = (int)event.getY();
                    Rect bounds = ds[2].getBounds();
                    // The hit area runs from the drawable's width in from the right edge to the
                    // inner right padding, across the padded height, widened by touchSlop.
                    // Example: width 400, drawable width 48, right padding 16 gives x from 342 to
                    // 394.
                    if(     x >= (v.getWidth() - bounds.width() - touchSlop) &&
                            x <= (v.getWidth() - v.getPaddingRight()+touchSlop) &&
                            y >= (v.getPaddingTop() - touchSlop) &&
                            y <= (v.getHeight() - v.getPaddingBottom()+touchSlop)
                            ) {
                        return onDrawableTouch(event);
                    }
                }
            }

            return false;
        }
    }

    /**
     * Called with the trimmed query from the keyboard, or with the converted text of a tapped row.
     */
    public interface OnSearchListener{
        void onSearch(CharSequence query);
    }




}
