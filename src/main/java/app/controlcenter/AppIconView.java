/*
 * Draws one launcher app icon as a custom view. The icon drawable is centred horizontally, and the
 * app label sits beneath it on a single line, ellipsized when it is too wide. Text size, label
 * colour and icon size come from LauncherPrefs when the view is built. Each draw first recomputes
 * the static offsets that every instance shares, then draws the label and the icon from them. A
 * tap launches the bound App through AppLauncher, and a long press opens the home item popup,
 * which works only once an Item has been set, as Builder.configure does.
 */
package app.controlcenter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;
import com.alnolor.base.dao.BaseTypeface;

import util.DateFormatter;
import util.Logger;

import app.launcher.AppLauncher;
import app.launcher.HomeItemHelper;
import app.launcher.LauncherPrefs;

public class AppIconView extends View implements Drawable.Callback {
    /**
     * Static, so every instance shares these values. onDraw rewrites them just before each draw,
     * and drawLabel and drawIcon read them in that same pass.
     */
    public static float iconOffsetY, iconOffsetX;
    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private float iconSize;
    private Drawable icon;
    private String label;
    /**
     * When false, no label is drawn and no label height is reserved in onDraw or onMeasure.
     */
    private boolean showLabel = true;
    /**
     * Stays null unless setItem is called, and with no item a long press is not consumed.
     */
    private Item item;

    public AppIconView(Context context) {
        this(context, null);
    }

    public AppIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The icon text scale is used both as the text size here and as the label height reserved
        // in onDraw and onMeasure.
        textPaint.setTextSize(LauncherPrefs.getInstance().getIconTextScale());
        textPaint.setColor(LauncherPrefs.getInstance().getLabelColor());
        textPaint.setTypeface(BaseTypeface.getMedium());
        textPaint.setLetterSpacing(0.03f);
        iconSize = LauncherPrefs.instance.getIconSize();
        setOnLongClickListener(this::onItemLongPress);
    }

    /**
     * Draws the icon as an iconSize square shifted by the static offsets. Save and restore keep
     * the translation from affecting later drawing, and any Throwable from the drawable is logged
     * so the frame still completes.
     */
    private void drawIcon(Canvas canvas) {
        try {
            if (icon == null) return;
            canvas.save();
            canvas.translate(iconOffsetX, iconOffsetY);
            icon.setBounds(0, 0, (int) iconSize, (int) iconSize);
            icon.draw(canvas);
            canvas.restore();
        } catch (Throwable e) {
            Logger.logThrowable("drawIconDefault", e);
        }
    }

    private void drawLabel(Canvas canvas) {
        if (TextUtils.isEmpty(label) || !showLabel) return;
        Rect bounds = new Rect();
        textPaint.getTextBounds(label, 0, label.length(), bounds);
        if (bounds.width() <= 0 || label.length() == 0) return;
        // Leaves an 8px margin on each side. Example: a 140px wide view gives 124px, so a label
        // measured at 100px is centred at x = (140 - 100) / 2 = 20, while one measured at 150px is
        // ellipsized to 124px and drawn from x = 8.
        int divNum = getWidth() - 16;
        // Both branches place the baseline at getHeight() - iconOffsetY + 4dp. With a height of
        // 200 and an offset of 22, that is 178px plus 4dp.
        if (bounds.width() > divNum) {
            canvas.drawText(TextUtils.ellipsize(label, textPaint, divNum, TextUtils.TruncateAt.END).toString(),
                    8f,
                    getHeight() - iconOffsetY + DateFormatter.dpToPx(getContext(), 4),
                    textPaint);
        } else {
            canvas.drawText(label, ((float) getWidth() - (float) bounds.width()) / 2f,
                    getHeight() - iconOffsetY + DateFormatter.dpToPx(getContext(), 4),
                    textPaint);
        }
    }

    /**
     * The label is drawn before the icon, so the icon paints over any overlap.
     */
    private void drawContent(Canvas canvas) {
        drawLabel(canvas);
        drawIcon(canvas);
    }

    public float getIconSize() {
        return iconSize;
    }

    public Item getItem() {
        return item;
    }

    public String getLabel() {
        return label;
    }

    public View getView() {
        return this;
    }

    /**
     * True once the popup is shown, so lifting the finger does not also launch the app.
     */
    private boolean onItemLongPress(final View view) {
        // Returning false leaves the long press unconsumed when there is no Item, or no Home
        // instance to host the popup.
        if (item == null) return false;

        if (Home.instance == null) return false;

        Home home = Home.instance;
        HomeItemHelper.showPopup(home, this, item, new HomeItemHelper.DropCallback() {

        }, true, false);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centres the icon in the space left after reserving the label height. Example: height
        // 200, iconSize 120 and text scale 36 give (200 - 120 - 36) / 2 = 22, and width 140 gives
        // iconOffsetX = (140 - 120) / 2 = 10. Both must be set before drawContent reads them.
        iconOffsetY = ((getHeight() - iconSize) - (showLabel ? LauncherPrefs.getInstance().getIconTextScale() : 0)) / 2;
        iconOffsetX = (getWidth() - iconSize) / 2;
        drawContent(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is always iconSize, and the parent's measure specs are not consulted. Height is
        // Application's itemHeight when that is non-zero, otherwise iconSize plus the label height
        // plus 140dp.
        float width = iconSize;
        float height = Application.get().itemHeight == 0
                ? iconSize + (showLabel ? LauncherPrefs.getInstance().getIconTextScale() : 0) + DateFormatter.dpToPx(getContext(), 140)
                : Application.get().itemHeight;
        setMeasuredDimension((int) Math.ceil(width), (int) Math.ceil((int) height));
    }

    /**
     * Binds the label, the icon and a click that launches the app, but sets no Item, so long press
     * stays inactive unless setItem is also called.
     */
    public void setApp(final App app) {
        setLabel(app.getLabel());
        setIcon(app.getIcon());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLauncher.startApp(getContext(), app, AppIconView.this);
            }
        });
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setIconSize(float i) {
        iconSize = i;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Produces a view ready for the home grid: configure creates an app Item at the given x and y,
     * so both click and long press work.
     */
    public static class Builder {
        private AppIconView view;

        public Builder(Context context) {
            view = new AppIconView(context);
        }

        public AppIconView build() {
            return view;
        }

        public Builder configure(final App app, int x, int y) {
            view.setItem(Item.newAppItem(app));
            view.getItem().setX(x);
            view.getItem().setY(y);
            view.setLabel(app.getLabel());
            view.setIcon(app.getIcon());
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppLauncher.startApp(view.getContext(), app, view);
                }
            });
            return this;
        }
    }
}
