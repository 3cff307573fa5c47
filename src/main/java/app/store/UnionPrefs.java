/*
 * Keeps BasePrefs's interface but sends getString, putString and the bulk put and remove calls
 * through an EncryptedPrefs opened on the same "UnionStore" file, so names and values reach disk
 * encrypted. One editor, created in the constructor, is reused for every write, and each call ends
 * with apply, which writes in the background.
 */
package app.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UnionPrefs extends BasePrefs {
    private EncryptedPrefs store;
    private SharedPreferences.Editor storeEditor;

    public UnionPrefs(Context context) {
        super(context);
        store = new EncryptedPrefs(context, "UnionStore", context.MODE_PRIVATE);

        storeEditor = store.edit();
    }


    @Override
    public String getString(String key) {
        String content = null;
        try {
            // Missing names read as an empty string.
            content = new String(store.getString(key, "").getBytes("UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Returns names as stored, hex-encrypted plus the plain "uuid", not the names callers passed
     * in.
     */
    public Set<String> getAllKeys() {
        return store.getAll().keySet();
    }

    @Override
    public void putString(String key, String value) {
        String content = null;
        try {
            content = new String(value.getBytes("UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        storeEditor.putString(key, content);
        storeEditor.apply();
    }

    public void removeAll(List<String> keys) {
        for (String key : keys) {
            storeEditor.remove(key);
        }
        storeEditor.apply();

    }

    public void putAll(Map<String, String> map) {
        for (String key : map.keySet()) {
            storeEditor.putString(key, map.get(key));
        }
        storeEditor.apply();
    }


    public void remove(String key) {
        storeEditor.remove(key);
        storeEditor.apply();

    }

}
