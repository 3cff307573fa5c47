/*
 * Exercises the app's update check from MainActivity against a MockWebServer whose address goes in
 * through the union.update.url property. Each test queues the server's JSON answer, sets the
 * isBeta preference and triggers a check, either by a menu click or by opening the activity.
 * awaitAnswer then pumps the main looper until the answer surfaces as a dialog or a toast.
 * Outcomes are read from the shown dialog, the toast text, the isBeta preference and the requests
 * recorded by the shadow DownloadManager; TokenActivityTest reuses version, awaitAnswer and press.
 */
package com.lanriza.union.token.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;
import app.store.BasePrefs;
import com.lanriza.union.token.R;
import com.lanriza.union.token.UnionTestRunner;
import java.util.concurrent.TimeUnit;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(UnionTestRunner.class)
public class UpdateCheckTest {
    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();
    private final BasePrefs prefs = new BasePrefs(app);

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty("union.update.url", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** The update server's answer for the app version code (the app has 1). */
    static MockResponse version(String code) {
        // The same code fills versionCode and versionName, so version("2") names version 2.0 and
        // points at beta.apk; the changelog holds a zh and an en entry.
        return new MockResponse().setBody("{\"versionCode\":\"" + code + "\",\"versionName\":\"" + code
                + ".0\",\"name\":\"beta.apk\",\"changelog\":{\"zh\":\"修复\",\"en\":\"Fixes\"}}");
    }

    /** Waits for the server's request, then runs the main looper until its answer shows a dialog or toast. */
    static void awaitAnswer(MockWebServer server) throws InterruptedException {
        // takeRequest returns null after five seconds and getPath then throws, so a check that
        // never reaches the server fails here.
        assertEquals("/version", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        // Records the current dialog and toast count, so the loop can tell when a new one appears.
        Dialog dialog = ShadowDialog.getLatestDialog();
        int toasts = ShadowToast.shownToastCount();
        // Polls at most 250 times 20 ms, about 5 s; the answer arrives off the main thread and is
        // posted back, so each round sleeps and then runs queued main-looper work.
        for (int i = 0; i < 250 && dialog == ShadowDialog.getLatestDialog() && toasts == ShadowToast.shownToastCount(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps the dialog's button; AlertDialog calls its listener through the main looper. */
    static void press(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity open() {
        // setup() runs the whole start-up lifecycle; with isBeta true that alone starts a check,
        // which backgroundCheckOffersNewerVersionToBetaUser relies on.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void checkUpdate(MainActivity activity, String isBeta) {
        // The preference is written right before the click, so the check reads the state each test
        // sets.
        prefs.putString("isBeta", isBeta);
        activity.findViewById(R.id.menu_item_check_update).performClick();
    }

    private ShadowDownloadManager downloads() {
        // Shadow of the system DownloadManager, which records enqueued requests for the
        // assertions.
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private void assertDownload(String versionName) {
        // Checks the latest enqueued request: the URI comes from the answer's name on the update
        // server, and the title from its versionName.
        DownloadManager.Request request = downloads().getRequest(downloads().getRequestCount() - 1);
        assertEquals(server.url("/beta.apk").toString(), shadowOf(request).getUri().toString());
        assertEquals("UnionToken-V" + versionName, shadowOf(request).getTitle());
    }

    @Test
    public void betaOptInChecksAndDownloadsNewerVersion() throws Exception {
        // An empty isBeta means the user has not opted in, so the click first shows the beta
        // opt-in dialog.
        server.enqueue(version("2"));
        checkUpdate(open(), "");
        Dialog beta = ShadowDialog.getLatestDialog();
        beta.findViewById(R.id.negative_button).performClick(); // the beta dialog's confirm
        awaitAnswer(server);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The update offer must be a second dialog, not the opt-in one.
        assertNotSame(beta, dialog);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertDownload("2.0");
        // Confirming the opt-in stores isBeta as "true".
        assertEquals("true", prefs.getString("isBeta"));
    }

    @Test
    public void cancelOfNewerVersionTurnsBetaOff() throws Exception {
        server.enqueue(version("2"));
        // The user has already opted in, so the check goes straight to the server with no opt-in
        // dialog.
        checkUpdate(open(), "true");
        awaitAnswer(server);
        // Declining the newer version writes isBeta "false" and enqueues no download.
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("false", prefs.getString("isBeta"));
        assertEquals(0, downloads().getRequestCount());
    }

    @Test
    public void toastsForNoNetworkSameVersionAndServerFaults() throws Exception {
        MainActivity activity = open();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The real network info is kept for restoring; with none active, the check must stop
        // before any request.
        shadowOf(cm).setActiveNetworkInfo(null);
        checkUpdate(activity, "true");
        assertEquals(activity.getString(R.string.network_unavailable_txt), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());

        shadowOf(cm).setActiveNetworkInfo(network);
        // Three answers: the app's own version, a server error, and a body missing every field;
        // the last two both give the failure toast.
        MockResponse[] answers = {version("1"), new MockResponse().setResponseCode(500),
                new MockResponse().setBody("{}")};
        int[] toasts = {R.string.newest_version, R.string.failed_to_check_update, R.string.failed_to_check_update};
        for (int i = 0; i < answers.length; i++) {
            // Clears earlier toasts, so the latest toast is this round's.
            ShadowToast.reset();
            server.enqueue(answers[i]);
            checkUpdate(activity, "true");
            awaitAnswer(server);
            assertEquals(activity.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void backgroundCheckOffersNewerVersionToBetaUser() throws Exception {
        server.enqueue(version("3"));
        // Set before opening, since here the check starts from opening MainActivity without any
        // menu click.
        prefs.putString("isBeta", "true");
        MainActivity activity = open();
        awaitAnswer(server);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // The offer's message ends with the beta-checked notice.
        assertTrue(message.endsWith(activity.getString(R.string.dialog_confirm_to_beta_checked)));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertDownload("3.0");
    }
}
