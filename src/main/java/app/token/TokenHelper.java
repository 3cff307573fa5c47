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

    /**
     * initSeed must be hex text; a null or empty string gives a null seed from HexUtil.fromHex.
     */
    public String generateCode(String initSeed, int counter_eS, int showLen_t, int offest_os){

        return TokenCrypto.produceDynamicPassword(HexUtil.fromHex(initSeed), counter_eS, showLen_t, offest_os);

    }

    public String generateCodeWithSalt(String initSeed, int counter_eS, int showLen_t, String challenge, int offest_os){

        return TokenCrypto.produceDynamicPassword(HexUtil.fromHex(initSeed), counter_eS, showLen_t, challenge, offest_os);

    }

    public String generateWorkToken(String serial, String activeCode){

        // The seed bytes are decoded with the platform charset and then parsed back as hex.
        String initcode =  new String(TokenCrypto.getInitSeed(serial));
        // activeCode.getBytes() uses the platform charset, as verifyToken does; keep both the
        // same.
        String workCode = new String(TokenCrypto.generateWorkSeed(HexUtil.fromHex(initcode), activeCode.getBytes()));
        return workCode;
    }

    public boolean verifyToken(String serial, String activeCode){
        // Derives the seed the same way as generateWorkToken.
        String initSeek = new String(TokenCrypto.getInitSeed(serial));
        return TokenCrypto.verifyActiveCode(HexUtil.fromHex(initSeek), activeCode.getBytes());
    }

}
