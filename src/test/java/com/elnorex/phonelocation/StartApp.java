/*
 * Runs the app under Robolectric as a JUnit test: PhoneLocationServer listens on local port 18765,
 * the package's launcher intent names the first activity, and up to five screens are followed.
 * Each activity is set up, then the main looper advances until that activity starts another or the
 * wait runs out. print then gathers the screen's visible texts into one output line, and the
 * started intent names the next screen.
 */
package com.elnorex.phonelocation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.PhoneLocationServer;

/**
 * The app's start, not a test: the stand-in server, then the launcher activity in Robolectric
 * (MyApplication has started), printing each screen it shows. See README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        PhoneLocationServer server = new PhoneLocationServer(18765);
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (int screens = 0; intent != null && screens < 5; screens++) {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // The condition stores the next started intent as it tests it, so the loop ends
            // holding that intent, or null after 40 steps of 100 ms; null also ends the outer
            // loop.
            for (int i = 0; i < 40 && (intent = shadowOf(activity).getNextStartedActivity()) == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // The real sleep gives threads outside the main looper time to run between steps.
                Thread.sleep(10);
            }
            StringBuilder texts = new StringBuilder();
            print(activity.getWindow().getDecorView(), texts);
            System.out.println("screen: " + activity.getClass().getSimpleName() + " [" + activity.getTitle() + "]" + texts);
        }
        server.stop();
    }

    private static void print(View view, StringBuilder texts) {
        if (view instanceof TextView && view.isShown()) {
            // An empty field shows its hint instead; a null hint appends nothing.
            CharSequence text = ((TextView) view).length() > 0 ? ((TextView) view).getText() : ((TextView) view).getHint();
            texts.append(text == null ? "" : " | " + text);
        }
        // The walk is depth-first, so texts come in layout order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
