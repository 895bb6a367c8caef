/*
 * Drives a first launch by hand. It starts the splash, takes the intent the splash starts, and
 * builds that activity with the same intent. It then prints the visible texts of both screens,
 * followed by the stored voice names and the number of backgrounds.
 */
package com.garbeza.mobicom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garbeza.mobicom.Activities.CallOSplashScreenActivity;
import com.garbeza.mobicom.DB.DatabaseCommands;
import com.garbeza.mobicom.Model.CalloVoiceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android would on a first run, with Robolectric as the host: the launcher
 * activity, then each screen it opens, printed, until the terms screen. Run it with the README's
 * start command; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestHost.start();
        Activity screen = Robolectric.buildActivity(CallOSplashScreenActivity.class).setup().get();
        print(screen);
        Intent[] next = new Intent[1];
        // The array cell keeps the intent from the call that found it, because
        // getNextStartedActivity removes the intent it returns.
        TestHost.idleUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        // The class is resolved from the intent's class name, so whichever screen the splash chose
        // is built, with its own intent, rather than a fixed class.
        Activity terms = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
        print(terms);

        StringBuilder voices = new StringBuilder();
        for (CalloVoiceData voice : new DatabaseCommands(terms).getVoices()) {
            // The separator is added only after the first name, so the voices Kid and Robot print
            // as "Kid, Robot".
            voices.append(voices.length() == 0 ? "" : ", ").append(voice.getVoice_name());
        }
        System.out.println("Catalogue stored: voices " + voices + "; "
                + new DatabaseCommands(terms).getAmbianceSoundData().size() + " backgrounds");
    }

    private static void print(Activity screen) {
        StringBuilder texts = new StringBuilder();
        // Starting from the decor view covers the window's whole view tree, such as an action bar
        // title, not only the content layout.
        collectTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("Screen " + screen.getClass().getSimpleName() + ":" + texts);
    }

    /**
     * Walks the tree depth first. A view that is not VISIBLE is skipped together with its whole
     * subtree, and each non-empty TextView text is added in brackets; Buttons are TextViews, so
     * their labels appear too.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append("]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
