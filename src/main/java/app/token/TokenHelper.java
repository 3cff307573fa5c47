/*
 * Thin front to TokenCrypto: it makes token serials and derives dynamic passwords from a
 * hex-encoded seed, counter, length and offset, optionally mixed with a challenge. From a serial
 * it also derives a work seed or checks an activation code.
 */
package app.token;

import android.content.Context;

import app.util.HexUtil;

import encryption.TokenCrypto;

public class TokenHelper {

    private Context context = null;
    private String key = "TOKEN_KEY_PLACEHOLDER";

    public TokenHelper(Context context) {
        this.context = context;
    }

    public String getSerial(){

        return TokenCrypto.generateSerial();

    }

    public String generateCode(String initSeed, int counter, int passLen, int offset){

        return TokenCrypto.produceDynamicPassword(HexUtil.fromHex(initSeed), counter, passLen, offset);

    }

    public String generateCodeWithChallenge(String initSeed, int counter, int passLen, String challenge, int offset){

        return TokenCrypto.produceDynamicPassword(HexUtil.fromHex(initSeed), counter, passLen, challenge, offset);

    }

    public String generateWorkToken(String serial, String activeCode){

        // The init seed bytes are read as text and then hex-decoded, so getInitSeed must return
        // hex characters; activeCode is encoded with the default charset.
        String initSeed =  new String(TokenCrypto.getInitSeed(serial));
        return new String(TokenCrypto.generateWorkSeed(HexUtil.fromHex(initSeed), activeCode.getBytes()));
    }

    public boolean verifyToken(String serial, String activeCode){
        String initSeed = new String(TokenCrypto.getInitSeed(serial));
        return TokenCrypto.verifyActiveCode(HexUtil.fromHex(initSeed), activeCode.getBytes());
    }

}
