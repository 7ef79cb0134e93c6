/*
 * Steps through the app's screens one after another. run resolves the launch intent, builds that
 * activity, prints its view tree, then moves the clock one second at a time for up to 30 seconds
 * until the app starts another activity. It repeats this with the new intent and stops when a
 * screen starts nothing in that time. AppTest's setUp also uses registerSound.
 */
package org.melridex.mobilemoney;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The app's start: does the host's part as Android would. It starts the launcher activity, lets the
 * clock run, starts each activity the app asks for and prints each screen. It types and taps nothing.
 * Run it with `mvn -q test -Dtest=RunApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    /** Robolectric decodes no audio: the raw sound is registered as one second long. */
    static void registerSound() {
        // The media info is looked up by data source, so this URI must equal the one the player is
        // given: the package name followed by the raw resource id.
        String uri = "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.sound;
        // A duration of 1000 ms with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void run() throws Exception {
        registerSound();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> screen = null;
        while (intent != null) {
            // The previous screen is paused and stopped, as happens when another screen covers it.
            // It is destroyed only if it has finished; otherwise it stays stopped.
            if (screen != null) {
                screen.pause().stop();
                if (screen.get().isFinishing()) screen.destroy();
            }
            // The class named in the intent is loaded and built with that intent, so the
            // activity's getIntent returns it.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, intent).setup();
            System.out.println("== " + type.getSimpleName());
            print(screen.get().getWindow().getDecorView().findViewById(android.R.id.content), "");
            // Cleared so that the loop ends unless a new start is seen. Each second of idling runs
            // the timers due in it, so a start is caught at the first check after it happens.
            intent = null;
            for (int second = 0; intent == null && second < 30; second++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
    }

    /**
     * Prints one line per view, depth first, indenting each level of children by two more spaces.
     * A line gives the class, the resource entry name when the view has an id, quoted text for a
     * TextView, and (hidden) when the view is invisible or gone.
     */
    private static void print(View view, String indent) {
        String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String shown = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + shown);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
