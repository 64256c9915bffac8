/*
 * Builds a rounded card holding a bold title and a body text inside a padded frame. bind recolours
 * the one shared background drawable for a dark or light mode, sets both texts and records this
 * view in the static current. A tap anywhere on the frame starts OverlayService with the
 * "ACION_REMOVE_ALL_EXT" action.
 */
package app.controlcenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrefen.openlauncher.service.OverlayService;

import util.DateFormatter;

/**
 * Heads-up card at the top of the screen with a title and a text; a tap removes it with the
 * other overlays.
 */
public class NotificationView extends FrameLayout {
    /** The card on screen, null once the overlays are removed. */
    public static NotificationView current;

    private final TextView title;
    private final TextView text;
    /**
     * Kept as a field so bind can recolour the card without creating a new drawable.
     */
    private final GradientDrawable background = new GradientDrawable();

    public NotificationView(Context context) {
        super(context);
        // The same 12 dp value serves as the card's padding, corner radius and outer margin.
        int pad = DateFormatter.dpToPx(context, 12);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(pad, pad, pad, pad);
        background.setCornerRadius(pad);
        card.setBackground(background);
        title = new TextView(context);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        text = new TextView(context);
        card.addView(title);
        card.addView(text);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(pad, pad, pad, pad);
        addView(card, params);
        setOnClickListener(v -> OverlayService.startServiceExt(getContext(), "ACION_REMOVE_ALL_EXT"));
    }

    /** mode 1 draws a dark card, any other mode a light one. */
    public void bind(int mode, String title, String text) {
        // current points at whichever card was bound most recently; nothing in this class clears
        // it.
        current = this;
        boolean dark = mode == 1;
        background.setColor(dark ? 0xee222222 : 0xeeffffff);
        this.title.setTextColor(dark ? Color.WHITE : Color.BLACK);
        // The body text uses a softer grey than the title in both modes.
        this.text.setTextColor(dark ? Color.LTGRAY : Color.DKGRAY);
        this.title.setText(title);
        this.text.setText(text);
    }
}
