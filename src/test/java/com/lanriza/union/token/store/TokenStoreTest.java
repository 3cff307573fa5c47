/*
 * Checks TokenStore's persistence rules and the Token and SeedInfo value classes under
 * Robolectric, with the store initialised before each test. fields flattens each token to title,
 * status, issuer and extra, the extra reading token_keyN. One string therefore asserts order,
 * status, naming and storage slot at once. Statuses seen are 0 for seeded, 1 for unseeded and 2
 * for expired tokens.
 */
package com.lanriza.union.token.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanriza.union.token.Bean.SeedInfo;
import com.lanriza.union.token.Bean.Token;
import com.lanriza.union.token.UnionTestRunner;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(UnionTestRunner.class)
public class TokenStoreTest {
    @Before
    public void init() {
        TokenStore.init(RuntimeEnvironment.getApplication());
    }

    private static void save(String title, String date, String seed, String issuer) {
        // Tokens get an empty activation code and extra; only the title, date, seed and issuer
        // vary.
        TokenStore.saveToken(new Token(title, "", date, seed, issuer, ""));
    }

    private static String fields(ArrayList<Token> tokens) {
        StringBuilder s = new StringBuilder();
        for (Token t : tokens) s.append(t.getTitle()).append(t.getStatus()).append(t.getIssuer()).append(t.getExtra()).append(' ');
        return s.toString().trim();
    }

    /**
     * A date N years back moved two days forward, so the token is just short of N full years old.
     */
    private static String yearsAgo(int years) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -years);
        c.add(Calendar.DAY_OF_MONTH, 2);
        return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(c.getTime());
    }

    @Test
    public void sameTitleNotSavedAndLoadOrderedByStatus() {
        // Save order sets the key slots: E gets key0, U key1 and S key2; the second S shares a
        // title and is not stored.
        save("E", "1900/01/01 00:00", "AB", "old");
        save("U", "", "", "new");
        save("S", "", "AB", "used");
        save("S", "", "AB", "other");
        // Loading orders by status (seeded 0, unseeded 1, expired 2), while each token keeps the
        // key it got when saved.
        assertEquals("S0usedtoken_key2 U1newtoken_key1 E2oldtoken_key0", fields(TokenStore.loadTokens()));
    }

    @Test
    public void repeatedIssuersGetNumbers() {
        String[] issuers = {"Token3", "Token3", "令牌1", "令牌1", "ABC", "ABC"};
        for (int i = 0; i < issuers.length; i++) save("T" + i, "", "", issuers[i]);
        // A repeated issuer is renamed: the second Token3 becomes Token1, the second 令牌1 becomes
        // 令牌2 and the second ABC becomes ABC1.
        assertEquals("T01Token3token_key0 T11Token1token_key1 T21令牌1token_key2 T31令牌2token_key3 "
                + "T41ABCtoken_key4 T51ABC1token_key5", fields(TokenStore.loadTokens()));
    }

    @Test
    public void removeRenumbersAndUpdateWritesOne() {
        save("A", "", "", "a");
        save("B", "", "", "b");
        save("C", "", "", "c");
        // Removing position 0 renumbers the remaining keys from 0.
        TokenStore.removeToken(TokenStore.loadTokens(), 0);
        ArrayList<Token> tokens = TokenStore.loadTokens();
        assertEquals("B1btoken_key0 C1ctoken_key1", fields(tokens));
        tokens.get(0).setIssuer("x");
        tokens.get(1).setIssuer("y");
        // Only index 1 is written, so the issuer change on index 0 is lost on reload.
        TokenStore.updateToken(tokens, 1);
        assertEquals("B1btoken_key0 C1ytoken_key1", fields(TokenStore.loadTokens()));
    }

    @Test
    public void removeDeletesByPositionWhenKeysFollowLoadOrder() {
        save("U", "", "", "new");
        save("S", "", "AB", "used");
        ArrayList<Token> tokens = TokenStore.loadTokens();
        // The seeded S sorts first even though it holds key1, so list position and key differ.
        assertEquals("S0usedtoken_key1 U1newtoken_key0", fields(tokens));
        // Removal at position 1 deletes U, and the remaining token's key drops to key0 in the
        // passed list as well as in storage.
        TokenStore.removeToken(tokens, 1);
        assertEquals("S0usedtoken_key0", fields(tokens));
        assertEquals("S0usedtoken_key0", fields(TokenStore.loadTokens()));
        save("V", "", "", "next");
        // The next save takes key1, after the renumbered key0.
        assertEquals("S0usedtoken_key0 V1nexttoken_key1", fields(TokenStore.loadTokens()));
    }

    @Test
    public void tokenStatusAndRoundTrip() {
        // An empty seed gives status 1 even when a code is set.
        assertEquals(1, new Token("U", "1", "", "", "i", "").getStatus());
        // Six years back plus two days, with a seed, counts as expired (status 2), and an expired
        // token yields no code.
        Token expired = new Token("E", "1", yearsAgo(6), "AB", "i", "");
        assertEquals(2, expired.getStatus());
        assertNull(expired.getCode());
        // Five years back is still within the limit (status 0) and survives a toString and parse
        // round trip unchanged.
        Token token = new Token("S", "123456789012", yearsAgo(5), "AB12", "i", "");
        assertEquals(0, token.getStatus());
        Token parsed = Token.parse(token.toString());
        assertEquals(token.toString(), parsed.toString());
        assertEquals(0, parsed.getStatus());
        // A null date with a seed counts as seeded, a null seed round trips as unseeded, and an
        // empty issuer parses back as empty.
        assertEquals(0, new Token("N", "", null, "AB", "i", "").getStatus());
        assertEquals(1, Token.parse(new Token("U", "", "", null, "i", "").toString()).getStatus());
        assertEquals("", Token.parse(new Token("U", "", "", "", "", "").toString()).getIssuer());
    }

    @Test
    public void seedInfoEmptyAndAlive() {
        SeedInfo seed = new SeedInfo();
        seed.setUserID("u");
        seed.setTokenID("t");
        // User and token IDs alone still count as empty; setting the active code is what makes it
        // non-empty.
        assertTrue(seed.isEmpty());
        seed.setActiveCode("c");
        assertFalse(seed.isEmpty());
        seed.setGenerateTime("1");
        seed.setExpiredTime("1");
        // Expected: equal generate and expiry times count as alive, an expiry of 2 does not, and
        // an expiry an hour from now in seconds does.
        assertTrue(seed.isAlive());
        seed.setExpiredTime("2");
        assertFalse(seed.isAlive());
        seed.setExpiredTime(String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        assertTrue(seed.isAlive());
    }
}
