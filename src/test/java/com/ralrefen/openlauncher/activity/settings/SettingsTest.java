/*
 * Robolectric tests of SettingsActivity. Each choice is checked both where it is stored and where
 * it takes effect: the transition preview, TextViewExt fonts, the notification centre PIN, the
 * floating button's long press, control-centre tiles, category order and membership, theme style
 * pages, label colour and the dark mode screen. Three apps with distinct categories are installed
 * before settings opens, so the category lists hold known entries. Overlay tests run
 * OverlayService through overlay(), which keeps the controller so @After can destroy it.
 */
package com.ralrefen.openlauncher.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.alnolor.base.dao.BaseTypeface;
import com.alnolor.base.view.TextViewExt;
import com.ralrefen.openlauncher.R;
import com.ralrefen.openlauncher.activity.tmp.ActivitySetDefaultLauncher;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.service.OverlayService;
import com.skydoves.colorpickerview.ColorPickerView;

import com.ralrefen.openlauncher.activity.HomeTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.controlcenter.FloatingTouchButton;
import app.controlcenter.PinKeypadView;
import app.launcher.AppManager;
import app.launcher.ChoiceOptions;
import app.launcher.LauncherPrefs;
import app.ui.SelectThemePagerAdapter;
import category.AppCategory;
import util.BackgroundExecutor;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private SettingsActivity activity;
    private ServiceController<OverlayService> overlay;

    @Before
    public void open() {
        LauncherPrefs.instance = null;
        // The install order fixes the first three categories as game, audio, image, which the drag
        // test relies on.
        HomeTest.install(context, "com.example.alpha", "Alpha", ApplicationInfo.CATEGORY_GAME);
        HomeTest.install(context, "com.example.beta", "Beta", ApplicationInfo.CATEGORY_AUDIO);
        HomeTest.install(context, "com.example.gamma", "Gamma", ApplicationInfo.CATEGORY_IMAGE);
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
    }

    @After
    public void destroy() {
        if (overlay != null) overlay.destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs OverlayService with each intent, as the phone runs the service the app starts. */
    private OverlayService overlay(Intent... intents) {
        // Overlay permission and the inline executor are set before create so the service's setup
        // sees both.
        ShadowSettings.setCanDrawOverlays(true);
        BackgroundExecutor.executor = Runnable::run;
        overlay = Robolectric.buildService(OverlayService.class).create();
        // Each intent is a separate start command, delivered in the order given.
        for (Intent intent : intents) overlay.withIntent(intent).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return overlay.get();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps a row of the dialog's list. */
    private static void pick(int position) {
        ListView list = dialog().getListView();
        // Clicking with a view taken from the adapter triggers the dialog's item listener as a
        // real tap would. The position doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private static void enter(View pad, String code) {
        // split("") yields one string per character, so "1234" becomes "1", "2", "3", "4", each
        // the tag of a keypad key.
        for (String key : code.split("")) pad.findViewWithTag(key).performClick();
    }

    private View row(int list, int position) {
        // This only works for rows that are laid out. Rows off screen have no holder, which is why
        // lastFontRowCanBeTapped sets a screen size.
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private List<Integer> categoryIds() {
        List<Integer> ids = new ArrayList<>();
        for (AppCategory category : AppManager.getInstance(context).getCategories())
            ids.add(category.getId());
        return ids;
    }

    @Test
    public void choosingATransitionStoresItAndPreviewsIt() {
        row(R.id.transitionList, 2).performClick();
        assertEquals(2, LauncherPrefs.getInstance().getTransitionIndex());
        ViewPager preview = activity.findViewById(R.id.transitionPreview);
        // ViewPager has no getter for its transformer, so the private field is read by reflection.
        // It must be the same object as in ChoiceOptions.
        assertSame(ChoiceOptions.options[2].getTransformer(), ReflectionHelpers.getField(preview, "mPageTransformer"));
    }

    @Test
    public void choosingAFontChangesTextViewExt() {
        // Font rows follow BaseTypeface.STYLE ordinal order.
        row(R.id.fontList, BaseTypeface.STYLE.SERIF.ordinal()).performClick();
        TextViewExt preview = activity.findViewById(R.id.fontPreview);
        assertSame(BaseTypeface.STYLE.SERIF.getRegular(), preview.getTypeface());
        // A newly created TextViewExt also gets the font, so the choice applies everywhere, not
        // only to the preview.
        assertSame(BaseTypeface.STYLE.SERIF.getRegular(), new TextViewExt(activity).getTypeface());
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    public void lastFontRowCanBeTapped() {
        row(R.id.fontList, BaseTypeface.STYLE.MONOSPACE.ordinal()).performClick();
        assertEquals(BaseTypeface.STYLE.MONOSPACE.name(), LauncherPrefs.getInstance().getFontName());
    }

    @Test
    public void chosenPinIsAskedForByTheNotificationCentre() {
        activity.findViewById(R.id.lockRow).performClick();
        pick(1);
        // The PIN is typed on the keypad inside the lock dialog's window.
        enter(dialog().getWindow().getDecorView(), "1234");
        OverlayService service = overlay();
        service.drawNC(() -> service.notificationCenter.show(false));
        idle();
        PinKeypadView pin = service.notificationCenter.panel.findViewById(R.id.keyboardPin);
        assertEquals(View.VISIBLE, pin.getVisibility());
        enter(pin, "1234");
        // Entering the correct PIN on the centre's keypad hides the notification centre.
        assertEquals(View.GONE, service.notificationCenter.getVisibility());
    }

    @Test
    public void longPressOnTheTouchButtonRunsTheChosenMode() {
        activity.findViewById(R.id.gestureLongPress).performClick();
        pick(1);
        assertEquals("Long press: Control center", ((TextView) activity.findViewById(R.id.gestureLongPress)).getText().toString());
        // The centre is drawn before the touch button, so the long press has a control centre to
        // show.
        OverlayService service = overlay(new Intent("ACTION_DRAW_CENTER"), new Intent("ACTION_DRAW_TOUCH"));
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(WindowManager.class))).getViews();
        View button = windows.stream().filter(v -> v instanceof FloatingTouchButton).findFirst().get();
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        // No UP is sent. Holding for one second lets the long press fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, service.controlCenter.getVisibility());
    }

    @Test
    public void chosenTileShowsInTheRedrawnCentreAndOpensItsScreen() {
        activity.findViewById(R.id.tilesRow).performClick();
        pick(0);
        // Positions 0 and 15 are rows of the tile list. The test expects the resulting tile to
        // appear in slot12 and open internal storage settings.
        pick(15);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The service intent that settings started on saving is replayed into the service, which
        // redraws the centre with the new tiles.
        OverlayService service = overlay(shadowOf(activity).getNextStartedService());
        // Registering a screen for the action lets the shadow resolve the start.
        HomeTest.addSettingsScreen(context, Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
        service.controlCenter.findViewById(R.id.slot12).performClick();
        assertEquals(Settings.ACTION_INTERNAL_STORAGE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void defaultLauncherRowStartsItsScreen() {
        activity.findViewById(R.id.defaultLauncherRow).performClick();
        assertEquals(ActivitySetDefaultLauncher.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dragFromRowZeroToRowTwoMovesTheCategory() {
        RecyclerView list = activity.findViewById(R.id.categoryList);
        assertEquals(List.of(ApplicationInfo.CATEGORY_GAME, ApplicationInfo.CATEGORY_AUDIO, ApplicationInfo.CATEGORY_IMAGE), categoryIds().subList(0, 3));
        RecyclerView.ViewHolder dragged = list.findViewHolderForAdapterPosition(0);
        // The reorder callback is driven directly: onMove from row 0 to row 2, then clearView,
        // after which the new order shows in AppManager.
        activity.reorderCallback.onMove(list, dragged, list.findViewHolderForAdapterPosition(2));
        activity.reorderCallback.clearView(list, dragged);
        idle();
        // Worked order: game, audio, image becomes audio, image, game.
        assertEquals(List.of(ApplicationInfo.CATEGORY_AUDIO, ApplicationInfo.CATEGORY_IMAGE, ApplicationInfo.CATEGORY_GAME), categoryIds().subList(0, 3));
        TextView third = row(R.id.categoryList, 2).findViewById(R.id.title);
        assertEquals(AppManager.getInstance(context).getCategories().get(2).getName(), third.getText().toString());
    }

    @Test
    public void assignedAppShowsInTheCategoryFolder() {
        row(R.id.categoryList, 0).performClick();
        idle();
        List<App> apps = AppManager.getInstance(context).getApps();
        int beta = 0;
        // Rows of categoryApps follow getApps order, so beta's index there is its index in that
        // list.
        while (!apps.get(beta).getPackageName().equals("com.example.beta"))
            beta++;
        row(R.id.categoryApps, beta).performClick();
        idle();
        AppCategory games = AppManager.getInstance(context).getCategories().get(0);
        assertEquals(ApplicationInfo.CATEGORY_GAME, games.getId());
        assertTrue(games.getApps().contains(apps.get(beta)));
        assertEquals(View.VISIBLE, row(R.id.categoryApps, beta).findViewById(R.id.checkMark).getVisibility());
    }

    @Test
    public void themeStylePagerActivatesTheSelectedPage() {
        ViewPager pager = activity.findViewById(R.id.themeStylePager);
        pager.setCurrentItem(1);
        idle();
        SelectThemePagerAdapter adapter = (SelectThemePagerAdapter) pager.getAdapter();
        // The selected page is fully opaque and the others are at half alpha; page 1 also sets
        // dark mode.
        assertEquals(1f, adapter.getItem(1).getView().getAlpha(), 0f);
        assertEquals(0.5f, adapter.getItem(0).getView().getAlpha(), 0f);
        assertTrue(LauncherPrefs.getInstance().isDarkMode());
    }

    @Test
    public void bubbleShowsThePickedColour() {
        ColorPickerView picker = activity.findViewById(R.id.colorPicker);
        picker.fireColorListener(0xFF112233, true);
        TextView hex = activity.findViewById(R.id.tv_color_hex);
        // The hex text drops the alpha byte: 0xFF112233 shows as "#112233".
        assertEquals("#112233", hex.getText().toString());
        // The hex text's grandparent is the bubble, and it must be visible.
        assertEquals(View.VISIBLE, ((View) hex.getParent().getParent()).getVisibility());
        assertEquals(0xFF112233, LauncherPrefs.getInstance().getLabelColor());
    }

    @Test
    public void darkModeScreenSetsIsDarkMode() {
        SettingsDarkMode screen = Robolectric.buildActivity(SettingsDarkMode.class).setup().get();
        screen.findViewById(R.id.modeDark).performClick();
        assertTrue(LauncherPrefs.getInstance().isDarkMode());
        screen.findViewById(R.id.modeLight).performClick();
        assertFalse(LauncherPrefs.getInstance().isDarkMode());
    }
}
