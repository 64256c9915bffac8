/*
 * Holds one action string fixed at construction and nothing else, so subscribers tell events apart
 * only by getAction.
 */
package app.launcher;

/** An EventBus event naming a UI action: dark-mode change or a floating-button gesture. */
public class DarkModeEvent {
    private final String action;

    public DarkModeEvent(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
