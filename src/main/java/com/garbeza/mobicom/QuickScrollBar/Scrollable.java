/*
 * Both methods take a child and a group position, so a grouped list can answer for an item inside
 * a group.
 */
package com.garbeza.mobicom.QuickScrollBar;

/**
 * An adapter a quick scroll bar can follow: the letter to show for a position, and the list
 * position to jump to.
 */
public interface Scrollable {

    String getIndicatorForPosition(int childPosition, int groupPosition);

    int getScrollPosition(int childPosition, int groupPosition);
}
