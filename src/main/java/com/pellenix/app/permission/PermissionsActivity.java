package com.pellenix.app.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

/**
 * Asks for the permissions given in the intent that are still missing and returns
 * PERMISSIONS_GRANTED (0) when all are held, PERMISSIONS_DENIED (1) otherwise.
 */
public class PermissionsActivity extends AppCompatActivity {

    public static final int PERMISSIONS_GRANTED = 0;
    public static final int PERMISSIONS_DENIED = 1;

    private static final int PERMISSION_REQUEST_CODE = 0;
    private static final String EXTRA_PERMISSIONS = "com.pellenix.app.permission.extra_permission";

    private PermissionsChecker mChecker;

    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        activity.startActivityForResult(getIntent(activity, permissions), requestCode);
    }

    /**
     * The result goes to the fragment's own onActivityResult.
     */
    public static void startActivityForResult(Fragment fragment, int requestCode, String... permissions) {
        fragment.startActivityForResult(getIntent(fragment.getActivity(), permissions), requestCode);
    }

    private static Intent getIntent(Activity activity, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mChecker = new PermissionsChecker(this);
        // A recreated screen keeps waiting for the request it already made.
        if (savedInstanceState == null) {
            String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
            if (mChecker.lacksPermissions(permissions)) {
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
            } else {
                allPermissionsGranted();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The intent's list is checked again, since an interrupted request reports no permissions.
        if (requestCode == PERMISSION_REQUEST_CODE
                && !mChecker.lacksPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS))) {
            allPermissionsGranted();
        } else {
            setResult(PERMISSIONS_DENIED);
            finish();
        }
    }

    private void allPermissionsGranted() {
        setResult(PERMISSIONS_GRANTED);
        finish();
    }
}
