/*
 * Declares the callbacks a swipe-enabled list reports to: items opening and closing with their
 * direction, drag movement, clicks on the front or back view, dismissals, reaching the first or
 * last item, and choice-mode changes. onChangeSwipeMode is the only one that returns a value, an
 * int for a given position.
 */
package com.zaltevel.ctcounselor.view.swipeListView;

/**
 * Listener for swipe list view events
 *
 */
public interface SwipeListViewListener {

    public void onOpened(int position, boolean toRight);

    public void onClosed(int position, boolean fromRight);

    public void onListChanged();

    public void onMove(int position, float x);

    public void onStartOpen(int position, int action, boolean right);

    public void onStartClose(int position, boolean right);

    public void onClickFrontView(int position);

    public void onClickBackView(int position);

    public void onDismiss(int[] reverseSortedPositions);

    public void onFirstListItem();

    public void onLastListItem();

    public void onChoiceChanged(int position, boolean selected);

    public void onChoiceStarted();

    public void onChoiceEnded();
    
    public int onChangeSwipeMode(int position);
}
