package app.controlcenter;

/**
 * Lifecycle callbacks for start, stop and reset.
 */
public interface StateListener {

    void onStart();

    void onStop();

    void onReset();

}
