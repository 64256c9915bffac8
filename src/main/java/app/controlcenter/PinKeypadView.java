/*
 * Builds a message line, a row of entry dots and a 3-column key grid from code. Each key press
 * edits the code buffer and redraws the dots. When the buffer reaches the required length, it is
 * handed to the listener and cleared. setError and set4Digit also clear a partial entry, so the
 * dots always match the buffer and the current length.
 */
package app.controlcenter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The lock panel's PIN pad: a message, one dot per digit to enter and the keys 0-9 and delete.
 * A full code (4 or 6 digits) goes to the listener and the entry starts over.
 */
public class PinKeypadView extends LinearLayout {
    private static final String DELETE = "\u232B";
    private final TextView msgView;
    private final TextView dotsView;
    private final StringBuilder code = new StringBuilder();
    private StringCallback listener;
    /**
     * The required code length, 4 or 6; press and showDots both read it.
     */
    private int length = 4;

    public PinKeypadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        msgView = text(18);
        dotsView = text(24);
        addView(msgView);
        addView(dotsView);
        GridLayout keys = new GridLayout(context);
        keys.setColumnCount(3);
        // Twelve cells in 3 columns make 4 rows; the empty label is a blank cell whose presses are
        // ignored.
        String[] labels = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE};
        // Each key is a 72 dp square, for example 216 px at density 3.
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        for (String label : labels) {
            TextView key = text(28);
            key.setText(label);
            key.setTag(label);
            key.setGravity(Gravity.CENTER);
            key.setOnClickListener(v -> press(label));
            keys.addView(key, new LayoutParams(size, size));
        }
        addView(keys);
        showDots();
    }

    private TextView text(int sp) {
        TextView view = new TextView(getContext());
        view.setTextColor(Color.WHITE);
        view.setTextSize(sp);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private void press(String label) {
        if (label.isEmpty()) return;
        if (label.equals(DELETE)) {
            if (code.length() > 0) code.setLength(code.length() - 1);
        } else if (code.length() < length) {
            code.append(label);
        }
        showDots();
        if (code.length() == length) {
            String entered = code.toString();
            // The buffer is cleared before the listener runs, so a listener that calls setError or
            // set4Digit starts from an empty entry.
            code.setLength(0);
            if (listener != null) listener.onSelect(entered);
            showDots();
        }
    }

    private void showDots() {
        StringBuilder dots = new StringBuilder();
        // Example with length 4 and two digits entered: positions 0 and 1 get the first character,
        // positions 2 and 3 the second.
        for (int i = 0; i < length; i++) dots.append(i < code.length() ? "\u25CF" : "\u25CB");
        dotsView.setText(dots);
    }

    public void setKeyBoardPINListener(StringCallback listener) {
        this.listener = listener;
    }

    public void setError(boolean error) {
        msgView.setTextColor(error ? Color.RED : Color.WHITE);
        if (error) {
            // A wrong code also wipes any digits already typed for the next try.
            code.setLength(0);
            showDots();
        }
    }

    public void setMsg(String msg) {
        msgView.setText(msg);
    }

    /** true: 4-digit codes, false: 6-digit codes. */
    public void set4Digit(boolean fourDigits) {
        length = fourDigits ? 4 : 6;
        // A partial entry is dropped so the dot count matches the new length.
        code.setLength(0);
        showDots();
    }
}
