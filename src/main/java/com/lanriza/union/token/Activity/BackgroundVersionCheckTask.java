/*
 * Runs the version check on a background thread without failure reporting, delivering a successful
 * result to the handler given.
 */
package com.lanriza.union.token.Activity;

import android.content.Context;
import android.os.Handler;

/**
 * VersionCheckTask's request, reported as what = 0; a failure is not reported.
 */
class BackgroundVersionCheckTask implements Runnable
{
    final Context context;
    final Handler handler;

    BackgroundVersionCheckTask(MainActivity mainActivity)
    {
        // Uses MainActivity's updateHandler as the receiver.
        this(mainActivity, mainActivity.updateHandler);
    }

    BackgroundVersionCheckTask(Context context, Handler handler)
    {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run()
    {
        // Uses what 0 and reportFailure false, unlike VersionCheckTask.run, which uses 1 and
        // reports failures as 2.
        VersionCheckTask.fetch(context, handler, 0, false);
    }
}
