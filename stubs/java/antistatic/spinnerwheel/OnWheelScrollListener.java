// Stand-in for android-spinnerwheel (not served): OnWheelScrollListener, a touch scroll started or finished.
package antistatic.spinnerwheel;

public interface OnWheelScrollListener {
    void onScrollingStarted(AbstractWheel wheel);

    void onScrollingFinished(AbstractWheel wheel);
}
