/*
 * Drives token activation end to end under Robolectric: from the token list, through the camera
 * scanner fed a synthetic preview frame, to ActiveTokenActivity. That screen formats the typed
 * digits, and its submit checks the code against the token and sets its status. Tokens come from
 * TokenStore, which must be initialised before saving. Each hand-off is read from the shadow's
 * next started intent and rebuilt as a new activity.
 */
package com.lanriza.union.token.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.activity.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanriza.union.token.Bean.Token;
import com.lanriza.union.token.R;
import com.lanriza.union.token.TestTokens;
import com.lanriza.union.token.UnionTestRunner;
import com.lanriza.union.token.store.TokenStore;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(UnionTestRunner.class)
public class ActivationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** NV21 640x480 preview frame, white, with the QR code of text (if any) in its luminance plane. */
    private static byte[] frame(String text) throws Exception {
        // NV21 holds a full-size luminance plane plus half as many chroma bytes: 640 * 480 * 3 / 2
        // = 460800.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        if (text != null) {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
            // The 400x400 code is centred: x offset (640 - 400) / 2 = 120, y offset (480 - 400) /
            // 2 = 40. Only luminance bytes are written, and a dark module becomes 0.
            for (int y = 0; y < 400; y++)
                for (int x = 0; x < 400; x++)
                    if (m.get(x, y)) frame[(y + 40) * 640 + x + 120] = 0;
        }
        return frame;
    }

    private static String formatted(String code) {
        // Matches the input's display form, e.g. "123456789012" becomes "1234\t-\t5678\t-\t9012".
        return code.substring(0, 4) + "\t-\t" + code.substring(4, 8) + "\t-\t" + code.substring(8);
    }

    private ActiveTokenActivity activeScreen() {
        // TokenStore must be initialised before the save. The token starts unactivated (status 1).
        TokenStore.init(app);
        Token token = new Token("87654321", "", "", "", "Token1", "");
        TokenStore.saveToken(token);
        // The intent carries the same Token that was stored.
        return Robolectric.buildActivity(ActiveTokenActivity.class,
                new Intent(app, ActiveTokenActivity.class).putExtra("token", token)).setup().get();
    }

    /** Add a token, camera granted → scanner; a blank frame does nothing, a code frame fills activation. */
    @Test
    public void addTokenScanAndSubmitActivatesIt() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.addToken).performClick();
        // The dialog's negative button leads to scanning, and idling the main looper runs the
        // posted start.
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // The private camera field is read by reflection so frames can be pushed through its
        // shadow's preview callback.
        Camera cam = ReflectionHelpers.getField(capture, "camera");
        shadowOf(cam).invokePreviewCallback(frame(null));
        // A frame without a code must not start anything.
        assertNull(shadowOf(capture).getNextStartedActivity());
        // The code is computed from the title of the token carried in the scan intent.
        String code = TestTokens.activationCode(((Token) scan.getSerializableExtra("token")).getTitle());
        shadowOf(cam).invokePreviewCallback(frame(code));
        Intent next = shadowOf(capture).getNextStartedActivity();
        // A successful decode starts the next screen and finishes the scanner.
        assertTrue(capture.isFinishing());

        ActiveTokenActivity active = Robolectric.buildActivity(ActiveTokenActivity.class, next).setup().get();
        // The scanned code arrives prefilled in display form.
        assertEquals(formatted(code), ((EditText) active.findViewById(R.id.token_input)).getText().toString());
        active.findViewById(R.id.submit).performClick();
        MainActivity back = Robolectric.buildActivity(MainActivity.class, shadowOf(active).getNextStartedActivity()).setup().get();
        Token listed = (Token) ((ListView) back.findViewById(R.id.token_list)).getAdapter().getItem(0);
        // Status 0 is the activated state; the token started at 1.
        assertEquals(0, listed.getStatus());
    }

    /** formatCode as the input shows it: empty, 6, 12 digits, a 13th typed, 13 pasted. */
    @Test
    public void formatsTypedCode() {
        ActiveTokenActivity active = activeScreen();
        EditText input = active.findViewById(R.id.token_input);
        input.setText("123456");
        // Missing digits show as tabs, keeping the fixed 18-character layout of 4 + 3 + 4 + 3 + 4.
        assertEquals("1234\t-\t56\t\t\t-\t\t\t\t\t", input.getText().toString());
        // Submit stays disabled until all 12 digits are present.
        assertFalse(active.findViewById(R.id.submit).isEnabled());
        input.setText("123456789012");
        assertEquals(formatted("123456789012"), input.getText().toString());
        assertTrue(active.findViewById(R.id.submit).isEnabled());
        // A 13th typed digit is dropped, but 13 digits set at once are left raw.
        input.append("3");
        assertEquals(formatted("123456789012"), input.getText().toString());
        input.setText("1234567890123");
        assertEquals("1234567890123", input.getText().toString());
        input.setText("");
        assertEquals("", input.getText().toString());
        assertFalse(active.findViewById(R.id.submit).isEnabled());
    }

    /** Submit empty, then a wrong code, then the right one. */
    @Test
    public void submitEmptyWrongRight() {
        ActiveTokenActivity active = activeScreen();
        EditText input = active.findViewById(R.id.token_input);
        active.findViewById(R.id.submit).performClick();
        assertEquals(app.getString(R.string.verify_null), ShadowToast.getTextOfLatestToast());
        String code = TestTokens.activationCode("87654321");
        // Putting '0' in the 12th place if it held '9', else '9', guarantees a wrong code.
        input.setText(code.substring(0, 11) + (code.charAt(11) == '9' ? '0' : '9'));
        active.findViewById(R.id.submit).performClick();
        assertEquals(app.getString(R.string.verifyToken_error), ShadowToast.getTextOfLatestToast());
        // A failed check leaves the token unactivated and starts nothing.
        assertEquals(1, TokenStore.loadTokens().get(0).getStatus());
        assertNull(shadowOf(active).getNextStartedActivity());
        // Raw digits are accepted here; the input reformats them before submit.
        input.setText(code);
        active.findViewById(R.id.submit).performClick();
        Intent next = shadowOf(active).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity learns of the success through the active_success extra.
        assertTrue(next.getBooleanExtra("active_success", false));
        assertEquals(0, TokenStore.loadTokens().get(0).getStatus());
    }
}
