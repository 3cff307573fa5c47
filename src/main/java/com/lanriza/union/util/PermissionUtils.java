/*
 * Runtime permission helper. "of" expands permission group names into the individual permissions
 * the app's manifest declares. "request" splits them into granted and ungranted; if any remain
 * ungranted on Android M or later, it opens a helper activity that asks the system, then
 * classifies the answers and reports through the callback. The latest instance is kept in a static
 * field because the activity reads its lists and listeners from there. Listeners are used once and
 * cleared after each report.
 */
package com.lanriza.union.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.lanriza.union.constant.PermissionGroups;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class PermissionUtils {

    /**
     * Short-lived activity that calls requestPermissions and relays the result. It is started with
     * a new-task flag because it is launched from the application context.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static class PermissionActivity extends Activity {

        public static void start(Context context) {
            Intent intent = new Intent(context, PermissionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        /**
         * Any touch dispatched to this activity finishes it.
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            finish();
            return true;
        }

        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // With no pending instance there is nothing to request, so the activity finishes right
            // away.
            if (instance == null) {
                super.onCreate(savedInstanceState);
                Log.e("PermissionUtils", "request permissions failed");
                finish();
                return;
            }
            // The create listener runs before super.onCreate, so it sees the activity before its
            // base setup runs.
            if (instance.createListener != null) {
                instance.createListener.onActivityCreate(this);
            }
            super.onCreate(savedInstanceState);
            if (instance.ungranted != null) {
                int size = instance.ungranted.size();
                // An empty ungranted list means nothing to ask, so the activity finishes
                // immediately.
                if (size <= 0) {
                    finish();
                    return;
                }
                // Request code 1 is fixed; the result handler ignores the code.
                requestPermissions(instance.ungranted.toArray(new String[size]), 1);
            }

        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            instance.onPermissionsResult(this);
            finish();
        }
    }

    /**
     * Shared with the helper activity and overwritten by each constructor call.
     */
    private static PermissionUtils instance;

    /**
     * Loaded once when the class initialises, so the application context holder must be ready
     * before this class is first used.
     */
    private static final List<String> manifestPermissions = getAppPermissions();

    /**
     * A linked set drops duplicates when groups overlap and keeps insertion order.
     */
    private Set<String> requested = new LinkedHashSet<>();
    private List<String> granted;
    private List<String> ungranted;
    private List<String> denied;
    private List<String> permanentlyDenied;
    private PermissionCallback callback;
    private PermissionListener permissionListener;
    private RationaleListener rationaleListener;
    private OnActivityCreateListener createListener;

    private PermissionUtils(String... permissions) {
        for (String permissionGroup : permissions) {
            // Permissions missing from the manifest are skipped, so a group with none declared
            // adds nothing.
            for (String permission : PermissionGroups.getPermissions(permissionGroup)) {
                if (manifestPermissions.contains(permission)) {
                    requested.add(permission);
                }
            }
        }
        instance = this;
    }


    public static PermissionUtils of(String... permissions) {
        return new PermissionUtils(permissions);
    }

    public static List<String> getRequestedPermissions(String pkgName) {
        PackageManager packageManager = AppContextHolder.getContext().getPackageManager();
        try {
            // Returns the permission names the package declares; an unknown package gives an empty
            // list.
            return Arrays.asList(packageManager.getPackageInfo(pkgName, PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

    /**
     * Rechecks each ungranted permission after the dialog. A refusal for which no rationale should
     * be shown is also recorded as permanently denied.
     */
    private void classify(Activity activity) {
        for (String permission : ungranted) {
            if (isGranted(permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                if (!activity.shouldShowRequestPermissionRationale(permission)) {
                    permanentlyDenied.add(permission);
                }
            }
        }
    }

    public static List<String> getAppPermissions() {
        return getRequestedPermissions(AppContextHolder.getContext().getPackageName());
    }

    private void onPermissionsResult(Activity activity) {
        classify(activity);
        notifyResult();
    }

    /**
     * Below Android M, permissions are granted at install time, so this check always passes there.
     */
    private static boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                ContextCompat.checkSelfPermission(AppContextHolder.getContext(),
                        permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens this app's system settings page; the new-task flag is needed because it starts from
     * the application context.
     */
    public static void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + AppContextHolder.getContext().getPackageName()));
        AppContextHolder.getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private void notifyResult() {
        if (permissionListener != null) {
            // Success means nothing was ungranted, or every requested permission is now granted.
            // For example, with 3 requested, 1 already granted and 2 granted in the dialog, the
            // count is 3 of 3. If one is refused, denied is non-empty and onDenied fires instead.
            if (ungranted.size() == 0 || requested.size() == granted.size()) {
                permissionListener.onGranted();
            } else if (!denied.isEmpty()) {
                permissionListener.onDenied();
            }
            permissionListener = null;
        }


        if (callback != null) {
            if (ungranted.size() == 0 || requested.size() == granted.size()) {
                callback.onGranted(granted);
            } else if (!denied.isEmpty()){
                callback.onDenied(permanentlyDenied, denied);
            }
            callback = null;
        }
        rationaleListener = null;
        createListener = null;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void startRequest() {
        // Fresh result lists for this round; classify fills them once the dialog answers.
        denied = new ArrayList<>();
        permanentlyDenied = new ArrayList<>();
        PermissionActivity.start(AppContextHolder.getContext());
    }

    public PermissionUtils setCallback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public PermissionUtils setRationaleListener(RationaleListener rationaleListener) {
        this.rationaleListener  = rationaleListener;
        return this;
    }

    public PermissionUtils setCreateListener(OnActivityCreateListener createListener) {
        this.createListener = createListener;
        return this;
    }

    /**
     * Call this after the setters, since notifyResult clears the listeners once it reports.
     */
    public void request() {
        granted = new ArrayList<>();
        ungranted = new ArrayList<>();
        // Below M, everything requested counts as granted without prompting.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            granted.addAll(requested);
        } else {
            for (String permission : requested) {
                if (isGranted(permission)) {
                    granted.add(permission);
                } else {
                    ungranted.add(permission);
                }
            }
            if (!ungranted.isEmpty()) {
                startRequest();
                return;
            }
        }
        notifyResult();
    }

    public interface PermissionCallback {
        void onGranted(List<String> granted);

        void onDenied(List<String> permanentlyDenied, List<String> denied);
    }

    public interface PermissionListener {
        void onGranted();

        void onDenied();
    }

    public interface RationaleListener {

    }

    public interface OnActivityCreateListener {
        void onActivityCreate(Activity activity);
    }


}
