/*
 * Measures how far the local clock is from a server clock by reading the Date header of an HTTP
 * response. It stores the difference in milliseconds as a string under "gap_of_time" in the
 * activity's settings. It does blocking network I/O, which Android does not allow on the main
 * thread.
 */
package com.lanriza.union.token.Activity;

import java.net.URL;
import java.net.URLConnection;

class TimeSyncTask implements Runnable {
    final TokenActivity activity;
	TimeSyncTask(TokenActivity activity) {
      this.activity = activity;
    }
    @Override
    public void run() {
      try {
        // The system property "union.time.url" overrides the default address.
        String url = System.getProperty("union.time.url", "http://www.baidu.com");
        URL myURL = new URL(url);
        URLConnection connection = myURL.openConnection(); 
        // 打开该URL连接
        connection.connect();
        long serverTime = connection.getDate();
        // 读取URL指向页面的时间
        if (serverTime > 0) {
          // A positive gap means the server is ahead; a server 1500 ms ahead of the device stores
          // "1500".
          long gap = serverTime - System.currentTimeMillis();
          activity.settings.putString("gap_of_time", "" + gap);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
}
