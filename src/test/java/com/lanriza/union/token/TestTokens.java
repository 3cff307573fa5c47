/*
 * Builds activated tokens through TokenHelper and TokenStore, as activation does. storeSeeded
 * finds an activation code with activationCode, derives the work seed from the serial and that
 * code, and saves the token.
 */
package com.lanriza.union.token;

import android.content.Context;
import app.token.TokenHelper;
import com.lanriza.union.token.Bean.Token;
import com.lanriza.union.token.store.TokenStore;
import java.util.Locale;
import org.robolectric.RuntimeEnvironment;

/** Test data: tokens stored and activated the way the app does it. */
public final class TestTokens {
    private TestTokens() {
    }

    /** A valid 12-digit activation code for the serial, found through the app's own check. */
    public static String activationCode(String serial) {
        TokenHelper helper = new TokenHelper(RuntimeEnvironment.getApplication());
        // Tries 123456780000 through 123456789999 in order and returns the first code the app's
        // check accepts, so a given serial always gets the same code.
        for (int i = 0; i < 10000; i++) {
            String code = String.format(Locale.ROOT, "12345678%04d", i);
            if (helper.verifyToken(serial, code)) return code;
        }
        throw new AssertionError("no activation code for " + serial);
    }

    /** Stores a token with its work seed, as activation leaves it. */
    public static Token storeSeeded(String serial, String issuer) {
        Context context = RuntimeEnvironment.getApplication();
        // init runs before each save, so callers need not prepare the store.
        TokenStore.init(context);
        String code = activationCode(serial);
        // Arguments are serial, activation code, an empty date, seed, issuer and an empty extra;
        // the returned token carries the seed tests need to recompute codes.
        Token token = new Token(serial, code, "", new TokenHelper(context).generateWorkToken(serial, code), issuer, "");
        TokenStore.saveToken(token);
        return token;
    }
}
