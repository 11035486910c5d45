/*
 * Lets the user take several photos in a row through the system camera app and hands their file
 * paths back to the caller. Capture picks a timestamped file name in the app's external pictures
 * folder and passes a FileProvider URI for it to the camera. onActivityResult keeps the path on
 * success or deletes the file otherwise, and the counter label follows the list. mCurrentFile ties
 * the latest camera launch to its result.
 */
package com.pellenix.app.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.pellenix.app.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Multi-shot camera of the report upload. Each Capture takes one photo with the device camera
 * into a new JPEG; Done returns RESULT_OK with the paths as "camera_data".
 */
public class AsCameraActivity extends AppCompatActivity implements View.OnClickListener {

    private static final int REQUEST_CAPTURE = 1;

    /**
     * Paths in the order the shots succeeded; only shots returned with RESULT_OK are added.
     */
    private ArrayList<String> mImagePaths = new ArrayList<>();
    private File mCurrentFile;
    private TextView mTvCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_as_camera);
        mTvCount = findViewById(R.id.tv_camera_count);
        findViewById(R.id.btn_camera_capture).setOnClickListener(this);
        findViewById(R.id.btn_camera_done).setOnClickListener(this);
        updateCount();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_camera_capture:
                capture();
                break;
            case R.id.btn_camera_done:
                // Done without any photo is the same as leaving with Back.
                if (mImagePaths.isEmpty()) {
                    setResult(Activity.RESULT_CANCELED);
                } else {
                    Intent data = new Intent();
                    data.putStringArrayListExtra("camera_data", mImagePaths);
                    setResult(Activity.RESULT_OK, data);
                }
                finish();
                break;
        }
    }

    private void capture() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // Named by the current time in milliseconds, so shots taken one after another get distinct
        // names.
        mCurrentFile = new File(dir, System.currentTimeMillis() + ".jpg");
        // The authority must equal the FileProvider one in the manifest.
        Uri photoURI = FileProvider.getUriForFile(this, getPackageName() + ".provider", mCurrentFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without the write grant the camera app could not write the photo into the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE) {
            if (resultCode == Activity.RESULT_OK) {
                mImagePaths.add(mCurrentFile.getAbsolutePath());
                updateCount();
            } else {
                // A cancelled shot leaves no file behind.
                mCurrentFile.delete();
            }
        }
    }

    private void updateCount() {
        // Shows the list size through a formatted string resource; it reads 0 before the first
        // shot.
        mTvCount.setText(getString(R.string.camera_photo_count, mImagePaths.size()));
    }
}
