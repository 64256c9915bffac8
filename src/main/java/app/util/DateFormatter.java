package app.util;

/** Another name of util.DateFormatter. */
public class DateFormatter extends util.DateFormatter {
}
