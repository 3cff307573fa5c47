/*
 * Fetches the update server's version description over HTTP and posts the result to a Handler. run
 * reports success as what 1 and failures as what 2 to MainActivity's updateHandler.
 * BackgroundVersionCheckTask reuses fetch with what 0 and silent failures. fetch blocks on the
 * network, so it has to run off the main thread. A successful reply is a JSON object with
 * versionCode, versionName, name and a changelog object keyed by language.
 */
package com.lanriza.union.token.Activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 后台线程获取服务器版本信息
 */
class VersionCheckTask implements Runnable
{
    /**
     * The update server's address, ending in '/': the JVM system property union.update.url.
     */
    static String serverUrl()
    {
        return System.getProperty("union.update.url", "https://updates.example/app/");
    }

    /**
     * The MainActivity whose updateHandler receives the results.
     */
    final MainActivity owner;

    VersionCheckTask(MainActivity mainActivity)
    {
        owner = mainActivity;
    }

    @Override
    public void run()
    {
        fetch(owner, owner.updateHandler, 1, true);
    }

    /**
     * Fetches version info from the server and reports it to handler as what; a failure is
     * reported as what = 2 only when reportFailure is set. context gives the changelog language.
     */
    static void fetch(Context context, Handler handler, int what, boolean reportFailure)
    {
        // Declared outside the try block so that finally can disconnect it, whichever step failed.
        HttpURLConnection conn = null;

        try
        {
            // serverUrl ends with '/', so the request path is the base plus "version".
            URL url = new URL(serverUrl() + "version");
            conn = (HttpURLConnection) url.openConnection();
            // Only the connect step is bounded, to 5000 ms.
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            conn.connect();

            // Only status 200 is read; any other code goes to the failure branch.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                InputStream in = conn.getInputStream();
                InputStreamReader reader = new InputStreamReader(in);
                BufferedReader bufferedReader = new BufferedReader(reader);

                // Lines are joined without separators, so the JSON must not depend on line breaks.
                StringBuffer response = new StringBuffer();
                String line = null;
                while ((line = bufferedReader.readLine()) != null) {
                    response.append(line);
                }

                // A missing key or invalid JSON throws and lands in the catch block, so no partial
                // result is ever sent.
                JSONObject json = new JSONObject(response.toString());
                String versionCode = json.getString("versionCode");
                String versionName = json.getString("versionName");
                String appName = json.getString("name");
                JSONObject changeLog = json.getJSONObject("changelog");
                // Any language other than Chinese uses the "en" changelog, so the server must
                // provide both keys.
                String lang = context.getResources().getConfiguration().locale.getLanguage().equals("zh") ? "zh" : "en";
                String updateContent = changeLog.getString(lang);

                // what carries versionCode, versionName, updateContent and appName in the data
                // bundle.
                Message msg = new Message();
                msg.what = what;

                Bundle extras = new Bundle();
                extras.putString("versionCode", versionCode);
                extras.putString("versionName", versionName);
                extras.putString("updateContent", updateContent);
                extras.putString("appName", appName);

                msg.setData(extras);

                // sendMessage queues the message on the handler's looper, so handleMessage runs
                // there and not on this thread.
                handler.sendMessage(msg);

            } else {

                // what = 2 carries no data. It is sent, when reportFailure is set, for a non-200
                // status and for any exception, including a missing JSON key.
                Message msg = new Message();
                msg.what = 2;

                if (reportFailure) handler.sendMessage(msg);

            }
        } catch (Exception e) {
            Message msg = new Message();
            msg.what = 2;

            if (reportFailure) handler.sendMessage(msg);
        } finally {
            // Runs after success and failure alike, closing the connection that openConnection
            // made.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
