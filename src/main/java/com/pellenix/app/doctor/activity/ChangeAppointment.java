package com.pellenix.app.doctor.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.pellenix.app.R;
import com.pellenix.app.patient.fragment.BookAppointmentFragment;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Moves one appointment to another slot. BookAppointmentFragment reads "extra_bundle" (p_name,
 * appoint_id) from this intent and finishes it with RESULT_OK after the change.
 */
public class ChangeAppointment extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_appointment);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.change_appoint_container, BookAppointmentFragment.newInstance(null))
                    .commit();
        }
    }
}
