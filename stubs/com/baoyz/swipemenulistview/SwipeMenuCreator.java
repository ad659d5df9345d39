// Stand-in for com.baoyz.swipemenulistview.SwipeMenuCreator (not served by Maven Central): fills
// the menu of each row of a SwipeMenuListView.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
