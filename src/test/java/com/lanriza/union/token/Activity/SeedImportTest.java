/*
 * Tests importing a token seed from a uniontokenprotocol link or from a content file, either
 * opened as an ACTION_VIEW intent on MainActivity. Each test starts with one unactivated token
 * stored under SERIAL. A valid seed raises a confirm dialog whose button activates the token.
 * Unknown tokens, expired seeds and unreadable input are refused with a toast and leave the status
 * at 1.
 */
package com.lanriza.union.token.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;
import app.store.BasePrefs;
import com.lanriza.union.token.Bean.Token;
import com.lanriza.union.token.R;
import com.lanriza.union.token.TestTokens;
import com.lanriza.union.token.UnionTestRunner;
import com.lanriza.union.token.store.TokenStore;
import com.lanriza.union.util.StringUtils;
import java.io.ByteArrayInputStream;
import java.util.Base64;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(UnionTestRunner.class)
public class SeedImportTest {
    private static final String SERIAL = "87654321";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void storeUnactivatedToken() {
        // TokenStore must be initialised before the save.
        TokenStore.init(app);
        TokenStore.saveToken(new Token(SERIAL, "", "", "", "Token1", ""));
    }

    /** A seed link: the code's first 8 digits XOR-ed with the serial, Base64 JSON, URL-encoded. */
    private static String link(String tokenId, String expired) {
        String code = TestTokens.activationCode(SERIAL);
        // The first 8 code digits are XOR-ed with the serial through StringUtils.xorHex, and the
        // last 4 are appended unchanged.
        String json = "{\"userID\":\"u1\",\"tokenID\":\"" + tokenId + "\",\"activeCode\":\""
                + StringUtils.xorHex(code, SERIAL) + code.substring(8) + "\",\"expiredTime\":\"" + expired
                + "\",\"generateTime\":\"1000\"}";
        // Base64 output may hold '+', '/' and '=', which Uri.encode escapes for the query.
        return "uniontokenprotocol://import?seedFile=" + Uri.encode(Base64.getEncoder().encodeToString(json.getBytes()));
    }

    private MainActivity open(String uri) {
        return Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();
    }

    private MainActivity openFile(String text) {
        Uri uri = Uri.parse("content://files/seed.txt");
        // The shadow resolver serves this text for the content URI, so opening the URI reads it as
        // a seed file.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(text.getBytes()));
        return open(uri.toString());
    }

    /** A link for a known unactivated token → confirm dialog → activated. */
    @Test
    public void linkActivatesKnownToken() {
        MainActivity main = open(link(SERIAL, "1000"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows the serial in 4-4 groups, e.g. 87654321 as 8765-4321.
        assertTrue(((TextView) dialog.findViewById(R.id.token_id_group)).getText().toString().endsWith("8765-4321"));
        dialog.findViewById(R.id.ensure_active).performClick();
        assertEquals(0, TokenStore.loadTokens().get(0).getStatus());
        // Activation hands MainActivity the active_success flag.
        assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("active_success", false));
    }

    /** A later launch, with the first login recorded, activates the same way. */
    @Test
    public void linkActivatesOnLaterLaunch() {
        // Recording the first login covers the later-launch path.
        new BasePrefs(app).putString("first_login", "done");
        open(link(SERIAL, "1000"));
        ShadowDialog.getLatestDialog().findViewById(R.id.ensure_active).performClick();
        assertEquals(0, TokenStore.loadTokens().get(0).getStatus());
    }

    /** A content file holding a seed of a token this device lacks. */
    @Test
    public void fileOfUnknownTokenIsRefused() {
        openFile(link("11112222", "1000"));
        // The seed is well formed but names a token not stored here, so nothing changes.
        assertEquals(app.getString(R.string.toast_importdata_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals(1, TokenStore.loadTokens().get(0).getStatus());
    }

    @Test
    public void expiredSeedIsRefused() {
        // expiredTime "2000" is refused where "1000" passes, with exactly one toast and no status
        // change.
        open(link(SERIAL, "2000"));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.toast_importdata_err3), ShadowToast.getTextOfLatestToast());
        assertEquals(1, TokenStore.loadTokens().get(0).getStatus());
    }

    @Test
    public void unreadableContentIsRefused() {
        // Text that is no seed gets the notvalid toast; a link whose seedFile holds no usable seed
        // gets reget instead.
        openFile("no seed here");
        assertEquals(app.getString(R.string.toast_importdata_notvalid), ShadowToast.getTextOfLatestToast());
        open("uniontokenprotocol://import?seedFile=bm9uZQ");
        assertEquals(app.getString(R.string.toast_importdata_reget), ShadowToast.getTextOfLatestToast());
    }
}
