// Stand-in for the SwipeMenuListView library's (com.baoyz.swipemenulistview) menu factory.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
