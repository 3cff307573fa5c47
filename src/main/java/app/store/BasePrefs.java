/*
 * Reads and writes plain strings in the private "UnionStore" preferences file through one editor
 * kept for the object's life, committing each write synchronously; missing keys read as an empty
 * string.
 */
package app.store;

import android.content.Context;
import android.content.SharedPreferences;

public class BasePrefs {
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;



    public BasePrefs(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("UnionStore", context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }


    public void putString(String key, String value) {

        editor.putString(key, value);
        editor.commit();
    }


}
