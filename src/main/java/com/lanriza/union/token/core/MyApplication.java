/*
 * Registers this application instance with AppContextHolder as soon as the process-level
 * application is created.
 */
package com.lanriza.union.token.core;

import android.app.Application;

import com.lanriza.union.util.AppContextHolder;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.init(this);
    }
}
