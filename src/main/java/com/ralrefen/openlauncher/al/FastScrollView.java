/*
 * Shows a vertical strip of index letters, one per line. updateLetters collects each distinct
 * first character of AppManager's apps, in the order they appear. Touches split the view's height
 * into equal slices, one per letter. The listener is told whenever the finger moves into a new
 * slice.
 */
package com.ralrefen.openlauncher.al;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.ralrefen.openlauncher.model.App;
import com.alnolor.base.view.TextViewExt;

import java.util.ArrayList;

import app.launcher.AppManager;

public class FastScrollView extends TextViewExt {

    private FastScrollListener listener;
    private int selectedIndex = -1;
    private final ArrayList<String> letters = new ArrayList<>();

    public interface FastScrollListener {
        void onLetterSelected(String s);
    }

    public FastScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }

    public void updateLetters() {
        try {
            letters.clear();
            StringBuilder lettersStr = new StringBuilder();
            // Letters keep the order of the app list; nothing is sorted here.
            for (App app : AppManager.getInstance(getContext()).getApps()) {
                if (!letters.contains(app.getFirstChar())) {
                    letters.add(app.getFirstChar());

                    if (lettersStr.length() != 0)
                        lettersStr.append("\n");
                    lettersStr.append(app.getFirstChar());
                }
            }
            // If anything before this throws, the exception is swallowed. The letter list may then
            // be partly filled while the text shown stays as it was.
            setText(lettersStr.toString());
        } catch (Exception ignore) {
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Resetting on down lets the first letter of a new gesture fire even if it matches the
        // last one picked.
        if (event.getAction() == MotionEvent.ACTION_DOWN) selectedIndex = -1;
        if (event.getY() >= 0 && event.getY() <= getHeight()) {
            // Each letter gets an equal slice. With a height of 600 and 20 letters each slice is
            // 30 px, so y = 95 gives index 3.
            float height = (float) getHeight() / letters.size();
            int index = (int) (event.getY() / height);

            // Repeated indexes are skipped. The size check covers y equal to the full height,
            // which gives index == size.
            if (index != selectedIndex && listener != null && letters.size() > index) {
                selectedIndex = index;
                listener.onLetterSelected(letters.get(index));
            }
        }
        // Every touch is consumed, so move events keep arriving for the whole gesture.
        return true;
    }

    public void setFastScrollViewListener(FastScrollListener listener) {
        this.listener = listener;
    }
}
