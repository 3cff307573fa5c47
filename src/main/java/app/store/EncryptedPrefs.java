/*
 * Implements SharedPreferences over an ordinary preferences file by storing names and values as
 * upper-case hex of SM4Crypto ciphertext. The constructor reads a plain-text "uuid" entry and
 * hashes it with a fixed salt into keyHash. On first use it creates that uuid and calls
 * migrateKeys, which re-encrypts legacy "token_key" entries under the new keyHash. getString and
 * the EncryptedEditor put and remove methods encrypt the caller's plain name with keyHash to reach
 * the stored entry, so keyHash must be set before any read or write. getAll, in contrast, hands
 * back the raw stored entries.
 */
package app.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import app.util.DeviceSerial;
import app.util.HexUtil;

import encryption.SM4Crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class EncryptedPrefs implements SharedPreferences {
    private final String MD5DEFAULTKEY = "SALT_PLACEHOLDER";
    /**
     * True when a uuid was already stored at construction, false when one was just created and
     * migration ran.
     */
    private final boolean existingUser;
    private Context context;
    private SharedPreferences prefs;
    /**
     * First 32 hex characters of SHA-256 of uuid plus the salt; its bytes are the cipher key for
     * everything getString and the editor read or write.
     */
    public String keyHash;

    /**
     * Any exception becomes an empty string, which never starts with "token_key", so migrateKeys
     * can probe every stored name with candidate keys without aborting.
     */
    private String decrypt(String encrypted, String key) {
        String result = "";
        try {
            byte[] data = SM4Crypto.decryptAndUnpad(HexUtil.fromHex(encrypted), key.getBytes());
            result = new String(data);
        } catch (Exception e) {
            result = "";
        }
        return result;

    }

    /**
     * Encodes with the platform default charset, encrypts with padding and returns upper-case hex,
     * the same form the stored names take.
     */
    private String encrypt(String plain, String key) {
        byte[] data = plain.getBytes();
        return HexUtil.toHex(SM4Crypto.encryptWithPadding(data, key.getBytes()));
    }

    /**
     * Like decrypt but with keyHash and no catch, so a value that fails to decrypt throws out of
     * getString.
     */
    private String decryptWithSuffix(String encrypted) {
        byte[] data = SM4Crypto.decryptAndUnpad(HexUtil.fromHex(encrypted), keyHash.getBytes());
        return new String(data);

    }

    /**
     * getString finds an entry only because this gives the same hex for the same name on every
     * call; plain must not be null, since getBytes is called on it first.
     */
    private String encryptWithSuffix(String plain) {
        byte[] data = plain.getBytes();
        if (data != null) {
            return HexUtil.toHex(SM4Crypto.encryptWithPadding(data, keyHash.getBytes()));
        } else {
            return null;
        }
    }

    /**
     * An empty serial selects the app's default preferences file; otherwise serial names the file,
     * opened with mode, as UnionPrefs does with "UnionStore".
     */
    public EncryptedPrefs(Context context, String serial, int mode ) {
        this.context = context;
        DeviceSerial.getDeviceSerial(context);

        // Shared preferences
        prefs = TextUtils.isEmpty(serial) ?
                PreferenceManager.getDefaultSharedPreferences(context) :
                context.getSharedPreferences(serial, mode);
        // The uuid is kept in plain text, outside the encrypted naming, so it can be read before
        // any key exists.
        String uuid =  prefs.getString("uuid", "");
        // Get or generate and store Key
        String userkey = uuid + MD5DEFAULTKEY;
        // On first use this value is replaced by migrateKeys once a uuid has been created.
        keyHash = sha256(userkey).substring(0, 32);
        // The new uuid is committed before migrateKeys, so the key it derives matches what later
        // constructors will read back.
        if (uuid.isEmpty()) {
            String newUuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", newUuid).commit();
            prefs.edit().commit();
            migrateKeys(newUuid);
            existingUser = false;
        } else {
            existingUser = true;
        }

    }

    /**
     * Returns lower-case hex, two characters per byte, 64 in all; null or empty input returns
     * null, as does a missing SHA-256 provider after logging. Callers take substring(0, 32), so a
     * null result would throw there.
     */
    public String sha256(String value) {
        String result = null;
        if (null != value && value.length() > 0) {
            try {
                MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
                sha256.update(value.getBytes());
                byte[] bytes = sha256.digest();
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < bytes.length; i++) {
                    String s = Integer.toHexString(0xFF & bytes[i]);
                    // Pads single-digit bytes: 0x0A gives "a", appended as "0a", keeping every
                    // byte at two characters.
                    if (s.length() == 1) {
                        sb.append('0');
                    }
                    sb.append(Integer.toHexString(0xFF & bytes[i]));
                }
                result = sb.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

        }
        return result;

    }


    /**
     * Recomputes keyHash from uuid, then tries each stored name with two legacy keys, one from the
     * device serial and one from the literal "unknown". A name that decrypts to text starting with
     * "token_key" has its value decrypted with the same key. It is then re-stored under
     * "token_key" plus a running counter, encrypted with keyHash, and the old entry is removed.
     * For example, legacy token_key5 and token_key2 become token_key0 and token_key1, in map
     * iteration order. Entries matching neither key are left as they are.
     */
    public void migrateKeys(String uuid) {
        String value = null;
        int counter = 0;
        String deviceSerial = DeviceSerial.getDeviceSerial(context);
        keyHash = sha256(uuid + MD5DEFAULTKEY).substring(0, 32);

        final String oldKey = sha256(deviceSerial + MD5DEFAULTKEY).substring(0, 32);
        final String unknownKey = sha256("unknown" + MD5DEFAULTKEY).substring(0, 32);

        Map<String, String> tmaps = new HashMap<>();
        Map<String, ?> keys = prefs.getAll();
        Set<String> keyList = keys.keySet();
        for (String key : keyList) {
            String ik = decrypt(key, oldKey);
            if (ik.startsWith("token_key")) {
                // The cast runs before decrypt's catch, so a matching name whose value is not a
                // String throws here.
                value = decrypt((String) keys.get(key), oldKey);
                tmaps.put(encrypt(ik, keyHash), encrypt(value, keyHash));
                prefs.edit().putString(encrypt("token_key" + counter, keyHash), encrypt(value, keyHash)).commit();
                prefs.edit().remove(key).commit();
                counter++;
                prefs.edit().commit();
                 // Skips the unknownKey attempt once the device-serial key has matched.
                 continue;
            }
            String ik2 = decrypt(key, unknownKey);
            if (ik2.startsWith("token_key")) {
                value = decrypt((String) keys.get(key), unknownKey);
                tmaps.put(encrypt(ik2, keyHash), encrypt(value, keyHash));
                prefs.edit().putString(encrypt("token_key" + counter, keyHash), encrypt(value, keyHash)).commit();
                prefs.edit().remove(key).commit();

                counter++;
                prefs.edit().commit();

            }
        }
    }


    /**
     * Nothing is decrypted: the result holds hex-encrypted names and values plus the plain uuid,
     * each value turned into a String with toString and null values left out.
     */
    @Override
    public Map<String, ?> getAll() {
        Map<String, ?> keys = prefs.getAll();
        Map<String, String> tmaps = new HashMap<>();
        for (Map.Entry<String, ?> entry : keys.entrySet()) {
            if (entry.getValue() != null) {
                tmaps.put(entry.getKey(), entry.getValue().toString());
            }
        }
        return tmaps;
    }

    @Nullable
    @Override
    public String getString(String key, @Nullable String defValue) {
        String value = null;
        String encryptedKey = encryptWithSuffix(key);
        String encryptedValue = prefs.getString(encryptedKey, null);
        value = encryptedValue != null ? decryptWithSuffix(encryptedValue) : defValue;
        return value;
    }

    @Nullable
    @Override
    public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        return null;
    }

    @Override
    public int getInt(String key, int defValue) {
        return 0;
    }

    @Override
    public long getLong(String key, long defValue) {
        return 0;
    }

    @Override
    public float getFloat(String key, float defValue) {
        return 0;
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return false;
    }

    @Override
    public boolean contains(String key) {
        return false;
    }

    @Override
    public Editor edit() {
        return new EncryptedEditor();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {

    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {

    }

    /**
     * Wrapper for Android's {@link Editor}.
     * <p>
     * Used for modifying values in a {@link EncryptedPrefs}
     * object. All changes you make in an editor are batched, and not copied back to the original
     * {@link EncryptedPrefs} until you call {@link #commit()} or {@link #apply()}
     */
    final class EncryptedEditor implements Editor {
        /**
         * Used to modify the pref file before it is committed
         */
        private SharedPreferences.Editor delegate;

        private EncryptedEditor() {
            delegate = prefs.edit();
        }

        @Override
        public Editor putString(String key, String value) {
            // Both name and value are encrypted, so reads must pass the same plain name; a null
            // value throws in encryptWithSuffix.
            delegate.putString(encryptWithSuffix(key), encryptWithSuffix(value));
            return this;
        }

        @Override
        public Editor putStringSet(String key, Set<String> values) {
            // Each member is encrypted on its own, so the stored set holds one hex string per
            // member; a null set throws in the loop.
            Set<String> encryptedEntries = new HashSet<>();
            for (String value : values) {
                encryptedEntries.add(encryptWithSuffix(value));
            }

            delegate.putStringSet(encryptWithSuffix(key), encryptedEntries);
            return this;
        }

        @Override
        public SharedPreferences.Editor putInt(String key, int value) {
            // Non-String values are stored as encrypted Strings
            String stringValue = Integer.toString(value);
            delegate.putString(encryptWithSuffix(key), encryptWithSuffix(stringValue));
            return this;
        }

        @Override
        public SharedPreferences.Editor putLong(String key, long value) {
            String stringValue = Long.toString(value);
            // For example, 1234L is stored as the encryption of "1234".
            delegate.putString(encryptWithSuffix(key), encryptWithSuffix(stringValue));
            return this;
        }

        @Override
        public SharedPreferences.Editor putFloat(String key, float value) {
            String stringValue = Float.toString(value);
            // For example, 1.5f is stored as the encryption of "1.5".
            delegate.putString(encryptWithSuffix(key), encryptWithSuffix(stringValue));
            return this;
        }

        @Override
        public SharedPreferences.Editor putBoolean(String key, boolean value) {
            String stringValue = Boolean.toString(value);
            delegate.putString(encryptWithSuffix(key), encryptWithSuffix(stringValue));
            return this;
        }

        @Override
        public Editor remove(String key) {
            // Takes the plain name and encrypts it the same way putString did, so the matching
            // stored entry is removed.
            delegate.remove(encryptWithSuffix(key));
            return this;
        }

        @Override
        public Editor clear() {
            // Clears the whole underlying file, the plain uuid included, so after commit the next
            // EncryptedPrefs on this file creates a new uuid and key.
            delegate.clear();
            return this;
        }

        @Override
        public boolean commit() {
            // Writes synchronously and returns the underlying result, while apply below writes in
            // the background.
            return delegate.commit();
        }

        @Override
        public void apply() {
            delegate.apply();
        }
    }
}
