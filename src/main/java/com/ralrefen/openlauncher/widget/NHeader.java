/*
 * Builds and drives a header view for the notification drawer. It shows the time, the date, a lock
 * icon and a media player panel fed by the media controller held in
 * NotificationServiceCustom.myService. inflateLayout must run before anything else: it inflates
 * one of two layouts, binds the child views, wires the listeners and applies theme styling from
 * IconPackManager and LauncherPrefs. Callers then push state through refreshMediaInfo and
 * refreshProgress, which queue their work with post, and through setTimeAndDate and
 * updateLockIcon. The transport buttons send a command and schedule a delayed media key as a
 * fallback, and the next media update cancels that key through fallbackPending.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.ralrefen.openlauncher.R;
import com.ralrefen.openlauncher.service.NotificationServiceCustom;
import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.theme.IconPackManager;
import com.ralrefen.openlauncher.theme.ThemeBackground;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alnolor.base.view.TextViewExt;

import app.controlcenter.IntCallback;

import app.launcher.AppManager;
import app.launcher.AppLauncher;
import app.launcher.LauncherPrefs;

import util.DateFormatter;
import util.Logger;

import java.io.InputStream;

/**
 * The header content is added as a single child by inflateLayout. Every view field is null until
 * then. volumeSeekBar and the two aux icons are null-checked wherever they are used, so a layout
 * without them still works.
 */
public class NHeader extends FrameLayout {
    private TextViewExt dateText;
    private TextViewExt timeText;
    private ImageView lockIcon;

    private TextViewExt durationText;
    private TextViewExt positionText;
    private SeekBar mediaSeekBar;
    /**
     * Its max is the controller's maximum volume, set again on each media update, so progress is
     * in the session's own volume steps.
     */
    private SeekBar volumeSeekBar;
    private ImageView auxIconLeft, auxIconRight;
    private ImageView prevButton;
    private ImageView playPauseButton;
    private ImageView nextButton;

    private TextViewExt titleText;
    private TextViewExt artistText;
    private ImageView closeButton;
    /**
     * The visibility of this container is the player's shown or hidden state. The container is
     * also the tap target that opens the app owning the session.
     */
    private ConstraintLayout mediaContainer;
    private ImageView albumArt;
    /**
     * Gets its height from the theme's player background top padding, but only under a custom icon
     * pack and only when that padding is above zero.
     */
    private View artSpacer;
    private ThemeBackground background;

    // Set after a media button press; the next media update then cancels the pending fallback key events.
    private boolean fallbackPending = false;
    /**
     * Guards inflateLayout, so the layout is added to this view at most once.
     */
    private boolean inflated = false;

    /**
     * Inflates nothing. setTimeAndDate, updateLockIcon and applyThemeColors use child views
     * without a guard, so they need inflateLayout to have run first.
     */
    public NHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The current height is reported through onValue. A null listener is allowed.
     */
    private void dispatchHeight(IntCallback listener) {
        if (listener != null)
            listener.onValue(getHeight());
    }

    /**
     * Runs on the UI thread through refreshMediaInfo. It shows and fills the player from the
     * service's current controller, or hides it. Whatever happens in the try block, it then queues
     * a height report for the listener.
     */
    private void updateMediaInfo(boolean visible, IntCallback listener) {
        // getHandler() is null while the view is detached. In that case fallbackPending stays set
        // until an update arrives while attached.
        if (getHandler() != null) {
            if (fallbackPending) {
                fallbackPending = false;
                // Only the 400 ms fallback key events, posted with this view as their token, are
                // dropped; other posts on the window's handler stay.
                getHandler().removeCallbacksAndMessages(NHeader.this);
            }
        }

        // Any exception in this block is swallowed and leaves the views as they were at that
        // point, so the height report below is still queued.
        try {
            if (visible) {
                mediaContainer.setVisibility(View.VISIBLE);
                // Under a custom icon pack, a positive top padding on the theme's player
                // background becomes the spacer height. For example, a padding of 24 gives a
                // spacer 24 high, which pushes the album art down by that amount.
                if (IconPackManager.get().customIconPack()) {
                    if (IconPackManager.get().themeConfig.notification.getBackground_mp() != null
                            && IconPackManager.get().themeConfig.notification.getBackground_mp().getPaddingTop() > 0) {
                        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) artSpacer.getLayoutParams();
                        lp.height = IconPackManager.get().themeConfig.notification.getBackground_mp().getPaddingTop();
                        artSpacer.setLayoutParams(lp);
                    }
                }
                // The theme background is applied on every visible update, whether or not a custom
                // pack is active.
                background.setBg(IconPackManager.get().themeConfig.notification.getBackground_mp());

                // Without the service or without an active controller, the player is hidden even
                // though visible was requested.
                if (NotificationServiceCustom.myService != null && NotificationServiceCustom.myService.getMediaController() != null) {
                    MediaController mediaController = NotificationServiceCustom.myService.getMediaController();

                    // The max is set before the progress because SeekBar clamps progress to its
                    // current max. A louder volume than an older, smaller max would otherwise be
                    // cut off.
                    if (volumeSeekBar != null) {
                        volumeSeekBar.setMax(mediaController.getPlaybackInfo().getMaxVolume());
                        volumeSeekBar.setProgress(mediaController.getPlaybackInfo().getCurrentVolume());
                    }

                    // A null playback state counts as not playing, so the play icon is shown.
                    if (mediaController.getPlaybackState() != null && mediaController.getPlaybackState().getState() == PlaybackState.STATE_PLAYING) {
                        playPauseButton.setImageDrawable(IconPackManager.get().themeConfig.notification.getIc(R.drawable.c_mp_pause));
                    } else {
                        playPauseButton.setImageDrawable(IconPackManager.get().themeConfig.notification.getIc(R.drawable.c_mp_play));
                    }

                    final MediaMetadata metadata = mediaController.getMetadata();
                    // A session without metadata hides the player and stops the service timer,
                    // even when the caller asked for it to be shown. The placeholders are
                    // reset for the next time it is shown.
                    if (metadata == null) {
                        albumArt.setImageResource(R.drawable.aaa);
                        titleText.setText(R.string.placeholder_title);
                        artistText.setText(R.string.placeholder_artist);
                        mediaSeekBar.setMax(0);
                        mediaSeekBar.setProgress(0);
                        mediaContainer.setVisibility(View.GONE);
                        if (NotificationServiceCustom.myService != null) {
                            NotificationServiceCustom.myService.stopTimer();
                        }
                    } else {
                        // Art is looked up as the ART, ALBUM_ART and DISPLAY_ICON bitmaps, in that
                        // order. A recycled bitmap counts as absent, so the next source is tried.
                        Bitmap artBitmap = metadata.getBitmap(MediaMetadata.METADATA_KEY_ART);
                        if (artBitmap == null || artBitmap.isRecycled())
                            artBitmap = metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
                        if (artBitmap == null || artBitmap.isRecycled())
                            artBitmap = metadata.getBitmap(MediaMetadata.METADATA_KEY_DISPLAY_ICON);
                        if (artBitmap == null || artBitmap.isRecycled()) {
                            // When no usable bitmap exists, the matching URIs are tried in the
                            // same order and decoded through the ContentResolver. Any failure
                            // while opening or decoding is ignored, and artBitmap stays null.
                            try {
                                String u = metadata.getString(MediaMetadata.METADATA_KEY_ART_URI);
                                if (TextUtils.isEmpty(u))
                                    u = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ART_URI);
                                if (TextUtils.isEmpty(u))
                                    u = metadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_ICON_URI);
                                if (!TextUtils.isEmpty(u)) {
                                    Uri uri = Uri.parse(u);
                                    try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                                        artBitmap = BitmapFactory.decodeStream(in);
                                    }
                                }
                            } catch (Exception ignore) {
                            }
                        }

                        if (artBitmap != null && !artBitmap.isRecycled()) {
                            // Glide rounds the corners by 12 dp converted to pixels and sets the
                            // drawable asynchronously when it is ready. A cleared load leaves
                            // whatever image is already showing.
                            Glide.with(getContext()).load(artBitmap).apply(RequestOptions.bitmapTransform(new RoundedCorners(DateFormatter.dpToPx(getContext(), 12)))).into(new CustomTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> x) {
                                    albumArt.setImageDrawable(resource);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable d) {
                                }
                            });
                        } else {
                            // With no bitmap from any source, the bundled default drawable is
                            // shown.
                            albumArt.setImageResource(R.drawable.aaa);
                        }

                        // The title falls back from TITLE to DISPLAY_TITLE and then to an empty
                        // string. This keeps it non-null for the equals check below.
                        String newTitle = metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
                        if (newTitle == null) newTitle = metadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE);
                        if (newTitle == null) newTitle = "";

                        // The artist falls back from ARTIST to ALBUM_ARTIST and then to an empty
                        // string.
                        String newArtist = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
                        if (newArtist == null) newArtist = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST);
                        if (newArtist == null) newArtist = "";

                        String newAlbum = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM);
                        if (newAlbum == null) newAlbum = "";

                        // Build display line: "Artist - Album" (if both exist)
                        String finalArtistLine = newArtist;
                        // For example, artist "A" with album "B" gives "A - B". An empty artist
                        // with album "B" gives "B". Artist "A" with an empty album stays "A".
                        if (!TextUtils.isEmpty(newArtist) && !TextUtils.isEmpty(newAlbum)) {
                            finalArtistLine = newArtist + " - " + newAlbum;
                        } else if (TextUtils.isEmpty(newArtist)) {
                            finalArtistLine = newAlbum; // fall back to album if no artist
                        }

                        // Both text views are rewritten together, and only when the title or the
                        // artist line differs from what is on screen.
                        if (!newTitle.equals(titleText.getText().toString()) || !finalArtistLine.equals(artistText.getText().toString())) {
                            titleText.setText(newTitle);
                            artistText.setText(finalArtistLine);
                        }


                        // The seek bar works in whole seconds, and integer division truncates. A
                        // duration of 185400 ms gives a max of 185, and a position of 61999 ms
                        // gives progress 61. A missing duration reads as 0 from MediaMetadata and
                        // gives a max of 0.
                        mediaSeekBar.setMax((int) (metadata.getLong(MediaMetadata.METADATA_KEY_DURATION) / 1000));
                        mediaSeekBar.setProgress((int) (mediaController.getPlaybackState().getPosition() / 1000));

                        // The labels use the same truncated second values as the seek bar, so the
                        // text and the thumb agree.
                        positionText.setText(DateFormatter.formatDuration((int) (mediaController.getPlaybackState().getPosition() / 1000)));
                        durationText.setText(DateFormatter.formatDuration((int) (metadata.getLong(MediaMetadata.METADATA_KEY_DURATION) / 1000)));
                    }

                } else {
                    mediaContainer.setVisibility(View.GONE);
                }

            } else {
                // Hidden on request. Views filled earlier keep their content for the next time the
                // player is shown.
                mediaContainer.setVisibility(View.GONE);
            }
        } catch (Exception ignore) {
        }
        // Queued rather than called directly, so getHeight runs after the queued work that
        // follows, such as the layout pass for the visibility changes above.
        post(() -> dispatchHeight(listener));
    }

    /**
     * Reached through refreshProgress. Only volume, the position label and the seek position are
     * refreshed from the live controller; title, art and duration are left alone. Any exception,
     * including a missing service, is ignored.
     */
    private void updateProgress() {
        try {
            MediaController controller = NotificationServiceCustom.myService.getMediaController();
            if (volumeSeekBar != null) {
                volumeSeekBar.setProgress(controller.getPlaybackInfo().getCurrentVolume());
            }
            positionText.setText(DateFormatter.formatDuration((int) (controller.getPlaybackState().getPosition() / 1000)));
            mediaSeekBar.setProgress((int) (controller.getPlaybackState().getPosition() / 1000));
        } catch (Exception ignore) {
        }
    }

    /**
     * largeLayout chooses between the two layouts. Both must provide every view used here without
     * a null check. Views are bound first, then the listeners are wired, then applyThemeColors
     * runs, and then the custom-pack settings and the final text colours are applied. These later
     * steps run after applyThemeColors, so they replace what it set on title, artist and, in one
     * branch, the close button.
     */
    public void inflateLayout(boolean largeLayout) {
        // Later calls return at once, so the first choice of layout stays for the life of this
        // view.
        if (inflated) return;
        inflated = true;
        // Inflated without a parent and then added with full width and wrapped height, so the
        // header's height follows its content. This is the height that updateMediaInfo later
        // reports.
        final View view = largeLayout ? View.inflate(getContext(), R.layout.nh_l, null) : View.inflate(getContext(), R.layout.nh_m, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        timeText = view.findViewById(R.id.time_clock);
        dateText = view.findViewById(R.id.date_clock);
        lockIcon = view.findViewById(R.id.ic_info);
        durationText = view.findViewById(R.id.tv_duration);
        positionText = view.findViewById(R.id.tv_position);
        mediaSeekBar = view.findViewById(R.id.sb_progress);
        volumeSeekBar = view.findViewById(R.id.sb_volume);
        auxIconLeft = view.findViewById(R.id.iv_20);
        auxIconRight = view.findViewById(R.id.iv_21);
        prevButton = view.findViewById(R.id.iv_1);
        nextButton = view.findViewById(R.id.iv_2);
        playPauseButton = view.findViewById(R.id.iv_25);
        titleText = view.findViewById(R.id.tv_title);
        artistText = view.findViewById(R.id.tv_name);
        closeButton = view.findViewById(R.id.close_icon);
        mediaContainer = view.findViewById(R.id.media_controller_fragment_container);
        albumArt = view.findViewById(R.id.iv_album);
        artSpacer = view.findViewById(R.id.art_spacer);
        background = view.findViewById(R.id.bth_main_bg);
        setupListeners();
        applyThemeColors();
        timeText.setTextColor(IconPackManager.get().themeConfig.notification.getHeader_text_color());
        dateText.setTextColor(IconPackManager.get().themeConfig.notification.getHeader_text_color());
        timeText.setTypeFaceInt(IconPackManager.get().themeConfig.notification.header_time_typeface);
        dateText.setTypeFaceInt(IconPackManager.get().themeConfig.notification.header_date_typeface);
        // These casts require the lock icon, time and date views to sit directly in a LinearLayout
        // in both layouts.
        if (IconPackManager.get().customIconPack()) {
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) lockIcon.getLayoutParams();
            layoutParams1.gravity = IconPackManager.get().themeConfig.notification.getHeader_lock_gravity();

            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) timeText.getLayoutParams();
            layoutParams2.gravity = IconPackManager.get().themeConfig.notification.getHeader_time_gravity();
            // The theme gives the top margins in dp. dpToPx converts them to pixels before they
            // are stored in the layout params.
            layoutParams2.topMargin = DateFormatter.dpToPx(getContext(), IconPackManager.get().themeConfig.notification.getHeader_time_margin_top());
            timeText.setLayoutParams(layoutParams2);

            LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) dateText.getLayoutParams();
            layoutParams3.gravity = IconPackManager.get().themeConfig.notification.getHeader_date_gravity();
            layoutParams3.topMargin = DateFormatter.dpToPx(getContext(), IconPackManager.get().themeConfig.notification.getHeader_date_margin_top());
            dateText.setLayoutParams(layoutParams3);

            durationText.setTextColor(IconPackManager.get().themeConfig.notification.getMp_time_text_color());
            positionText.setTextColor(IconPackManager.get().themeConfig.notification.getMp_time_text_color());

            // The progress drawable and thumb must be LayerDrawables. Layer 0 gets the track
            // colour and layer 1 the progress colour. SRC_IN replaces each layer's colour but
            // keeps its alpha, so the shapes stay the same.
            LayerDrawable layerDrawable = (LayerDrawable) mediaSeekBar.getProgressDrawable();
            layerDrawable.getDrawable(0).setColorFilter(IconPackManager.get().themeConfig.notification.getMp_sb_background_color(), PorterDuff.Mode.SRC_IN);
            layerDrawable.getDrawable(1).setColorFilter(IconPackManager.get().themeConfig.notification.getMp_sb_progress_color(), PorterDuff.Mode.SRC_IN);
            LayerDrawable thumbDrawable = (LayerDrawable) mediaSeekBar.getThumb();
            thumbDrawable.getDrawable(0).setColorFilter(IconPackManager.get().themeConfig.notification.getMp_sb_thumb_color(), PorterDuff.Mode.SRC_IN);

            if (volumeSeekBar != null) {
                LayerDrawable volumeDrawable = (LayerDrawable) volumeSeekBar.getProgressDrawable();
                volumeDrawable.getDrawable(0).setColorFilter(IconPackManager.get().themeConfig.notification.getMp_sb_background_color(), PorterDuff.Mode.SRC_IN);
                volumeDrawable.getDrawable(1).setColorFilter(IconPackManager.get().themeConfig.notification.getMp_sb_progress_color(), PorterDuff.Mode.SRC_IN);
                LayerDrawable volumeThumb = (LayerDrawable) volumeSeekBar.getThumb();
                volumeThumb.getDrawable(0).setColorFilter(IconPackManager.get().themeConfig.notification.getMp_sb_thumb_color(), PorterDuff.Mode.SRC_IN);
            }

            // Under a custom pack, the aux icons are made fully opaque, whatever alpha the layout
            // gives them.
            if(auxIconLeft!=null){
                auxIconLeft.setAlpha(1F);
            }
            if(auxIconRight!=null){
                auxIconRight.setAlpha(1F);
            }

            // Icon style 0 tints the layout's own icons with one colour. Any other value replaces
            // them with the pack's icons: shuffle on the left and bluetooth on the right. The
            // play/pause button starts on the pause icon until updateMediaInfo sets the icon that
            // matches the playback state.
            if (IconPackManager.get().themeConfig.notification.mp_icon_style == 0) {
                prevButton.setColorFilter(IconPackManager.get().themeConfig.notification.getMp_icon_color());
                playPauseButton.setColorFilter(IconPackManager.get().themeConfig.notification.getMp_icon_color());
                nextButton.setColorFilter(IconPackManager.get().themeConfig.notification.getMp_icon_color());
                if(auxIconRight!=null){
                    auxIconRight.setColorFilter(IconPackManager.get().themeConfig.notification.getMp_icon_color());
                }
                if(auxIconLeft!=null){
                    auxIconLeft.setColorFilter(IconPackManager.get().themeConfig.notification.getMp_icon_color());
                }
            } else {
                prevButton.setImageDrawable(IconPackManager.get().themeConfig.notification.getIc(R.drawable.c_mp_last));
                playPauseButton.setImageDrawable(IconPackManager.get().themeConfig.notification.getIc(R.drawable.c_mp_pause));
                nextButton.setImageDrawable(IconPackManager.get().themeConfig.notification.getIc(R.drawable.c_mp_next));
                if(auxIconRight!=null){
                    auxIconRight.setImageDrawable(IconPackManager.get().themeConfig.notification.getIc(R.drawable.c_mp_bluetooth));
                }
                if(auxIconLeft!=null){
                    auxIconLeft.setImageDrawable(IconPackManager.get().themeConfig.notification.getIc(R.drawable.c_mp_shuffle));
                }
            }
        }
        // Runs after applyThemeColors, so the title and artist colours always come from
        // LauncherPrefs in the end.
        titleText.setTextColor(LauncherPrefs.getInstance().getPrimaryTextColor());
        artistText.setTextColor(LauncherPrefs.getInstance().getSecondaryTextColor());
        // Title icon style 0 tints the existing close icon. Any other value swaps in the pack's
        // delete icon, which replaces the night icon that applyThemeColors may have set.
        if (IconPackManager.get().themeConfig.notification.title_icon_style == 0)
            closeButton.setColorFilter(IconPackManager.get().themeConfig.notification.getTitle_icon_color());
        else
            closeButton.setImageDrawable(IconPackManager.get().themeConfig.notification.getTitleIcDelete(R.drawable.cc_close));

    }

    /**
     * Acts only in dark mode without a custom icon pack. Otherwise the layout's defaults stay. It
     * reads child views, so it needs inflateLayout first. The volume bar gets the night progress
     * drawable but keeps its own thumb.
     */
    public void applyThemeColors() {
        if (LauncherPrefs.getInstance().isDarkMode()) {
            if (!IconPackManager.get().customIconPack()) {
                titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.notification_drawer_text_color_dark));
                artistText.setTextColor(ContextCompat.getColor(getContext(), R.color.notification_drawer_text_color_dark));
                closeButton.setImageResource(R.drawable.cc_night_close);
                durationText.setTextColor(ContextCompat.getColor(getContext(), R.color.notification_drawer_text_color_title_dark));
                positionText.setTextColor(ContextCompat.getColor(getContext(), R.color.notification_drawer_text_color_title_dark));
                prevButton.setColorFilter(ContextCompat.getColor(getContext(), R.color.notification_drawer_text_color_dark));
                playPauseButton.setColorFilter(ContextCompat.getColor(getContext(), R.color.notification_drawer_text_color_dark));
                nextButton.setColorFilter(ContextCompat.getColor(getContext(), R.color.notification_drawer_text_color_dark));
                // New drawables are loaded without a theme and replace the layout's ones outright.
                // In dark mode, the tint that the custom-pack branch would apply never reaches
                // them.
                mediaSeekBar.setProgressDrawable(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.sb_progress_drawable_night, null));
                mediaSeekBar.setThumb(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.sb_thumb_night, null));
                if (volumeSeekBar != null) {
                    volumeSeekBar.setProgressDrawable(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.sb_progress_drawable_night, null));
                }
                if(auxIconRight!=null){
                    auxIconRight.setColorFilter(ContextCompat.getColor(getContext(), R.color.notification_drawer_text_color_dark));
                }
                if(auxIconLeft!=null){
                    auxIconLeft.setColorFilter(ContextCompat.getColor(getContext(), R.color.notification_drawer_text_color_dark));
                }
            }
        }
    }

    /**
     * Called once from inflateLayout. Each handler reads NotificationServiceCustom.myService at
     * click time instead of keeping a controller, so it acts on whichever session is current then.
     */
    public void setupListeners() {
        mediaContainer.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    // The notification center is hidden first, so the launched app is not covered
                    // by it.
                    if (OverlayService.overlayService != null && OverlayService.overlayService.notificationCenter != null) {
                        OverlayService.overlayService.notificationCenter.hide(false);
                    }
                    // Opens the app whose package owns the current media session. Any exception on
                    // the way is logged under a short tag instead of being thrown.
                    AppLauncher.launch(getContext(), AppManager.getInstance(getContext()).findApp(NotificationServiceCustom.myService.getMediaController().getPackageName()));
                } catch (Exception e) {
                    Logger.error("cl mp", e);
                }
            }
        });
        // The close action runs three separate try blocks, so a failure in one still lets the next
        // run. First the service closes its controller. Then stop is sent through transport
        // controls together with STOP and CLOSE keys on the controller. Last, the same keys go
        // through AudioManager to whatever session the system routes them to.
        closeButton.setOnClickListener(new OnClickListener() {
            // Runs one second after a close and has the service register its callback again. Any
            // failure is ignored.
            private static void restoreCallback() {
                try {
                    if (NotificationServiceCustom.myService != null) {
                        NotificationServiceCustom.myService.registerCallbackAgain();
                    }
                } catch (Exception ignore) {
                }
            }

            public void onClick(View v) {
                try {
                    if (NotificationServiceCustom.myService != null) {
                        NotificationServiceCustom.myService.closeMediaController();
                    }
                } catch (Exception e) {
                    Logger.log("ivClose nHeader");
                }
                try {
                    NotificationServiceCustom.myService.getMediaController().getTransportControls().stop();
                    NotificationServiceCustom.myService.getMediaController().dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP));
                    NotificationServiceCustom.myService.getMediaController().dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_CLOSE));
                } catch (Exception ignore) {
                }
                try {
                    AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                    audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP));
                    audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_CLOSE));
                } catch (Exception ignore) {
                }
                // Delayed by one second, so the callback is restored only after the stop and close
                // events above have been sent.
                postDelayed(() -> restoreCallback(), 1000);
            }
        });
        prevButton.setOnClickListener(new OnClickListener() {
            // Reads myService and its controller again when it fires, 400 ms after the click.
            private static void sendPrevious() {
                NotificationServiceCustom.myService.getMediaController().dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
            }

            public void onClick(View v) {
                try {
                    NotificationServiceCustom.myService.getMediaController().getTransportControls().skipToPrevious();
                    fallbackPending = true;
                    // The transport-control call goes first. A PREVIOUS key event follows 400 ms
                    // later as a fallback, unless a media update arrives first and cancels it
                    // through fallbackPending. sendPrevious reads myService again when it fires.
                    getHandler().postDelayed(() -> sendPrevious(), NHeader.this, 400);
                } catch (Exception ignore) {
                }
            }
        });
        playPauseButton.setOnClickListener(new OnClickListener() {
            // Unlike the previous and next fallbacks, the play and pause fallbacks reuse the
            // controller captured at click time, even if the session changed meanwhile.
            private static void sendPlay(MediaController controller) {
                controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY));
            }

            private static void sendPause(MediaController controller) {
                controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE));
            }

            // The branch follows the state at click time. Playing leads to pause plus a PAUSE
            // fallback. Any other state, such as paused, stopped or buffering, leads to play plus
            // a PLAY fallback. As with the other buttons, a media update within 400 ms cancels the
            // fallback.
            public void onClick(View v) {
                try {
                    MediaController controller = NotificationServiceCustom.myService.getMediaController();
                    // A null playback state throws here and is logged, so no command or fallback
                    // is sent.
                    if (controller.getPlaybackState().getState() == PlaybackState.STATE_PLAYING) {
                        controller.getTransportControls().pause();
                        fallbackPending = true;
                        getHandler().postDelayed(() -> sendPause(controller), NHeader.this, 400);
                    } else {
                        controller.getTransportControls().play();
                        fallbackPending = true;
                        getHandler().postDelayed(() -> sendPlay(controller), NHeader.this, 400);
                    }
                } catch (Exception e) {
                    Logger.error("play pause notification mp controller", e);
                }
            }
        });
        nextButton.setOnClickListener(new OnClickListener() {
            // Like sendPrevious, it looks up the current controller only when the 400 ms fallback
            // fires.
            private static void sendNext() {
                NotificationServiceCustom.myService.getMediaController().dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
            }

            public void onClick(View v) {
                try {
                    // Same sequence as the previous button: skipToNext now, then a NEXT key after
                    // 400 ms unless a media update cancels it. If getHandler() is null, the
                    // exception is swallowed and no fallback is queued.
                    NotificationServiceCustom.myService.getMediaController().getTransportControls().skipToNext();
                    fallbackPending = true;
                    getHandler().postDelayed(() -> sendNext(), NHeader.this, 400);
                } catch (Exception ignore) {
                }
            }
        });

        // Only drags by the user change the volume. Progress set by updateMediaInfo and
        // updateProgress therefore never feeds back into setVolumeTo.
        if (volumeSeekBar != null) {
            volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        try {
                            if (NotificationServiceCustom.myService.getMediaController() != null) {
                                // With a controller, the session's own volume is set. Without one,
                                // STREAM_MUSIC is set directly. Flags of 0 request no system
                                // volume UI in either case.
                                NotificationServiceCustom.myService.getMediaController().setVolumeTo(volumeSeekBar.getProgress(), 0);
                            } else {
                                AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                                if (mAudioManager != null) {
                                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeSeekBar.getProgress(), 0);
                                }
                            }
                        } catch (Exception e) {
                            Logger.error("notification adapter mp controlelẻ sb volume", e);
                        }
                    }
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }

        mediaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Progress is in seconds, so a drag to 90 seeks to 90000 ms. Non-user changes are
            // ignored, so refreshProgress never causes a seek.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    if (fromUser) {
                        if (NotificationServiceCustom.myService.getMediaController() != null) {
                            NotificationServiceCustom.myService.getMediaController().getTransportControls().seekTo(progress * 1000);
                        }
                    }
                } catch (Exception ignore) {
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }


    /**
     * isDeviceLocked true shows the unlock drawable and false shows the lock drawable. The theme's
     * icons are used when header_custom_lock is set, and the built-in ones otherwise.
     */
    public void updateLockIcon(boolean isDeviceLocked) {
        if (IconPackManager.get().themeConfig.notification.header_custom_lock) {
            if (isDeviceLocked) {
                lockIcon.setImageDrawable(IconPackManager.get().themeConfig.notification.getHeader_icon_unlock());
            } else {
                lockIcon.setImageDrawable(IconPackManager.get().themeConfig.notification.getHeader_icon_lock());
            }
        } else if (isDeviceLocked) {
            lockIcon.setImageResource(R.drawable.ic_lock_unlock_24);
        } else {
            lockIcon.setImageResource(R.drawable.ic_lock_24);
        }
    }

    /**
     * Queues the update with View.post, so it runs on the view's UI thread even when this is
     * called from elsewhere. Before the view is attached, View.post holds the work until it is.
     * The listener receives the height through a second post queued from inside the update.
     */
    public void refreshMediaInfo(boolean visible, IntCallback listener) {
        post(() -> updateMediaInfo(visible, listener));
    }

    /**
     * Queues only the light refresh of volume and position. Title, art and visibility change only
     * through refreshMediaInfo.
     */
    public void refreshProgress() {
        post(NHeader.this::updateProgress);
    }

    /**
     * Both strings are shown exactly as given, so the caller does all formatting. inflateLayout
     * must have run first.
     */
    public void setTimeAndDate(String currentTimeText, String currentDateText) {
        timeText.setText(currentTimeText);
        dateText.setText(currentDateText);
    }
}
