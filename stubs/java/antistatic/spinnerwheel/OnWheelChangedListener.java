// Stand-in for android-spinnerwheel (not served): OnWheelChangedListener, the current item changed.
package antistatic.spinnerwheel;

public interface OnWheelChangedListener {
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
