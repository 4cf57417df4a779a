/*
 * Starts the app under Robolectric, with a local server seeded with data, and reports the first
 * screen the launcher opens. The launcher activity is found through the package manager and built.
 * The main looper then runs in 100 ms steps until that activity starts an intent that names a
 * component. That intent is built and shown in turn. The second screen's visible text views are
 * walked depth-first and printed, and its decor view is drawn into a bitmap saved as a PNG. The
 * server is started before the launch and stopped in a finally block, so a launch that throws
 * still stops it.
 */
package com.m.seek.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import server.SeekServer;
import server.Store;

/**
 * Starts the app the way Android does, with Robolectric as its host and the server stand-in on this
 * machine: the Application from the manifest, then the launcher activity, whose own flow (timers,
 * requests) runs until it opens the next screen. Prints that screen's visible texts and saves a PNG
 * of it. Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before the launcher is built, so requests sent from the launcher's own flow find
        // a server to answer them.
        SeekServer server = new SeekServer(Store.seeded()).startConfigured();
        try {
            // 60 gives runUntilStarted 600 steps of 100 ms of looper time each.
            Activity next = launch(60);
            System.out.println("next screen: " + next.getClass().getName());
            for (String text : visibleTexts(next.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
            // A relative path, so it resolves against the working directory, which is the project
            // root in a Maven run.
            File png = new File("target/start-screen.png");
            save(next.getWindow().getDecorView(), png);
            System.out.println("screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /** Opens the launcher activity and runs the app until it starts another one; returns that one, shown. */
    static Activity launch(int seconds) {
        // The intent is limited to this app's package, so the package manager matches the
        // manifest's MAIN/LAUNCHER activity and not another app's.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        // setClassName fills in the component, which start() reads to load the activity class.
        Activity first = start(main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name));
        Intent started = runUntilStarted(first, seconds);
        // A null here means every step ran without the launcher starting a screen of the app.
        if (started == null) {
            throw new AssertionError(first.getClass().getName() + " opened no other screen in " + seconds + " s");
        }
        Activity next = start(started);
        // Two seconds of looper time let the new screen's posted work run before its views are
        // read and drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return next;
    }

    /** Lets the activity's timers and requests run, in steps of 100 ms, until it starts another activity. */
    static Intent runUntilStarted(Activity activity, int seconds) {
        // seconds * 10 steps of 100 ms: for 60 that is 600 steps, so 60 s of looper time plus 600
        // × 20 ms = 12 s of real sleep.
        for (int i = 0; i < seconds * 10; i++) {
            Intent started = shadowOf(activity).getNextStartedActivity();
            // Only an intent with a component counts as a screen of the app.
            // getNextStartedActivity takes an intent off the queue, so an implicit one is logged
            // below and the loop moves on.
            if (started != null && started.getComponent() != null) {
                return started;
            }
            if (started != null) {
                System.out.println("(not a screen of the app: " + started + ")");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20); // requests answer on other threads
            } catch (InterruptedException e) {
                // Sets the interrupt flag again, so code further up can still see the interrupt.
                Thread.currentThread().interrupt();
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) {
        try {
            // The class is loaded by the name in the intent's component, so the intent must carry
            // one. launch() passes only such intents.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            // setup() runs create, start, postCreate, resume and visible, so the returned activity
            // has a window that has been laid out.
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first in child order. A view that is not VISIBLE is skipped along with its whole
     * subtree. Text is trimmed, and a hint is added in brackets only when the text is empty. For
     * example, an EditText with empty text and hint "Name" yields "[Name]".
     */
    static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
            CharSequence hint = ((TextView) view).getHint();
            // A text made only of spaces is not empty by this test, so it yields neither its
            // trimmed text, which is dropped above, nor its hint.
            if ((text == null || text.length() == 0) && hint != null && hint.length() > 0) {
                texts.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(visibleTexts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    static void save(View root, File png) throws Exception {
        // Math.max(1, …) keeps createBitmap from being given a zero size when the root has not
        // been laid out. Such a root gives a 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target/ or any other missing parent before the stream opens the file.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
