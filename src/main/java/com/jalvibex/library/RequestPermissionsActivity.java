/*
 * Activity that asks the user for screen-capture permission and forwards the outcome to
 * ScreenCapture. getIntent sets whether projection is requested. onCreate either starts the system
 * consent screen or reports a cancel at once, and onActivityResult reports the user's answer;
 * either way the activity then finishes. It is one of the activities that
 * JalvibexCore.isSuppressed excludes.
 */
package com.jalvibex.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

import com.jalvibex.library.screencapture.ScreenCapture;

public class RequestPermissionsActivity extends Activity {
    public static final String EXTRA_REQUEST_PROJECTION = "request_projection";
    private static final int REQUEST_PROJECTION = 1;

    public static boolean isPermissionGranted(String permission) {
        Context context = JalvibexCore.getInstance().getContext();
        // False when the core has no application context.
        return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static Intent getIntent(Activity activity, boolean requestProjection) {
        return new Intent(activity, RequestPermissionsActivity.class).putExtra(EXTRA_REQUEST_PROJECTION, requestProjection);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On re-creation the request is already pending, so it is not started twice; the result
        // still arrives in onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // Without the extra or the projection service, it reports RESULT_CANCELED with the flag
        // set to true and closes.
        if (!getIntent().getBooleanExtra(EXTRA_REQUEST_PROJECTION, false) || manager == null) {
            ScreenCapture.getInstance().handleActivityResult(RESULT_CANCELED, null, true);
            finish();
            return;
        }
        startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_PROJECTION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PROJECTION) {
            // The last argument is true for any result other than RESULT_OK.
            ScreenCapture.getInstance().handleActivityResult(resultCode, data, resultCode != RESULT_OK);
            finish();
        }
    }
}
