// Stand-in for com.andrognito.patternlockview:patternlockview (not available to this build): a small 3x3 pattern view with the members the lock panel calls.
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

public class PatternLockView extends View {
    /** The modes of setViewMode. */
    public @interface PatternViewMode {
        int CORRECT = 0, AUTO_DRAW = 1, WRONG = 2;
    }

    private static final int DOT_COUNT = 3;

    private final List<Dot> pattern = new ArrayList<>();
    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int viewMode = PatternViewMode.CORRECT;
    private float touchX, touchY;
    private boolean drawing;

    /**
     * Passes attrs only to View, while the library's view reads its styled attributes, such as the
     * dot count and state colours, from them; this stub always has three dots and draws in white,
     * or red in WRONG mode.
     */
    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public int getDotCount() {
        // Fixed at 3 here, whereas the library returns the dot count it was configured with.
        return DOT_COUNT;
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    /** Clears the pattern and goes back to the correct mode. */
    public void clearPattern() {
        pattern.clear();
        viewMode = PatternViewMode.CORRECT;
        drawing = false;
        invalidate();
        for (PatternLockViewListener listener : listeners) listener.onCleared();
    }

    public void setViewMode(int mode) {
        viewMode = mode;
        invalidate();
    }

    private float centerX(int column) {
        return getWidth() * (column + 0.5f) / DOT_COUNT;
    }

    private float centerY(int row) {
        return getHeight() * (row + 0.5f) / DOT_COUNT;
    }

    /** The dot under the point, if the point is within a third of a cell from its centre. */
    private Dot hit(float x, float y) {
        int column = (int) (x * DOT_COUNT / Math.max(getWidth(), 1));
        int row = (int) (y * DOT_COUNT / Math.max(getHeight(), 1));
        if (column < 0 || row < 0 || column >= DOT_COUNT || row >= DOT_COUNT) return null;
        float radius = Math.min(getWidth(), getHeight()) / (DOT_COUNT * 3f);
        if (Math.hypot(x - centerX(column), y - centerY(row)) > radius) return null;
        return new Dot(row, column);
    }

    private void add(float x, float y) {
        Dot dot = hit(x, y);
        if (dot != null && !pattern.contains(dot)) {
            pattern.add(dot);
            for (PatternLockViewListener listener : listeners) listener.onProgress(new ArrayList<>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                viewMode = PatternViewMode.CORRECT;
                drawing = true;
                for (PatternLockViewListener listener : listeners) listener.onStarted();
                add(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                add(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                if (!pattern.isEmpty()) {
                    for (PatternLockViewListener listener : listeners) listener.onComplete(new ArrayList<>(pattern));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = viewMode == PatternViewMode.WRONG ? Color.RED : Color.WHITE;
        float dotRadius = Math.min(getWidth(), getHeight()) / (DOT_COUNT * 10f);
        paint.setColor(color);
        paint.setStrokeWidth(dotRadius);
        for (int i = 1; i < pattern.size(); i++) {
            Dot a = pattern.get(i - 1), b = pattern.get(i);
            canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), paint);
        }
        if (drawing && !pattern.isEmpty()) {
            Dot last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, paint);
        }
        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                boolean selected = pattern.contains(new Dot(row, column));
                canvas.drawCircle(centerX(column), centerY(row), selected ? dotRadius * 2 : dotRadius, paint);
            }
        }
    }

    public static class Dot {
        private final int row, column;

        public Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Dot && ((Dot) o).row == row && ((Dot) o).column == column;
        }

        @Override
        public int hashCode() {
            return row * DOT_COUNT + column;
        }
    }
}
