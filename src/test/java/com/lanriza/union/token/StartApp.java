/*
 * Follows at most three screens from LaunchActivity and prints each screen's visible text. If a
 * popup is showing, its text is printed too and its confirm button is tapped. Each step moves on
 * to whatever activity the screen started, rebuilt from that intent; output goes to standard out
 * and nothing is asserted.
 */
package com.lanriza.union.token;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.lanriza.union.token.Activity.LaunchActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * README's start command: Robolectric hosts the app, launches LaunchActivity as the launcher
 * would, and prints what each screen shows; a screen that starts another is followed.
 */
@RunWith(UnionTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Activity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The cap of three screens also stops two screens that start each other from looping
        // forever.
        for (int screen = 0; screen < 3 && activity != null; screen++) {
            // Runs main-looper work posted within a second, such as delayed navigation, before the
            // screen is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            System.out.println("== " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView());
            // The latest popup may belong to an earlier screen, so only one that is still showing
            // is printed and confirmed.
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (popup != null && popup.isShowing()) {
                System.out.println("-- popup");
                print(popup.getContentView());
                System.out.println("(tap: confirm)");
                popup.getContentView().findViewById(R.id.confirm_btn).performClick();
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Building from the intent keeps its extras; a screen that started nothing ends the
            // loop.
            activity = next == null ? null : (Activity) Robolectric.buildActivity(classOf(next), next).setup().get();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // A ClassNotFoundException is wrapped in an unchecked exception, so an unknown class
            // fails the run.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view) {
        // INVISIBLE and GONE views end the walk here, so their children are not printed either.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped; the walk goes depth first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
