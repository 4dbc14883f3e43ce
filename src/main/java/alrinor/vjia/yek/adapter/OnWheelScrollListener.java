package alrinor.vjia.yek.adapter;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called when wheel view starts
 *  scrolling, and onScrollingFinished() is called after the end of scrolling.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
