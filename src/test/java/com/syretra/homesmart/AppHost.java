package com.syretra.homesmart;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.syretra.homesmart.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Plays the part of Android for the app under Robolectric: it starts the activities and services
 * that the app asks for, keeps the back stack, and runs the main looper while the app's threads
 * talk to the stand-ins. Simulated time only moves when a test calls {@link #advance(long)}.
 */
public class AppHost {

    /** Media of the splash: this long, as the host's player would report it. */
    public static final int SPLASH_MEDIA_MILLIS = 1000;

    /** Any other media, the phone's ringtones: longer than a test runs, so a looping ring never ends. */
    public static final int RINGTONE_MEDIA_MILLIS = 24 * 60 * 60 * 1000;

    /** The device's id (ANDROID_ID), 16 characters: the app's UUID is this id as it is. */
    public static final String DEVICE_ID = "5a1d2c3b4e6f7081";

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    private final boolean verbose = Boolean.getBoolean("host.verbose");

    /** Starts the program as the launcher does, from SplashActivity. */
    public static AppHost launch() {
        DataSource splashSound = DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.ringtone1);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(
                dataSource.equals(splashSound) ? SPLASH_MEDIA_MILLIS : RINGTONE_MEDIA_MILLIS, 0));
        AppHost host = new AppHost();
        if (Boolean.getBoolean("host.log")) {
            ShadowLog.stream = System.out;
        }
        // a device has an id of its own
        Settings.Secure.putString(host.app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        host.start(new Intent(host.app, SplashActivity.class));
        return host;
    }

    /** Starts an activity as Android would for an intent sent from outside the app. */
    public Activity start(Intent intent) {
        if (!stack.isEmpty()) {
            top().pause().stop();
        }
        Class<? extends Activity> type = activityClass(intent);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        stack.add(controller);
        startServices();
        say("screen: " + type.getSimpleName());
        return controller.get();
    }

    public Activity current() {
        return stack.isEmpty() ? null : top().get();
    }

    /** Runs what is due on the main looper and follows the activities and services started meanwhile. */
    public void step() {
        while (true) {
            // a service that the app started comes up before the next message of the main looper, as on a device
            startServices();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                start(next);
            }
            shadowOf(Looper.getMainLooper()).idle();
            // a finishing activity goes wherever it stands; Android resumes the top only when it is a live one
            boolean moved = false;
            boolean topGone = false;
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    ActivityController<? extends Activity> done = stack.remove(i);
                    boolean wasTop = i == stack.size();
                    (wasTop ? done.pause().stop() : done).destroy();
                    topGone |= wasTop;
                    moved = true;
                }
            }
            if (topGone && !stack.isEmpty()) {
                top().restart().resume();
                say("screen: " + top().get().getClass().getSimpleName());
            }
            if (!moved && shadowOf(app).peekNextStartedActivity() == null && shadowOf(app).peekNextStartedService() == null) {
                return;
            }
        }
    }

    /** Moves simulated time on (timers, delayed posts, media), then steps. */
    public void advance(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
        step();
    }

    /** Steps until the condition holds, for at most the given real time. */
    public void waitUntil(String what, long realMillis, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + realMillis;
        while (true) {
            step();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception ignored) {
                // not yet
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + "; screen is " + (current() == null ? "none" : current().getClass().getSimpleName()));
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Waits until the app shows the given screen and returns it. */
    public <T extends Activity> T waitForScreen(final Class<T> type, long realMillis) {
        waitUntil(type.getSimpleName(), realMillis, () -> type.isInstance(current()));
        return type.cast(current());
    }

    /** Stops every activity and service that is still alive. */
    public void shutDown() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                stack.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        stack.clear();
        for (ServiceController<? extends Service> service : services) {
            try {
                service.destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        services.clear();
    }

    private boolean startServices() {
        boolean started = false;
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            startService(service);
            started = true;
        }
        return started;
    }

    private void startService(Intent intent) {
        Class<? extends Service> type = serviceClass(intent);
        for (ServiceController<? extends Service> running : services) {
            if (type.isInstance(running.get())) {
                running.withIntent(intent).startCommand(0, services.size() + 1);
                return;
            }
        }
        ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create().startCommand(0, 1);
        services.add(controller);
        say("service: " + type.getSimpleName());
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Service> serviceClass(Intent intent) {
        try {
            return (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Prints a line of the host's report when -Dhost.verbose=true. */
    public void say(String line) {
        if (verbose) {
            System.out.println("APP " + line);
        }
    }
}
