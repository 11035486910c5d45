/*
 * Launcher activity that chooses a screen, starts it and finishes itself. With no active profile
 * it opens VerifyActivity; otherwise it chooses a screen by the role number from
 * Utils.getRollType. Roles 1 and 3 forward any "call_payload" extra to DoctorActivity or
 * PatientActivity, role 2 opens DoctorActivity without it, and any other value shows a toast.
 */
package com.pellenix.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.pellenix.app.common.VerifyActivity;
import com.pellenix.app.doctor.activity.DoctorActivity;
import com.pellenix.app.patient.activity.PatientActivity;
import com.pellenix.app.utility.Utils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";


    /**
     * Holds the call payload read from the launching intent, if any.
     */
    String callPayload = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply the default font set up in
        // JSHApplication.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Utils.getActiveProfile(MainActivity.this) == null) {
            Intent intent = new Intent(this, VerifyActivity.class);
            startActivity(intent);
        } else {
            switch (Utils.getRollType()) {
                case 1:
                    // Extras can be non-null without a payload; getString then returns null and
                    // the new intent gets no extra.
                    if (getIntent().getExtras() != null) {
                        callPayload = getIntent().getExtras().getString("call_payload");
                        // The extra is removed from the launching intent once read, so only the
                        // forwarded copy carries it.
                        getIntent().removeExtra("call_payload");

                        Intent doctorIntent = new Intent(this, DoctorActivity.class);
                        if (callPayload != null)
                            doctorIntent.putExtra("call_payload", callPayload);
                        startActivity(doctorIntent);
                    } else {
                        startActivity(new Intent(this, DoctorActivity.class));
                    }
                    break;

                case 2:
                    // Role 2 opens the doctor screen but never forwards a call payload.
                    startActivity(new Intent(this, DoctorActivity.class));
                    break;

                case 3:
                    if (getIntent().getExtras() != null) {
                        callPayload = getIntent().getExtras().getString("call_payload");
                        getIntent().removeExtra("call_payload");
                        Intent patientIntent = new Intent(this, PatientActivity.class);
                        if (callPayload != null) {
                            patientIntent.putExtra("call_payload", callPayload);
                        }
                        startActivity(patientIntent);
                    } else {
                        startActivity(new Intent(this, PatientActivity.class));
                    }
                    break;

                default:
                    Toast.makeText(MainActivity.this, "User Can't be identify...", Toast.LENGTH_SHORT).show();
            }


        }
        // Runs on every path, including the unknown-role toast, so this activity never stays on
        // the back stack.
        finish();

    }


}
