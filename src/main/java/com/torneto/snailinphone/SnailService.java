/*
 * Runs a foreground service that, after a delay, puts a snail picture over other apps and walks it
 * toward random points that keep it wholly on the screen. onStartCommand reads the extras, posts
 * the notification and schedules showSnail. showSnail adds the overlay window and starts a step
 * loop that reposts itself every 40 ms on a main-looper handler. params, targetX and targetY are
 * shared by addSnail, pickTarget and crawl: params holds the current position and size, and the
 * targets hold where the snail heads next. onDestroy drops every pending post and removes the
 * window.
 */
package com.torneto.snailinphone;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.Random;

/**
 * Shows a snail that crawls over other apps. Extras: bundle.delay.time (seconds before it
 * appears), bundle.flies_size (the picture is drawn size + 1 times its own size) and
 * bundle.transparent.icon (the notification's small icon).
 */
public class SnailService extends Service {
    private static final String CHANNEL_ID = "snail";
    private static final int NOTIFICATION_ID = 1;
    /**
     * With STEP_PIXELS this gives 3 pixels every 40 ms, about 75 pixels a second.
     */
    private static final long STEP_MILLIS = 40;
    private static final int STEP_PIXELS = 3;

    /**
     * The window is added and moved from the main thread. Both runnables go through this one
     * handler, so one removeCallbacksAndMessages call stops both.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private WindowManager windowManager;
    private ImageView snail;
    private WindowManager.LayoutParams params;
    /**
     * Set in onStartCommand and read only when addSnail builds the window, so a later start does
     * not resize a snail already shown.
     */
    private int size;
    private int targetX;
    private int targetY;

    private final Runnable showSnail = new Runnable() {
        @Override
        public void run() {
            addSnail();
        }
    };

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            crawl();
            // Reposts itself after each step, so the loop runs until onDestroy removes it.
            handler.postDelayed(this, STEP_MILLIS);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        size = intent.getIntExtra("bundle.flies_size", 0);
        // Called on every start command, so the icon choice of the latest start is shown.
        startForeground(NOTIFICATION_ID, buildNotification(intent.getBooleanExtra("bundle.transparent.icon", false)));
        // A repeated start replaces a pending appearance rather than adding a second one. Once the
        // snail is shown, no new appearance is scheduled.
        handler.removeCallbacks(showSnail);
        if (snail == null) {
            // The delay is in seconds, e.g. 30 becomes 30000 ms. The long multiply keeps large
            // values from overflowing int. A missing extra gives 0, so the snail appears on the
            // next pass of the main looper.
            handler.postDelayed(showSnail, intent.getIntExtra("bundle.delay.time", 0) * 1000L);
        }
        // The system doesn't recreate a killed service with a null intent, which the extras reads
        // above rely on.
        return START_NOT_STICKY;
    }

    private Notification buildNotification(boolean transparentIcon) {
        Notification.Builder builder;
        // API 26+ needs a channel before posting; creating an existing channel again with the same
        // values does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // Tapping the notification opens the main screen.
        return builder.setSmallIcon(transparentIcon ? R.drawable.ic_transparent : R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.snail_running))
                .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, LoadingActivity.class), 0))
                .build();
    }

    /**
     * Adds the picture as an overlay that takes no focus and no touches, so the phone stays
     * usable under it, and starts the crawl.
     */
    private void addSnail() {
        snail = new ImageView(this);
        snail.setImageResource(R.drawable.snail);
        Drawable picture = snail.getDrawable();
        // API 26+ only allows TYPE_APPLICATION_OVERLAY for app overlays; older releases use
        // TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // For example, size 1 and a 100 x 80 picture give a 200 x 160 window.
        params = new WindowManager.LayoutParams(
                picture.getIntrinsicWidth() * (size + 1), picture.getIntrinsicHeight() * (size + 1), type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        // x and y then measure the picture's top-left corner from the screen's top-left, which are
        // the ranges pickTarget draws from.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        // The first pick becomes the starting spot and the second the first goal, so the snail
        // does not start on its target.
        pickTarget();
        params.x = targetX;
        params.y = targetY;
        pickTarget();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(snail, params);
        // The first step comes one interval after the snail appears.
        handler.postDelayed(step, STEP_MILLIS);
    }

    /**
     * A random point at which the whole picture is on the screen.
     */
    private void pickTarget() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // nextInt's bound is exclusive, so the +1 lets the right edge touch the screen edge. For
        // example, width 1080 and picture 200 give nextInt(881), so x is 0..880 and the right edge
        // is at most 1080. Math.max keeps the bound at least 1 when the picture is wider than the
        // screen, and x is then 0.
        targetX = random.nextInt(Math.max(1, metrics.widthPixels - params.width + 1));
        targetY = random.nextInt(Math.max(1, metrics.heightPixels - params.height + 1));
    }

    /**
     * Moves a few pixels toward the target, turned to its heading; a reached target gives way to
     * a new one.
     */
    private void crawl() {
        int dx = targetX - params.x;
        int dy = targetY - params.y;
        double distance = Math.hypot(dx, dy);
        // Within one step it snaps exactly onto the target and picks the next one, so it never
        // overshoots or jitters around the point. The rotation keeps the last heading.
        if (distance <= STEP_PIXELS) {
            params.x = targetX;
            params.y = targetY;
            pickTarget();
        } else {
            // Moves 3 pixels along the straight line to the target, with each axis rounded. For
            // example, dx 30 and dy 40 give distance 50, so x grows by round(1.8) = 2 and y by
            // round(2.4) = 2.
            params.x += (int) Math.round(dx * STEP_PIXELS / distance);
            params.y += (int) Math.round(dy * STEP_PIXELS / distance);
            // 0 degrees points toward growing x. Screen y grows downward, so a target straight
            // below (dx 0, dy > 0) gives 90.
            snail.setRotation((float) Math.toDegrees(Math.atan2(dy, dx)));
        }
        // Applies both the step and the snap to the window.
        windowManager.updateViewLayout(snail, params);
    }

    @Override
    public void onDestroy() {
        // A null token removes every post: a showSnail still waiting out its delay, and the next
        // step.
        handler.removeCallbacksAndMessages(null);
        // snail is still null when the service is destroyed before the delay ran out, and then
        // there is no window to remove.
        if (snail != null) {
            windowManager.removeView(snail);
            snail = null;
        }
        // Lets the main screen show Start on its next resume.
        AppPrefs.setPressedStart(this, false);
        super.onDestroy();
    }
}
