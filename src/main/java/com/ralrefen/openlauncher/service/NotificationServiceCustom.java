/*
 * Keeps the media header and the notification panel in step with the system. On connect it
 * registers for active-session changes, picks a session to follow and asks the panel to reload.
 * Posted and removed notifications go to the panel of the running OverlayService, which is looked
 * up each time through its static field. Playback and metadata changes of the followed session,
 * and changes to the session list, all end in onMediaChanged. That method restarts or stops the
 * one-second progress timer and updates both the panel header and the control centre.
 */
package com.ralrefen.openlauncher.service;

import android.content.ComponentName;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.List;

import app.controlcenter.NotificationPanel;
import util.Logger;

/**
 * The app's notification listener: feeds posted and removed notifications to the notification
 * centre's panel, and follows the active media session for the panel's header and the control
 * centre. While a session plays, a one-second timer moves the header's progress bar.
 */
public class NotificationServiceCustom extends NotificationListenerService {
    /** The connected listener, null while notification access is off or the listener is unbound. */
    public static NotificationServiceCustom myService;

    /**
     * Main-thread handler. It receives the session listener and controller callbacks and runs the
     * progress timer.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaSessionManager sessionManager;
    private MediaController mediaController;

    /**
     * Reposts itself every 1000 ms until stopTimer removes it, and keeps ticking even while no
     * panel exists.
     */
    private final Runnable timer = new Runnable() {
        @Override
        public void run() {
            NotificationPanel panel = panel();
            if (panel != null) panel.adapter.refreshHeader();
            handler.postDelayed(this, 1000);
        }
    };

    private final MediaController.Callback mediaCallback = new MediaController.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackState state) {
            onMediaChanged();
        }

        @Override
        public void onMetadataChanged(MediaMetadata metadata) {
            onMediaChanged();
        }

        // The dead session is dropped, then the active list is read again so another session can
        // take over the header.
        @Override
        public void onSessionDestroyed() {
            closeMediaController();
            registerCallbackAgain();
        }
    };

    private final MediaSessionManager.OnActiveSessionsChangedListener sessionsListener = controllers -> {
        useController(controllers);
        onMediaChanged();
    };

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        myService = this;
        // The session calls throw when this component lacks notification access. That is only
        // logged, and registerCallbackAgain below catches the same failure.
        try {
            sessionManager = getSystemService(MediaSessionManager.class);
            sessionManager.addOnActiveSessionsChangedListener(sessionsListener, component(), handler);
        } catch (Exception e) {
            Logger.error("media sessions", e);
        }
        registerCallbackAgain();
        NotificationPanel panel = panel();
        // An existing panel reloads its notifications now that the listener is connected.
        if (panel != null) panel.reloadNotifications();
    }

    @Override
    public void onListenerDisconnected() {
        closeMediaController();
        // sessionManager is null when the lookup in onListenerConnected failed before it was
        // assigned.
        if (sessionManager != null) sessionManager.removeOnActiveSessionsChangedListener(sessionsListener);
        myService = null;
        super.onListenerDisconnected();
    }

    @Override
    public void onDestroy() {
        // Runs the disconnect cleanup only if the system has not already disconnected this
        // listener, so it is not done twice.
        if (myService == this) onListenerDisconnected();
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        notifyPanel(sbn);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        notifyPanel(sbn);
    }

    /** The panel re-reads the active notifications and rebuilds its list. */
    private void notifyPanel(StatusBarNotification sbn) {
        NotificationPanel panel = panel();
        if (panel == null) return;
        // Posts and removals are handled alike: the panel gets the single notification, then
        // rebuilds from the active list.
        panel.onNotificationPosted(sbn);
        panel.reloadNotifications();
    }

    private static NotificationPanel panel() {
        OverlayService overlay = OverlayService.overlayService;
        // Null while the overlay service is not running or has not created its notification centre
        // yet.
        return overlay == null || overlay.notificationCenter == null ? null : overlay.notificationCenter.panel;
    }

    private ComponentName component() {
        return new ComponentName(this, NotificationServiceCustom.class);
    }

    public MediaController getMediaController() {
        return mediaController;
    }

    /** A session with something to show (its metadata) is being followed. */
    public boolean hasMedia() {
        return mediaController != null && mediaController.getMetadata() != null;
    }

    /** Stops following the current session (the header's close button). */
    public void closeMediaController() {
        stopTimer();
        if (mediaController != null) mediaController.unregisterCallback(mediaCallback);
        mediaController = null;
        onMediaChanged();
    }

    /** Follows the current active session again, if there is one. */
    public void registerCallbackAgain() {
        try {
            // With no session manager, the NullPointerException is caught and logged like any
            // other failure, and nothing is followed.
            useController(sessionManager.getActiveSessions(component()));
        } catch (Exception e) {
            Logger.error("active sessions", e);
        }
        onMediaChanged();
    }

    public void stopTimer() {
        handler.removeCallbacks(timer);
    }

    /** The first (most recent) session that is playing, else the most recent one. */
    private void useController(List<MediaController> controllers) {
        // Example: with sessions [A paused, B playing, C playing], next becomes A, then B, and the
        // loop stops, so B is followed. With [A paused, C stopped], A is followed. An empty or
        // null list gives null.
        MediaController next = null;
        if (controllers != null) {
            for (MediaController c : controllers) {
                if (next == null) next = c;
                if (c.getPlaybackState() != null && c.getPlaybackState().getState() == PlaybackState.STATE_PLAYING) {
                    next = c;
                    break;
                }
            }
        }
        // The old controller is unregistered only when a different session or nothing replaces it.
        // The same session (equal tokens) keeps its single registration.
        if (mediaController != null && (next == null || !next.getSessionToken().equals(mediaController.getSessionToken()))) {
            mediaController.unregisterCallback(mediaCallback);
        }
        // Likewise, a callback is added only for a session not already followed, so one controller
        // never gets it twice.
        if (next != null && (mediaController == null || !next.getSessionToken().equals(mediaController.getSessionToken()))) {
            next.registerCallback(mediaCallback, handler);
        }
        mediaController = next;
    }

    /** Tells the panel's header and the control centre, and runs the progress timer while playing. */
    private void onMediaChanged() {
        // Stopping first keeps at most one timer pending. The first tick comes one second after a
        // playing state is seen; a paused state or no session leaves the timer off.
        stopTimer();
        PlaybackState state = mediaController == null ? null : mediaController.getPlaybackState();
        if (state != null && state.getState() == PlaybackState.STATE_PLAYING) handler.postDelayed(timer, 1000);
        NotificationPanel panel = panel();
        // The header is told only whether there is metadata to show, not the playback state.
        if (panel != null) panel.adapter.setMediaState(hasMedia());
        OverlayService overlay = OverlayService.overlayService;
        if (overlay != null && overlay.controlCenter != null) overlay.controlCenter.updateMediaController();
    }
}
