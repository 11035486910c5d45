package com.pellenix.app.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.pellenix.app.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Login host. FragmentVerifyInfo asks for the mobile number and replaces itself with
 * FragmentVerifyOTP in fragment_container, which finishes this activity once a profile is saved.
 */
public class VerifyActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        // On recreation the fragment manager restores the current step itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, FragmentVerifyInfo.newInstance(null, null))
                    .commit();
        }
    }
}
