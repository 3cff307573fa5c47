/*
 * Drives MainActivity's token list with Robolectric: adding tokens, tapping and long-pressing
 * rows, and the dialogs, permission flow and activities these lead to. Helpers idle the main
 * looper after each action so posted dialog work runs, then read the latest shown dialog or the
 * next started activity and its token extra. Camera permission is answered by building
 * PermissionUtils.PermissionActivity from the request intent and calling its result callback. The
 * shadow application's grant and rationale state decides the branch. Tokens are stored directly
 * through TokenStore before the activity opens.
 */
package com.lanriza.union.token.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.google.zxing.activity.CaptureActivity;
import com.lanriza.union.token.Activity.ActiveTokenActivity;
import com.lanriza.union.token.Activity.MainActivity;
import com.lanriza.union.token.Activity.TokenActivity;
import com.lanriza.union.token.Bean.Token;
import com.lanriza.union.token.R;
import com.lanriza.union.token.UnionTestRunner;
import com.lanriza.union.token.store.TokenStore;
import com.lanriza.union.util.PermissionUtils;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(UnionTestRunner.class)
public class TokenListTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private ListView list;

    @Before
    public void init() {
        TokenStore.init(app);
    }

    private void open() {
        // Idles after setup so list loading posted to the main looper finishes before the ListView
        // is read.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        list = main.findViewById(R.id.token_list);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void save(String title, String date, String seed, String issuer) {
        TokenStore.saveToken(new Token(title, "", date, seed, issuer, ""));
    }

    /**
     * Clicks a view in the latest dialog and then returns whichever dialog is latest, which is the
     * new one when the click opened another.
     */
    private static Dialog click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The texts and positions a view draws. */
    private static String drawn(View view) {
        StringBuilder calls = new StringBuilder();
        // The Canvas subclass records every drawText call and leaves other drawing to Canvas, so
        // the string holds only texts and their coordinates.
        view.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                calls.append(text).append('@').append(x).append(',').append(y).append(' ');
            }
        });
        return calls.toString();
    }

    private Dialog longPress(int position) {
        // Calls the long-click listener directly, with a null view and the position as id, so no
        // row view needs to be laid out.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        return ShadowDialog.getLatestDialog();
    }

    private Dialog tap(int position) {
        list.performItemClick(null, position, position);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Asserts the next activity started from main; a null serial skips the check of the token
     * extra.
     */
    private Intent started(Class<?> type, String serial) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        if (serial != null) assertEquals(serial, ((Token) intent.getSerializableExtra("token")).getTitle());
        return intent;
    }

    private static Token stored(String issuer) {
        // Looks up by issuer because added tokens get their serial from the app; no match fails
        // with the issuer.
        for (Token t : TokenStore.loadTokens()) if (t.getIssuer().equals(issuer)) return t;
        throw new AssertionError(issuer);
    }

    /** Confirms the scan dialog and answers the camera request with the permission activity. */
    private void confirmScan(boolean grant, boolean forever) {
        // The scan dialog's negative_button is its confirm, and it starts the permission activity.
        click(R.id.negative_button);
        Intent request = shadowOf(app).getNextStartedActivity();
        PermissionUtils.PermissionActivity asking =
                Robolectric.buildActivity(PermissionUtils.PermissionActivity.class, request).setup().get();
        String camera = Manifest.permission.CAMERA;
        assertEquals(camera, shadowOf(asking).getLastRequestedPermission().requestedPermissions[0]);
        // Three states are set: granted; denied with a rationale, so the user may be asked again;
        // or neither, which the tests treat as denied for good.
        if (grant) shadowOf(app).grantPermissions(camera);
        else if (!forever) shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(camera, true);
        // The request code and result array are the same every time, so the outcome rests on the
        // state set above.
        asking.onRequestPermissionsResult(1, new String[]{camera}, new int[]{0});
        idle();
    }

    @Test
    public void addTokenScansOrActivatesByHand() {
        open();
        View add = main.findViewById(R.id.addToken);
        // Adding stores a token with issuer Token1 at once, before any scan, and asks whether to
        // scan it.
        add.performClick();
        idle();
        Token first = stored("Token1");
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.dialog_message).contains("Token:" + first.getTitle()));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.emptyView).getVisibility());
        // With the camera denied but still askable, the flow falls back to manual activation of
        // the new token.
        confirmScan(false, false);
        started(ActiveTokenActivity.class, first.getTitle());

        add.performClick();
        idle();
        Token second = stored("Token2");
        // Each add creates a token with its own serial.
        assertNotEquals(first.getTitle(), second.getTitle());
        assertEquals(2, list.getCount());
        confirmScan(true, false);
        started(CaptureActivity.class, second.getTitle());
        // With the camera granted, the scanner opens and MainActivity finishes.
        assertTrue(main.isFinishing());
    }

    @Test
    public void cameraDeniedForGoodEachButtonDoesWhatItSays() {
        open();
        // Labels of the denied-for-good dialog: adding shows the first two and tapping an
        // unactivated row the last two. Even indices use the negative button and open app
        // settings; odd ones use the positive button and open manual activation.
        String[] labels = {"Allow in settings", "Activate without scanning", "System settings", "Enter the code by hand"};
        for (int i = 0; i < labels.length; i++) {
            // The first two rounds add new tokens; the last two tap row 0, an unactivated token.
            if (i < 2) main.findViewById(R.id.addToken).performClick();
            else tap(0);
            idle();
            confirmScan(false, true);
            int button = i % 2 == 0 ? R.id.negative_button : R.id.positive_button;
            assertEquals(labels[i], text(ShadowDialog.getLatestDialog(), button));
            click(button);
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (i % 2 == 0) assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
            else assertEquals(ActiveTokenActivity.class.getName(), intent.getComponent().getClassName());
        }
    }

    @Test
    public void addStopsAtTenAndTakesFirstFreeName() {
        // Stores nine tokens, Token1 to Token10 without Token4.
        for (int i = 1; i <= 10; i++) if (i != 4) save("S" + i, "", "", "Token" + i);
        open();
        main.findViewById(R.id.addToken).performClick();
        idle();
        assertEquals(10, TokenStore.loadTokens().size());
        // The tenth token takes Token4, the first free number, not Token11.
        stored("Token4");
        main.findViewById(R.id.addToken).performClick();
        idle();
        // An eleventh add is refused with a dialog and stores nothing.
        assertEquals("You can have at most 10 tokens.", text(ShadowDialog.getLatestDialog(), R.id.dialog_message));
        assertEquals(10, TokenStore.loadTokens().size());
    }

    @Test
    public void renameAndDeleteFromLongPress() {
        save("A1", "", "", "Alpha");
        open();
        longPress(0);
        // The rename dialog's hint shows the current issuer.
        EditText input = click(R.id.dlg_ok_btn).findViewById(R.id.token_edit_name_input);
        assertEquals("Alpha", input.getHint().toString());
        input.setText("Beta");
        click(R.id.token_edit_name_ok);
        assertEquals("Beta", stored("Beta").getIssuer());
        // The list adapter holds the renamed token without the activity being reopened.
        assertEquals("Beta", ((Token) list.getItemAtPosition(0)).getIssuer());

        Dialog dialog = longPress(0);
        idle();
        // Draws the message 22 times in all; only the first and last results are compared.
        String firstDraw = drawn(dialog.findViewById(R.id.dlgtv));
        for (int i = 0; i < 20; i++) drawn(dialog.findViewById(R.id.dlgtv));
        assertEquals(firstDraw, drawn(dialog.findViewById(R.id.dlgtv))); // the message lays out alike each time
        click(R.id.dlg_cancel_btn);
        assertFalse(dialog.isShowing());
        longPress(0);
        assertEquals("Delete this token?", text(click(R.id.dlg_del_btn), R.id.dialog_message));
        // In the delete prompt the negative_button confirms, as in the scan dialog.
        click(R.id.negative_button);
        assertTrue(TokenStore.loadTokens().isEmpty());
        assertEquals(0, list.getCount());
        // An empty store shows the empty view again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void renameRejectsEmptyAndDuplicateAndCapsWidth() {
        save("A1", "", "", "Alpha");
        save("B1", "", "", "Beta");
        open();
        // Inputs: only spaces, a name equal to Beta apart from a space, and nine CJK characters.
        String[] names = {"  ", "Be ta", "令牌令牌令牌令牌令"};
        String[] toasts = {"The name cannot be empty.", "A token with this name already exists.", null};
        for (int i = 0; i < names.length; i++) {
            longPress(0);
            EditText input = click(R.id.dlg_ok_btn).findViewById(R.id.token_edit_name_input);
            input.setText(names[i]);
            click(R.id.token_edit_name_ok);
            // The third name expects no toast; it is stored cut to its first eight characters, as
            // checked below.
            if (toasts[i] != null) assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        ArrayList<Token> tokens = TokenStore.loadTokens();
        // Alpha's row ends up with the cut name and Beta is unchanged, since the first two
        // attempts were rejected.
        assertEquals("令牌令牌令牌令牌", tokens.get(0).getIssuer());
        assertEquals("Beta", tokens.get(1).getIssuer());
    }

    @Test
    public void tapShowsExpiryScanOrChallenge() {
        // Loaded by status, the rows are the two seeded tokens, then U1, then the expired E1 at
        // position 3.
        save("E1", "1900/01/01 00:00", "AB", "Old");
        save("U1", "", "", "New");
        save("S1", "", "AB", "One");
        save("S2", "", "AB", "Two");
        // With the camera granted, confirming the scan goes straight to CaptureActivity.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        open();
        tap(3);
        assertEquals("Old  has expired.", ShadowToast.getTextOfLatestToast());
        assertTrue(text(tap(2), R.id.dialog_message).contains("Token:U1"));
        click(R.id.negative_button);
        started(CaptureActivity.class, "U1");

        // A seeded row asks for a challenge code and then opens TokenActivity with the row index
        // and that code.
        Dialog challenge = tap(1);
        ((EditText) challenge.findViewById(R.id.challenge_code)).setText("1234");
        click(R.id.ok_btn);
        Intent intent = started(TokenActivity.class, null);
        assertEquals(1, intent.getIntExtra("token_index", -1));
        assertEquals("1234", intent.getStringExtra("challengeCode"));
    }
}
