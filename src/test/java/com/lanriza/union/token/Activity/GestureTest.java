/*
 * Exercises the gesture lock under Robolectric: creating a gesture from the settings switch, being
 * sent to unlock when MainActivity restarts, resetting from settings, and switching the lock off.
 * It also covers what GestureUnlockListener.verify answers in each mode. The stored gesture lives
 * under "otp_gesture" in BasePrefs as the drawn cell digits. The mode travels in the "for" extra
 * and the caller in "from". The static GestureActivity.bypassGesture flag is shared across tests,
 * so each test sets it first.
 */
package com.lanriza.union.token.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.Switch;
import android.widget.TextView;
import app.store.BasePrefs;
import com.lanriza.union.token.R;
import com.lanriza.union.token.UnionTestRunner;
import com.lanriza.union.token.view.GestureLockView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(UnionTestRunner.class)
public class GestureTest {

    /** Create from the settings switch, lock on coming back, unlock, reset, switch off. */
    @Test
    public void createLockUnlockResetAndSwitchOff() throws Exception {
        GestureActivity.bypassGesture = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu_item_set_gesture).performClick();
        idle();
        // With the switch off, clicking it opens GestureActivity in create mode.
        main.findViewById(R.id.switcher).performClick();
        GestureActivity lock = open(main, GestureActivity.class).get();
        assertEquals("Create a gesture", text(lock, R.id.GestureActivityTitle));
        // Cells 0, 1, 4, 7: top-left, top-middle, then down the middle column.
        draw(lock, "0147");
        assertEquals("Draw the gesture again to confirm.", lock.statusText.getText().toString());
        Thread.sleep(1200); // the view takes touches again 1 s after a lift
        draw(lock, "0147");
        // The matching second draw stores the gesture and returns to the settings tab with the
        // switch on.
        ActivityController<MainActivity> back = open(lock, MainActivity.class);
        assertEquals("Gesture settings", text(back.get(), R.id.tv_center));
        assertTrue(((Switch) back.get().findViewById(R.id.switcher)).isChecked());

        // Leaving and coming back with a gesture set finishes MainActivity and starts
        // GestureActivity in unlock mode.
        back.pause().stop().restart();
        assertTrue(back.get().isFinishing());
        lock = open(back.get(), GestureActivity.class).get();
        assertEquals("Unlock", text(lock, R.id.GestureActivityTitle));
        draw(lock, "0147");
        main = open(lock, MainActivity.class).get();
        assertEquals("Gesture settings", text(main, R.id.tv_center));

        // Settings first asks for the current gesture, then opens a fresh create screen for the
        // new one.
        main.findViewById(R.id.llSettings).performClick();
        lock = open(main, GestureActivity.class).get();
        draw(lock, "0147");
        lock = open(lock, GestureActivity.class).get();
        assertEquals("Create a gesture", text(lock, R.id.GestureActivityTitle));
        draw(lock, "258");
        Thread.sleep(1200);
        draw(lock, "258");
        main = open(lock, MainActivity.class).get();
        // After storing, the create screen starts nothing beyond MainActivity.
        assertNull(shadowOf(lock).getNextStartedActivity());
        assertEquals("258", prefs().getString("otp_gesture"));

        main.findViewById(R.id.menu_item_set_gesture).performClick();
        idle();
        // Switching off also requires the current gesture, after which the stored value is cleared
        // to empty.
        main.findViewById(R.id.switcher).performClick();
        lock = open(main, GestureActivity.class).get();
        draw(lock, "258");
        main = open(lock, MainActivity.class).get();
        assertFalse(((Switch) main.findViewById(R.id.switcher)).isChecked());
        assertEquals("", prefs().getString("otp_gesture"));
    }

    /** The listener's wrong entries: nothing is stored or opened, and the prompt comes back. */
    @Test
    public void wrongEntries() throws Exception {
        GestureActivity.bypassGesture = false;
        // An empty stored gesture with no mode gives the create screen.
        GestureActivity create = lock("", null);
        GestureUnlockListener listener = new GestureUnlockListener(create);
        // In create mode the first entry is accepted and a differing second is rejected,
        // discarding the first. So "678" then starts over as a new first entry.
        assertTrue(listener.verify("345"));
        assertFalse(listener.verify("678"));
        assertEquals("The two gestures differ. Draw a new one.", create.statusText.getText().toString());
        assertTrue(listener.verify("678"));
        assertEquals("Draw the gesture again to confirm.", create.statusText.getText().toString());

        GestureActivity unlock = lock("012", null), off = lock("012", "off");
        assertFalse(new GestureUnlockListener(unlock).verify("345"));
        assertEquals("Wrong gesture. Try again.", unlock.statusText.getText().toString());
        // Wrong entries are refused in unlock and off modes alike.
        assertFalse(new GestureUnlockListener(off).verify("345"));

        GestureActivity reset = lock("012", "reset");
        assertFalse(new GestureUnlockListener(reset).verify("345"));
        // In reset mode a wrong entry sends the user back to MainActivity and leaves bypassGesture
        // false.
        assertEquals(MainActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
        assertFalse(GestureActivity.bypassGesture);

        GestureActivity.bypassGesture = true;
        listener = new GestureUnlockListener(lock("012", null));
        // With bypassGesture set, the first entry passes despite the stored "012" and a second
        // does not; the flag stays set.
        assertTrue(listener.verify("345"));
        assertFalse(listener.verify("678"));
        assertTrue(GestureActivity.bypassGesture);
        GestureActivity.bypassGesture = false;

        // Past the 1 s touch delay, none of these screens has started anything and no verify call
        // has replaced "012". The unlock prompts are also restored.
        Thread.sleep(1200);
        idle();
        for (GestureActivity a : new GestureActivity[] {create, unlock, off}) {
            assertNull(shadowOf(a).getNextStartedActivity());
        }
        assertEquals("012", prefs().getString("otp_gesture"));
        assertEquals("Draw your gesture to unlock.", unlock.statusText.getText().toString());
        assertEquals("Draw your gesture to unlock.", off.statusText.getText().toString());
    }

    private static GestureActivity lock(String gesture, String mode) {
        // Written before setup, so the activity is built with the gesture already in place.
        prefs().putString("otp_gesture", gesture);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GestureActivity.class)
                .putExtra("from", MainActivity.class.getName()).putExtra("for", mode);
        return Robolectric.buildActivity(GestureActivity.class, intent).setup().get();
    }

    private static BasePrefs prefs() {
        return new BasePrefs(RuntimeEnvironment.getApplication());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // Fails unless the next started activity has the expected type; building from that intent
        // keeps its extras.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    /** Draws the cells (0-8, row by row) with the finger. */
    private static void draw(GestureActivity activity, String cells) {
        GestureLockView view = activity.findViewById(R.id.GestureActivityGestureLockView);
        // r is a sixth of the shorter side, so cell centres sit at odd multiples of r, with the
        // grid centred horizontally. E.g. a 600x900 view gives r = 100, left = 0, and cell 4 at
        // (300, 300).
        int r = Math.min(view.getWidth(), view.getHeight()) / 6, left = (view.getWidth() - 6 * r) / 2;
        // The first cell is pressed down; the rest are moved through.
        int action = MotionEvent.ACTION_DOWN;
        for (char c : cells.toCharArray()) {
            int i = c - '0';
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, left + (2 * (i % 3) + 1) * r, (2 * (i / 3) + 1) * r, 0));
            action = MotionEvent.ACTION_MOVE;
        }
        // Lifting ends the gesture, and idling runs what the view posts in response.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }
}
