package overlay;

/** The same helper as WindowParamsHelper under the name ControlCenterView uses. */
public class WindowCompat extends WindowParamsHelper {
}
