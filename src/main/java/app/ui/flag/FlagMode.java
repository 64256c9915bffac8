/*
 * A plain enum with no fields or behaviour of its own.
 */
package app.ui.flag;

/**
 * How a ModeLayout bubble reacts to the finger: always shown, hidden while down, or faded.
 */
public enum FlagMode {
    ALWAYS,
    LAST,
    FADE
}
