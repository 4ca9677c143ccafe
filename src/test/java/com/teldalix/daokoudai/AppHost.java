package com.teldalix.daokoudai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldalix.daokoudai.view.activity.welcome.StartActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): plays the host's part. It starts the API stand-in, creates the
 * launcher and then each activity the app starts, with the intent the app built, lets time pass,
 * and prints each screen's visible texts and saves a PNG of it under target/screens. It stops when
 * the app waits for the user. Not part of the test run: mvn test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {

    /** How long the app may go without starting a screen before it is taken to wait for the user. */
    private static final long WAIT_MS = 10000;

    @Test
    public void start() throws Exception {
        ApiStub.server();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        for (int n = 1; screen != null; n++) {
            Intent next = letTimePass(screen, SHOW_MS);
            show(n, screen);
            if (next == null) {
                next = letTimePass(screen, WAIT_MS);
            }
            if (next == null) {
                System.out.println("== the app waits for the user on " + screen.getClass().getSimpleName());
                return;
            }
            screen = create(next);
        }
    }

    /** When a screen is shown: after its requests and images have come. */
    private static final long SHOW_MS = 1500;

    /**
     * Lets up to ms of time pass (the library's threads answer in real time) until the screen
     * starts another; returns that one's intent.
     */
    public static Intent letTimePass(Activity screen, long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    /** Creates the activity an intent the app built names, as the host does. */
    static Activity create(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /**
     * For tests: lets up to ms pass until the screen starts another, checks it is the expected
     * one and creates it with the intent the app built.
     */
    public static <T extends Activity> T follow(Activity screen, Class<T> expected, long ms) throws Exception {
        Intent next = letTimePass(screen, ms);
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError(screen.getClass().getSimpleName() + " started " + next + ", not " + expected.getSimpleName());
        }
        return expected.cast(create(next));
    }

    /** The texts of the shown text views under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    /** Prints the visible texts of the screen and saves a PNG of it. */
    static void show(int n, Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        List<String> texts = texts(root);
        System.out.println("== " + n + " " + screen.getClass().getSimpleName() + ": " + texts);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, n + "-" + screen.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
