/*
 * Drives PermissionUtils under Robolectric through the camera request: request() registers a
 * callback that writes its outcome into the shared result string, and each test compares that
 * string. When the permission is already held, the callback fires at once and nothing is launched.
 * Otherwise answer() builds the PermissionActivity from the started intent, checks what it asked
 * for, sets the rationale flag and delivers a denial. A rationale of true yields an empty
 * permanently-denied list; false puts camera in both lists.
 */
package com.lanriza.union.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import com.lanriza.union.token.UnionTestRunner;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The camera request as the scan flow makes it: granted, denied, denied forever. */
@RunWith(UnionTestRunner.class)
public class PermissionUtilsTest {
    private static final List<String> CAMERA = Collections.singletonList(Manifest.permission.CAMERA);
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null until a callback runs, which lets answer() prove the callback waits for the
     * dialog's result.
     */
    private String result;

    private void request() {
        // Asks by permission group; every test expects it to expand to exactly the CAMERA
        // permission.
        PermissionUtils.of(Manifest.permission_group.CAMERA).setCallback(new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted(List<String> granted) {
                result = "granted " + granted;
            }

            @Override
            public void onDenied(List<String> permanentlyDenied, List<String> denied) {
                result = "denied " + permanentlyDenied + " " + denied;
            }
        }).request();
    }

    @Test
    public void grantedNeedsNoDialog() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        request();
        assertEquals("granted " + CAMERA, result);
        // An already granted permission must not launch PermissionActivity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void deniedWithRationale() {
        answer(true);
        assertEquals("denied [] " + CAMERA, result);
    }

    @Test
    public void deniedForever() {
        answer(false);
        assertEquals("denied " + CAMERA + " " + CAMERA, result);
    }

    /** The dialog of PermissionActivity is answered "deny"; rationale tells a plain denial. */
    private void answer(boolean rationale) {
        request();
        assertNull(result);
        Intent intent = shadowOf(app).getNextStartedActivity();
        PermissionUtils.PermissionActivity dialog =
                Robolectric.buildActivity(PermissionUtils.PermissionActivity.class, intent).setup().get();
        String[] asked = shadowOf(dialog).getLastRequestedPermission().requestedPermissions;
        assertEquals(CAMERA, Arrays.asList(asked));
        // Set before the result arrives, because the outcome asserted by each caller differs only
        // by this flag.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, rationale);
        dialog.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_DENIED});
        // The activity must close itself once the result is handled.
        assertTrue(dialog.isFinishing());
    }
}
