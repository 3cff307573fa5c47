/*
 * Checks that UnionPrefs and EncryptedPrefs keep values in the "UnionStore" file with keys and
 * values encrypted. It also checks that constructing UnionPrefs moves token entries written under
 * an older serial-derived key into the token_key0 and token_key1 slots. Raw entries go straight
 * into the file and are read back through the wrappers.
 */
package app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import app.util.HexUtil;
import com.lanriza.union.token.UnionTestRunner;
import encryption.SM4Crypto;
import java.util.Arrays;
import java.util.HashSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(UnionTestRunner.class)
public class PrefsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences file = context.getSharedPreferences("UnionStore", Context.MODE_PRIVATE);
    /**
     * Used only for its sha256 helper.
     */
    private final EncryptedPrefs other = new EncryptedPrefs(context, "other", 0);

    @Test
    public void valuesRoundTripEncrypted() {
        new UnionPrefs(context).putString("token_key0", "令牌 1");
        assertEquals("令牌 1", new UnionPrefs(context).getString("token_key0"));
        assertEquals("", new UnionPrefs(context).getString("token_key1"));
        assertEquals("d", new EncryptedPrefs(context, "UnionStore", 0).getString("token_key1", "d"));
        assertEquals(2, file.getAll().size());
        // No raw key or value contains the plain text, so both are encrypted.
        assertFalse(file.getAll().toString().matches(".*(token_key|令牌).*"));
    }

    @Test
    public void oldTokenKeysMigrate() {
        // The old format keys off Build.SERIAL, so it is pinned to "SN1".
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "SN1");
        put("SN1", "token_key5", "A");
        // Written under another serial, yet still migrated.
        put("unknown", "token_key7", "B");
        put("SN1", "name", "C");
        UnionPrefs prefs = new UnionPrefs(context);
        assertEquals(new HashSet<>(Arrays.asList("A", "B")),
                new HashSet<>(Arrays.asList(prefs.getString("token_key0"), prefs.getString("token_key1"))));
        assertEquals("", prefs.getString("token_key5"));
        assertTrue(file.contains(encrypt("SN1", "name")));
        assertEquals(4, file.getAll().size());
    }

    private void put(String serial, String key, String value) {
        // commit is synchronous, so the entries exist before UnionPrefs is built.
        file.edit().putString(encrypt(serial, key), encrypt(serial, value)).commit();
    }

    private String encrypt(String serial, String text) {
        // The key is the first 32 characters of the serial's sha256. The hex output can also serve
        // as a preference key.
        byte[] key = other.sha256(serial + "SALT_PLACEHOLDER").substring(0, 32).getBytes();
        return HexUtil.toHex(SM4Crypto.encryptWithPadding(text.getBytes(), key));
    }
}
