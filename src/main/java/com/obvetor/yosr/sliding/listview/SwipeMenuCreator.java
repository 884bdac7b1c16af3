/*
 * Single-method callback handed a SwipeMenu to build on.
 */
package com.obvetor.yosr.sliding.listview;

/**
 *
 * SwipeMenuCreator creates SwipeMenu.
 *
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
