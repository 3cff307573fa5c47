/*
 * Runs the app's screens as a user would under Robolectric: the launch tip and routing, the
 * drawer's tabs, the home list and its refresh broadcast, and the help, about and prepare screens.
 * Helpers read text through the decor view and find the toolbar's navigation button. They also
 * drive the paused main looper, either running due tasks now or advancing its clock so delayed
 * work such as the tip and the drawer slide can finish. Each hand-off is checked through the
 * shadow's next started intent and rebuilt as a new activity.
 */
package com.lanriza.union.token.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import app.store.BasePrefs;
import app.util.DeviceSerial;
import com.lanriza.union.token.Bean.Token;
import com.lanriza.union.token.R;
import com.lanriza.union.token.TestTokens;
import com.lanriza.union.token.UnionTestRunner;
import com.lanriza.union.token.store.TokenStore;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The screens as a user runs them. */
@RunWith(UnionTestRunner.class)
public class ScreensTest {

    @Test
    public void launchShowsTipOnceThenRoutesByGesture() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Dismissing the first-use tip finishes the launch screen, and the flag still reads true,
        // which is also its default.
        firstUseTip().getContentView().findViewById(R.id.dismiss_btn).performClick();
        assertTrue(launch.isFinishing());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("isFirstUse", 0).getBoolean("isFirstUse", true));

        // So a second launch shows the tip again.
        launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        PopupWindow popup = firstUseTip();
        // Confirming closes it and moves on to MainActivity.
        popup.getContentView().findViewById(R.id.confirm_btn).performClick();
        assertFalse(popup.isShowing());
        assertEquals(MainActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());

        // After confirming, launches skip the tip and route by the stored gesture. With none they
        // go to MainActivity; with one they go to GestureActivity, with MainActivity as the "from"
        // target.
        assertEquals(MainActivity.class.getName(), redirect().getComponent().getClassName());
        new BasePrefs(RuntimeEnvironment.getApplication()).putString("otp_gesture", "0124");
        Intent gesture = redirect();
        assertEquals(GestureActivity.class.getName(), gesture.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), gesture.getStringExtra("from"));
    }

    private static PopupWindow firstUseTip() {
        // The tip appears after a delay, so the looper clock is advanced 500 ms first.
        idle(500);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    /** A later run: no tip, the Timer thread starts the next screen after 200 ms. */
    private static Intent redirect() throws InterruptedException {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The Timer runs on a real thread outside the paused looper, so this polls in real time:
        // up to 100 × 20 ms = 2 s.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            Intent next = shadowOf(launch).getNextStartedActivity();
            if (next != null) {
                // Advancing past the tip's delay and still finding the same latest popup shows no
                // tip was opened.
                idle(500);
                assertEquals(before, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
                return next;
            }
        }
        throw new AssertionError("no redirect");
    }

    @Test
    public void drawerSwitchesTabsAndOpensPolicy() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The token list is the first tab.
        assertTab(main, "My tokens", R.id.addToken);
        navButton((Toolbar) main.findViewById(R.id.toolbar)).performClick();
        settle(main);
        // The toolbar's navigation button opens the drawer on the start side.
        assertTrue(main.drawerLayout.isDrawerOpen(GravityCompat.START));

        click(main, R.id.menu_item_home);
        // menu_item_home opens the Security tab, and choosing an item closes the drawer.
        assertTab(main, "Security", R.id.appSerial);
        settle(main);
        assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        click(main, R.id.menu_item_helper);
        assertTab(main, "Help", R.id.ll1);
        click(main, R.id.menu_item_set_gesture);
        assertTab(main, "Gesture settings", R.id.switcher);
        click(main, R.id.menu_item_token_list);
        assertTab(main, "My tokens", R.id.addToken);

        click(main, R.id.menu_item_privacy_policy);
        // The privacy policy leaves the app through an ACTION_VIEW intent on an https address.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("https://"));
    }

    @Test
    public void homeShowsDeviceVersionAndTokensAndRefreshes() {
        // A seeded token is expected to show as in use.
        TestTokens.storeSeeded("11112222", "Bank");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.menu_item_home);
        assertEquals(DeviceSerial.getDeviceSerial(main), text(main, R.id.appSerial));
        assertEquals("V1.0.0", text(main, R.id.appVersion));
        ListView list = main.findViewById(R.id.lv_tokens);
        assertEquals(1, list.getAdapter().getCount());

        TokenStore.saveToken(new Token("33334444", "", "", "", "Mail", ""));
        TokenStore.saveToken(new Token("77778888", "", "2000/01/01 00:00", "AB", "Old", ""));
        // The "uniontoken" local broadcast with refreshInfo "yes" makes the home tab reload its
        // list, picking up the two new tokens.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("uniontoken").putExtra("refreshInfo", "yes"));
        idle(0);
        assertEquals(3, list.getAdapter().getCount());
        // Status text follows the token: the seeded one is In use, the plain one Not activated,
        // and the one with a past date in its third argument Expired.
        assertEquals("11112222 Bank In use", row(list, 0));
        assertEquals("33334444 Mail Not activated", row(list, 1));
        assertEquals("77778888 Old Expired", row(list, 2));
    }

    private static String row(ListView list, int i) {
        // A null convertView asks the adapter for a new row view.
        View v = list.getAdapter().getView(i, null, list);
        return text(v, R.id.code) + " " + text(v, R.id.title) + " " + text(v, R.id.status);
    }

    @Test
    public void helpQuestionOpensAnswerAndBackReturnsToHelpTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.menu_item_helper);
        // Choosing a question finishes MainActivity and opens HelperActivity for it.
        click(main, R.id.ll3);
        assertTrue(main.isFinishing());
        Intent question = shadowOf(main).getNextStartedActivity();
        HelperActivity helper = Robolectric.buildActivity(HelperActivity.class, question).setup().get();
        assertEquals("How do I get a dynamic password?", text(helper, R.id.HelperActivityTitle));

        // Going back from the answer finishes HelperActivity and restarts MainActivity on the Help
        // tab.
        navButton((Toolbar) helper.findViewById(R.id.HelperActivityToolbar)).performClick();
        assertTrue(helper.isFinishing());
        Intent back = shadowOf(helper).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        assertTab(main, "Help", R.id.ll1);
    }

    @Test
    public void aboutShowsVersionWebsitePhoneAndGoesBack() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("V1.0.0", text(about, R.id.about_version));
        about.findViewById(R.id.lanriza_websit).performClick();
        Intent site = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://www.vendor.example", site.getAction() + " " + site.getDataString());
        about.findViewById(R.id.lanriza_phone).performClick();
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:400-555-0100", dial.getAction() + " " + dial.getDataString());

        // Back finishes the about screen, opens TokenActivity and records "has_checked" as "true".
        about.onBackPressed();
        assertTrue(about.isFinishing());
        assertEquals(TokenActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        assertEquals("true", new BasePrefs(about).getString("has_checked"));
    }

    @Test
    public void prepareChecksCodeOfShownDeviceThenOpensGesture() {
        PrepareActivity prepare = Robolectric.buildActivity(PrepareActivity.class).setup().get();
        String device = text(prepare, R.id.device_code);
        // The device code shows as two groups of four digits, e.g. "1234 5678".
        assertTrue(device, device.matches("\\d{4} \\d{4}"));
        // The hint button toggles between the hide prompt and empty text.
        prepare.findViewById(R.id.hint_button).performClick();
        assertEquals(prepare.getString(R.string.click_to_hide), text(prepare, R.id.account_hint));
        prepare.findViewById(R.id.hint_button).performClick();
        assertEquals("", text(prepare, R.id.account_hint));

        TextView input = prepare.findViewById(R.id.dynamic_code);
        View login = prepare.findViewById(R.id.login_button);
        login.performClick();
        assertEquals("Please enter the login code.", ShadowToast.getTextOfLatestToast());
        // The login code is derived from the device digits without the space, e.g. "12345678".
        String code = TestTokens.activationCode(device.replace(" ", ""));
        // Swapping the 12th digit between '0' and '1' makes the code surely wrong.
        input.setText(code.substring(0, 11) + (code.charAt(11) == '0' ? '1' : '0'));
        login.performClick();
        assertEquals("Wrong login code.", ShadowToast.getTextOfLatestToast());
        input.setText("");
        // Typing digit by digit passes each one through the input's formatter.
        for (char c : code.toCharArray()) input.append(String.valueOf(c));
        ((EditText) input).getText().delete(4, 5); // the separator comes back; the cursor stays before it
        assertEquals(2, ((EditText) input).getSelectionStart());
        login.performClick();
        // A right code finishes the prepare screen and opens GestureActivity, which returns to
        // MainActivity.
        assertTrue(prepare.isFinishing());
        Intent gesture = shadowOf(prepare).getNextStartedActivity();
        assertEquals(GestureActivity.class.getName(), gesture.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), gesture.getStringExtra("from"));
    }

    /** Ends the drawer's slide as the next frame would. */
    private static void settle(MainActivity main) {
        // Advances past the slide duration, then lets the drawer apply its final scroll and run
        // what it posts.
        idle(1000);
        main.drawerLayout.computeScroll();
        idle(0);
    }

    private static void assertTab(MainActivity main, String title, int shownId) {
        assertEquals(title, text(main, R.id.tv_center));
        assertTrue(main.findViewById(shownId).isShown());
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs tasks already due without moving the clock.
        idle(0);
    }

    private static String text(Activity activity, int id) {
        // Searches the whole window from its decor view.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View navButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The first ImageButton child is taken as the navigation icon.
            if (toolbar.getChildAt(i) instanceof ImageButton) return toolbar.getChildAt(i);
        }
        throw new AssertionError("no navigation button");
    }

    private static void idle(long ms) {
        // Advances the paused looper's clock by ms, running every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
