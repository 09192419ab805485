package testkit;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.backend.Backend;

/**
 * Runs a program under Robolectric as a person would meet it: the backend stand-in serving it,
 * its launcher activity opened, the main looper run, and every activity it starts opened in turn.
 */
public final class Screens {
    private static final List<Activity> opened = new ArrayList<>();
    private static final Map<Activity, ActivityController<? extends Activity>> running = new HashMap<>();

    private Screens() {
    }

    /** Starts the backend stand-in (once per JVM) and opens the program's launcher activity. */
    public static Activity start() {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(launch);
    }

    /** Opens the activity an intent names, as the system would on startActivity. */
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // Activities of an earlier test's application are gone.
            opened.removeIf(a -> a.getApplication() != RuntimeEnvironment.getApplication());
            running.keySet().removeIf(a -> a.getApplication() != RuntimeEnvironment.getApplication());
            // A phone is worked by touch (Robolectric's windows are not in touch mode, where a
            // list that takes the focus from below scrolls to its last row).
            new android.app.Instrumentation().setInTouchMode(true);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            Activity activity = controller.get();
            opened.add(activity);
            running.put(activity, controller);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Ends the activities still open, as the program's process ends with the test: their views
     * detach and stop their presenters (which would otherwise still hear the next test's events).
     */
    public static void end() {
        for (ActivityController<? extends Activity> c : running.values()) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                System.out.println("Ending " + c.get() + ": " + e);
            }
        }
        running.clear();
        opened.clear();
    }

    /**
     * Runs the main looper for the program's {@code seconds}, letting background work finish and
     * opening each activity that the program starts; returns the one on top.
     */
    public static Activity run(int seconds) {
        for (int i = 0; i < seconds * 5; i++) {
            step(200);
        }
        return top();
    }

    /** Runs until the condition holds (at most 20 s of real time); true if it did. */
    public static boolean until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            step(50);
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** The activity that a person sees now: the last one opened that has not finished. */
    public static Activity top() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).isFinishing()) {
                return opened.get(i);
            }
        }
        return null;
    }

    /** Runs the program's clock and the real one (its background work and timers) on by millis. */
    private static void step(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // An activity that finished is paused, stopped and destroyed, as the platform does.
        for (Activity finished : new ArrayList<>(running.keySet())) {
            if (finished.isFinishing()) {
                running.remove(finished).pause().stop().destroy();
            }
        }
        // Nothing draws the window here: a frame is drawn so that view animations run on.
        Activity top = top();
        if (top != null) {
            View decor = top.getWindow().getDecorView();
            frameTime(decor);
            decor.draw(new Canvas(frame(decor)));
        }
        Intent next;
        while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Another package's screen (e.g. WeChat's) is not installed here: the platform has it.
            if (next.getComponent() != null
                    && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                open(next);
            } else {
                System.out.println("Handed to the platform: " + next);
            }
        }
    }

    /** Sets the window's frame time to now, as the platform's drawing does before each frame. */
    private static void frameTime(View decor) {
        try {
            Field info = View.class.getDeclaredField("mAttachInfo");
            info.setAccessible(true);
            Object attachInfo = info.get(decor);
            if (attachInfo != null) {
                Field time = attachInfo.getClass().getDeclaredField("mDrawingTime");
                time.setAccessible(true);
                time.setLong(attachInfo, SystemClock.uptimeMillis());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Bitmap frame(View decor) {
        return Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
    }

    /** The texts shown on the activity's screen, in view order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Prints the screen reached and writes its picture (the test needs native graphics). */
    public static void show(Activity activity, File png) throws IOException {
        System.out.println("Screen: " + activity.getClass().getName());
        System.out.println("Texts: " + texts(activity));
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = frame(decor);
        decor.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
