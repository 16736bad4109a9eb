package antistatic.spinnerwheel;

/**
 * Stand-in for the spinner-wheel library (served by no registry): told when the current item changes.
 */
public interface OnWheelChangedListener {
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
