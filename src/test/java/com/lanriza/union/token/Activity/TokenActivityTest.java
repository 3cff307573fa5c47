/*
 * Drives TokenActivity under Robolectric against a MockWebServer that stands in for the update and
 * time servers, whose addresses reach the app through system properties set before each activity
 * is built. Tests seed tokens through TestTokens, open the screen with an index and a challenge
 * extra, and recompute the expected code with TokenHelper. TokenHelper gets the token's seed and a
 * minute counter read from the same shadow clock the app uses. setUp pins that clock, so counter
 * and countdown values are fixed, and idleFor on the main looper moves both the clock and the
 * app's scheduled work forward.
 */
package com.lanriza.union.token.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import app.store.BasePrefs;
import app.token.TokenHelper;
import com.lanriza.union.token.Bean.Token;
import com.lanriza.union.token.R;
import com.lanriza.union.token.TestTokens;
import com.lanriza.union.token.UnionTestRunner;
import com.lanriza.union.token.store.TokenStore;
import com.lanriza.union.token.view.ProgressBar;
import java.time.Duration;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.TimeUnit;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;

@RunWith(UnionTestRunner.class)
@Config(instrumentedPackages = "com.lanriza.union.token.Activity")
public class TokenActivityTest {
    /**
     * JUnit builds one instance per test, so each test gets a fresh server with an empty response
     * queue.
     */
    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Expected codes come from the same helper the app uses, so no code is hard-coded in the
     * assertions.
     */
    private final TokenHelper helper = new TokenHelper(app);

    @Before
    public void setUp() throws Exception {
        server.start();
        // the clock the app reads (Robolectric's, as the package is instrumented) at a real date
        SystemClock.setCurrentTimeMillis(1_800_000_000_000L);
        // nothing listens on port 1: the time sync fails at once unless a test serves it
        System.setProperty("union.time.url", "http://127.0.0.1:1/");
        System.setProperty("union.update.url", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * setup() runs create, start and resume before views are read; the extras carry the token
     * index and challenge code the activity reads.
     */
    private TokenActivity open(int index, String challenge) {
        Intent intent = new Intent().putExtra("token_index", index).putExtra("challengeCode", challenge);
        return Robolectric.buildActivity(TokenActivity.class, intent).setup().get();
    }

    private static String text(TokenActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Minute counter of the shadow clock shifted by gap: at the pinned 1_800_000_000_000 ms with
     * gap 0 it is 1_800_000_000_000 / 60000 = 30_000_000.
     */
    private static int counter(long gap) {
        return (int) ((ShadowSystem.currentTimeMillis() + gap) / 60000);
    }

    /**
     * Seconds left in the current minute: at the pinned time 1_800_000_000 % 60 is 0, so it gives
     * 60, and seven idled seconds later 53.
     */
    private static long secondsLeft() {
        return 60 - ShadowSystem.currentTimeMillis() / 1000 % 60;
    }

    @Test
    public void showsCodeCountsDownSwitchesTokenAndGoesBack() {
        Token first = TestTokens.storeSeeded("111122223333", "Alpha");
        Token second = TestTokens.storeSeeded("555566667777", "Beta");
        TokenActivity activity = open(0, "");

        // The account text shows the serial's first eight digits split by a dash, so 111122223333
        // becomes 1111-2222.
        assertEquals("1111-2222", text(activity, R.id.token_account));
        assertEquals("Alpha", text(activity, R.id.token_name));
        // Six-digit code for the first token at the current minute, with no time gap.
        assertEquals(helper.generateCode(first.getSeed(), counter(0), 6, 0), text(activity, R.id.token_code));
        ProgressBar bar = activity.findViewById(R.id.token_progress);
        assertEquals(60, bar.getMaxCount(), 0);
        // The bar counts down within a 60-second window and starts at secondsLeft for the pinned
        // clock.
        assertEquals(secondsLeft(), bar.getCurrentCount(), 0);
        // Idling advances the shadow clock along with the looper, so the bar must have ticked down
        // to 53 to still match.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(secondsLeft(), bar.getCurrentCount(), 0);

        // Tapping the token header opens a popup list of stored tokens; picking position 1 selects
        // the second token, which first asks for a challenge code.
        activity.findViewById(R.id.token_item).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.lv_token_popup);
        list.getAdapter().getView(1, null, list).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.challenge_code)).setText("4711");
        dialog.findViewById(R.id.ok_btn).performClick();
        // Runs the switch posted to the main looper before the popup, the dialog and the fields
        // are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(popup.isShowing());
        assertFalse(dialog.isShowing());
        assertEquals("5555-6666", text(activity, R.id.token_account));
        assertEquals("Beta", text(activity, R.id.token_name));
        // With a challenge entered, the code comes from the challenge variant, keyed by the second
        // token's seed.
        assertEquals(helper.generateCodeWithChallenge(second.getSeed(), counter(0), 6, "4711", 0),
                text(activity, R.id.token_code));

        // Clicks every ImageButton among the toolbar's children, where the navigation button sits;
        // that click must start MainActivity and finish this screen.
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void timeSyncStoresServerGapAndCodeFollowsIt() throws Exception {
        Token token = TestTokens.storeSeeded("111122223333", "Alpha");
        String date = "Mon, 05 Jan 2037 10:20:30 GMT";
        // The Date header is the whole answer; the app derives the stored gap from it.
        server.enqueue(new MockResponse().setHeader("Date", date));
        // Overrides the unreachable address set in setUp, so this test's time request reaches the
        // mock server.
        System.setProperty("union.time.url", server.url("/").toString());
        // An index of -1 and a null challenge still show the stored token, whose code is asserted
        // below.
        TokenActivity activity = open(-1, null);

        // Waits up to five seconds for the time request before polling for the stored result.
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
        BasePrefs settings = new BasePrefs(app);
        // The gap is written off the main thread, so this polls for up to 250 × 20 ms = 5 s until
        // gap_of_time is no longer empty.
        for (int i = 0; i < 250 && settings.getString("gap_of_time").isEmpty(); i++) Thread.sleep(20);
        // Expected gap is the server's time minus the pinned clock; the one-second tolerance
        // covers the Date header's whole-second resolution.
        long gap = ZonedDateTime.parse(date, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli()
                - ShadowSystem.currentTimeMillis();
        assertEquals(gap, Long.parseLong(settings.getString("gap_of_time")), 1000);
        // Lets the screen refresh once, so the shown code uses the stored gap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The counter is shifted by the gap, so the code follows the server's minute rather than
        // the device's.
        assertEquals(helper.generateCode(token.getSeed(), counter(gap), 6, 0), text(activity, R.id.token_code));
    }

    @Test
    public void withoutSeededTokenGoesBackToMain() {
        // A token with an empty seed is not activated; even built without extras and only created,
        // the activity must redirect to MainActivity and finish.
        TokenStore.init(app);
        TokenStore.saveToken(new Token("111122223333", "", "", "", "Alpha", ""));
        TokenActivity activity = Robolectric.buildActivity(TokenActivity.class).create().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void betaUserIsOfferedOnlyNewerVersion() throws Exception {
        TestTokens.storeSeeded("111122223333", "Alpha");
        // With isBeta true, the activity's update check compares the app against the server's
        // version.
        new BasePrefs(app).putString("isBeta", "true");
        // The first open gets version 1, the same as the app, which must show no dialog.
        server.enqueue(UpdateCheckTest.version("1"));
        open(0, "");
        // Queued before the second open so that its request gets version 2, since MockWebServer
        // answers requests in queue order.
        server.enqueue(UpdateCheckTest.version("2"));
        // Takes the first open's request, so awaitAnswer below consumes the second one.
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
        TokenActivity activity = open(0, "");
        UpdateCheckTest.awaitAnswer(server);
        assertEquals(1, ShadowDialog.getShownDialogs().size()); // none for the same version
        // The positive button of the update dialog starts an intent whose data is the release APK
        // on the update server.
        UpdateCheckTest.press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(server.url("/UnionToken-release.apk").toString(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
