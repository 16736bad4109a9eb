package antistatic.spinnerwheel;

/**
 * Stand-in for the spinner-wheel library (served by no registry): told when a drag starts and ends.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(AbstractWheel wheel);

    void onScrollingFinished(AbstractWheel wheel);
}
