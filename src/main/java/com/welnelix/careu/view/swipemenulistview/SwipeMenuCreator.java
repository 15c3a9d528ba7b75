package com.welnelix.careu.view.swipemenulistview;

/**
 *
 * Listener used to generate swipe menu.
 *
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
