package app.controlcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.andrognito.patternlockview.PatternLockView;
import com.ralrefen.openlauncher.R;
import com.ralrefen.openlauncher.activity.HomeTest;
import com.ralrefen.openlauncher.model.NotificationEntry;
import com.ralrefen.openlauncher.service.NotificationServiceCustom;
import com.ralrefen.openlauncher.service.OverlayService;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.PlaybackInfoBuilder;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSettings;

import app.launcher.LauncherPrefs;
import app.launcher.SwipeTouchCallback;
import util.BackgroundExecutor;

@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest {
    private Application app;
    private NotificationServiceCustom listener;
    private OverlayService overlay;
    private StatusBarNotification a1, a2, b1;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BackgroundExecutor.executor = Runnable::run;
        LauncherPrefs.instance = null;
        LauncherPrefs.getInstance().setAutoGroupHintEnabled(false);
        listener = Robolectric.buildService(NotificationServiceCustom.class).create().get();
        listener.onListenerConnected();
        a1 = post("com.a", 1, 1000);
        a2 = post("com.a", 2, 2000);
        b1 = post("com.b", 3, 3000);
        overlay = Robolectric.buildService(OverlayService.class).create().get();
    }

    private StatusBarNotification post(String pkg, int id, long time) {
        Notification n = new Notification.Builder(app, "c").setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(pkg + id).setContentText("text")
                .setContentIntent(PendingIntent.getActivity(app, id, new Intent("open" + id), PendingIntent.FLAG_IMMUTABLE)).build();
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, id, null, 0, 0, 0, n, Process.myUserHandle(), time);
        shadowOf(listener).addActiveNotification(sbn);
        return sbn;
    }

    private NotificationPanel open() {
        overlay.drawNC(() -> overlay.notificationCenter.show(false));
        idle();
        return overlay.notificationCenter.panel;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static View row(NotificationPanel panel, int position) {
        RecyclerView list = panel.findViewById(R.id.recyclerView);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private NotificationPanel openWithPin() {
        LauncherPrefs prefs = LauncherPrefs.getInstance();
        prefs.setLockEnabled(true);
        prefs.setLockType(0);
        prefs.setFourDigitPin(true);
        prefs.setLockCode("1234");
        return open();
    }

    /** A finger's quick tap on the window at the middle of the view. */
    private void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        overlay.notificationCenter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        overlay.notificationCenter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private boolean active(StatusBarNotification sbn) {
        return Arrays.stream(listener.getActiveNotifications()).anyMatch(s -> s.getKey().equals(sbn.getKey()));
    }

    @Test
    public void twoAppsShowAsTwoGroupsNewestFirstAndFollowPosts() {
        NotificationPanel panel = open();
        // header, older-notifications title, com.b, com.a (two notifications)
        assertEquals(NotificationEntry.ITEM_TYPE.TITLE_OLD, panel.adapter.items.get(0).getType());
        assertEquals("com.b", panel.adapter.items.get(1).getPackageName());
        assertEquals(NotificationEntry.ITEM_TYPE.GROUP, panel.adapter.items.get(2).getType());
        assertEquals(4, ((RecyclerView) panel.findViewById(R.id.recyclerView)).getChildCount());
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        Calendar halfPastMidnight = Calendar.getInstance();
        halfPastMidnight.set(2026, 0, 1, 0, 30);
        listener.onNotificationPosted(post("com.c", 4, halfPastMidnight.getTimeInMillis()));
        idle();
        assertEquals("com.c", panel.adapter.items.get(1).getPackageName());
        assertEquals("com.c4", ((TextView) row(panel, 2).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("00:30", ((TextView) row(panel, 2).findViewById(R.id.tvTime)).getText().toString());
    }

    @Test
    public void tapStartsContentIntentAndCancels() {
        NotificationPanel panel = open();
        row(panel, 2).findViewById(R.id.itemContent).performClick();
        idle();
        assertEquals("open3", shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(active(b1));
        assertEquals(2, panel.adapter.items.size());
        assertEquals(View.GONE, overlay.notificationCenter.getVisibility());
    }

    @Test
    public void swipeCancelsGroup() {
        NotificationPanel panel = open();
        RecyclerView list = panel.findViewById(R.id.recyclerView);
        new SwipeTouchCallback(panel.adapter).onSwiped(list.findViewHolderForAdapterPosition(3), ItemTouchHelper.END);
        assertFalse(active(a1) || active(a2));
        assertTrue(active(b1));
        assertEquals(2, panel.adapter.items.size());
    }

    @Test
    public void pullDownClearsAll() {
        NotificationPanel panel = open();
        RecyclerView list = panel.findViewById(R.id.recyclerView);
        list.scrollBy(0, 40);
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.scrollBy(0, -40);
        // The pull counts from where the scroll reached the top: 100 px is not enough.
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 300, 0));
        assertTrue(active(a1));
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 400, 0));
        idle();
        assertEquals(0, panel.adapter.items.size());
        assertEquals(0, listener.getActiveNotifications().length);
    }

    @Test
    public void aDownwardStrokeOnTheLockPadClearsNothing() {
        LauncherPrefs prefs = LauncherPrefs.getInstance();
        prefs.setLockEnabled(true);
        prefs.setLockType(1);
        prefs.setLockCode("0124");
        NotificationPanel panel = open();
        row(panel, 2).findViewById(R.id.itemContent).performClick();
        idle();
        assertEquals(View.GONE, panel.findViewById(R.id.content).getVisibility());
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 300, 0));
        idle();
        assertTrue(active(a1));
    }

    @Test
    public void expandThenCollapseRestoresGroup() {
        NotificationPanel panel = open();
        row(panel, 3).findViewById(R.id.itemContent).performClick();
        idle();
        assertEquals(5, panel.adapter.items.size());
        assertEquals(NotificationEntry.ITEM_TYPE.TITLE_GROUP, panel.adapter.items.get(2).getType());
        row(panel, 3).findViewById(R.id.llShowLess).performClick();
        idle();
        assertEquals(3, panel.adapter.items.size());
        assertEquals(NotificationEntry.ITEM_TYPE.GROUP, panel.adapter.items.get(2).getType());
        assertEquals(2, panel.adapter.items.get(2).getList().size());
    }

    @Test
    public void optionsOpenAppNotificationSettings() {
        HomeTest.addSettingsScreen(app, Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        NotificationPanel panel = open();
        row(panel, 2).findViewById(R.id.tvOptions).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
        assertEquals("com.b", intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void wrongPinKeepsPanelRightPinUnlocks() {
        NotificationPanel panel = openWithPin();
        PinKeypadView pin = panel.findViewById(R.id.keyboardPin);
        for (String key : "0000".split("")) pin.findViewWithTag(key).performClick();
        assertEquals(View.VISIBLE, overlay.notificationCenter.getVisibility());
        for (String key : "1234".split("")) pin.findViewWithTag(key).performClick();
        assertEquals(View.GONE, overlay.notificationCenter.getVisibility());
    }

    @Test
    public void drawnPatternUnlocks() {
        LauncherPrefs prefs = LauncherPrefs.getInstance();
        prefs.setLockEnabled(true);
        prefs.setLockType(1);
        prefs.setLockCode("0124");
        PatternLockView pattern = open().findViewById(R.id.patternView);
        pattern.layout(0, 0, 300, 300);
        int[][] points = {{50, 50}, {150, 50}, {250, 50}, {150, 150}};
        pattern.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        for (int[] p : points) pattern.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, p[0], p[1], 0));
        pattern.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 150, 150, 0));
        assertEquals(View.GONE, overlay.notificationCenter.getVisibility());
    }

    @Test
    public void headerShowsTrackAndNextSkips() {
        MediaController controller = new MediaController(app, new MediaSession(app, "player").getSessionToken());
        shadowOf(controller).setMetadata(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Song")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "Band").putLong(MediaMetadata.METADATA_KEY_DURATION, 215500).build());
        shadowOf(controller).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 61999, 1f).build());
        shadowOf(controller).setPlaybackInfo(PlaybackInfoBuilder.newBuilder().setMaxVolume(10).setCurrentVolume(5).build());
        shadowOf(app.getSystemService(MediaSessionManager.class)).addController(controller);
        listener.registerCallbackAgain();
        NotificationPanel panel = open();
        View header = row(panel, 0);
        assertEquals("Song", ((TextView) header.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, header.findViewById(R.id.media_controller_fragment_container).getVisibility());
        header.findViewById(R.id.iv_2).performClick();
        assertEquals(PlaybackState.ACTION_SKIP_TO_NEXT, shadowOf(controller.getTransportControls()).getLastPerformedAction());
        assertNotNull(listener.getMediaController());

        // The next track's update drops the header's pending key, not another view's post.
        boolean[] ran = {false};
        panel.postDelayed(() -> ran[0] = true, 1000);
        shadowOf(controller).executeOnMetadataChanged(controller.getMetadata());
        idle();
        assertTrue(ran[0]);
    }

    @Test
    public void autoMovedGroupsLeaveTheListItsRoom() {
        LauncherPrefs.getInstance().setAutoGroupHintEnabled(true);
        NotificationPanel panel = open();
        assertTrue(panel.findViewById(R.id.recyclerView).getHeight() > panel.findViewById(R.id.notificationGroups).getHeight());
    }

    @Test
    public void withdrawnNotificationLeavesTheOpenList() {
        NotificationPanel panel = open();
        listener.cancelNotification(b1.getKey());
        listener.onNotificationRemoved(b1);
        idle();
        assertEquals(3, ((RecyclerView) panel.findViewById(R.id.recyclerView)).getChildCount());
    }

    @Test
    public void tapOnClearCancelsNotification() {
        NotificationPanel panel = open();
        tap(row(panel, 2).findViewById(R.id.tvDelete));
        idle();
        assertFalse(active(b1));
    }

    @Test
    public void pinKeysShowTheirDigits() {
        PinKeypadView pin = openWithPin().findViewById(R.id.keyboardPin);
        for (String key : "0123456789".split("")) assertEquals(key, ((TextView) pin.findViewWithTag(key)).getText().toString());
    }

    @Test
    public void statusBarShowsWifiAndVpn() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), caps);
        NotificationPanel panel = open();
        assertNotNull(((ImageView) panel.findViewById(R.id.imgWifi)).getDrawable());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.imgVpn).getVisibility());
    }

    @Test
    public void savedHomeWallpaperShowsBlurredBehindThePanel() throws Exception {
        File dir = new File(app.getFilesDir(), "wallpaper");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "7.jpg"))) {
            Bitmap.createBitmap(64, 128, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
        overlay.onStartCommand(new Intent("ACTION_DRAW_CENTER"), 0, 1);
        NotificationPanel panel = open();
        Bitmap blur = com.ralrefen.openlauncher.Application.get().blurredHomeWallpaper;
        assertNotNull(blur);
        assertSame(blur, ((BitmapDrawable) panel.findViewById(R.id.wallpaperBlur).getBackground()).getBitmap());
    }
}
