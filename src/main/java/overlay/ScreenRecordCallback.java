package overlay;

public interface ScreenRecordCallback {
    /** launchedPicker: the system's screen-capture consent was asked for through Home. */
    void onResult(boolean launchedPicker);
}
