package com.pellenix.app.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.pellenix.app.JSHApplication;
import com.pellenix.app.MainActivity;
import com.pellenix.app.R;
import com.pellenix.app.model.AppConfig;
import com.pellenix.app.utility.Utils;
import com.pellenix.app.webUtils.AsClient;
import com.pellenix.app.webUtils.CustomRetrofitCallback;
import com.pellenix.app.webUtils.ServiceGenerator;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Launcher. Loads the server config into Constants (Utils.setConfig), starts PubNub with its
 * keys, then hands over to MainActivity together with any "call_payload" from a call notification.
 */
public class SplashActivity extends AppCompatActivity {
    private static final String TAG = "SplashActivity";

    /**
     * PubNub listeners are added once per process; a later Splash (e.g. from a call notification)
     * only refreshes Constants.
     */
    private static boolean isPubNubStarted = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Offline, MainActivity goes on with the config saved last (Utils.init) and its own
        // checks tell the user.
        if (!Utils.isNetworkConnected(this)) {
            openMain();
            return;
        }
        // A new client, not JSHApplication.getClient(), which would keep the first base URL.
        ServiceGenerator.createService(AsClient.class).getConfig().enqueue(
                new CustomRetrofitCallback<>(this, AppConfig.class, new CustomRetrofitCallback.CallbackResponse() {
                    @Override
                    public void successResponse(Object obj) {
                        Utils.setConfig(SplashActivity.this, (AppConfig) obj);
                        // PubNubManager reads the keys when it is first created, so this comes
                        // after they are set.
                        if (!isPubNubStarted) {
                            isPubNubStarted = true;
                            ((JSHApplication) getApplication()).initPubNubManager();
                        }
                        openMain();
                    }
                }));
    }

    private void openMain() {
        Intent intent = new Intent(this, MainActivity.class);
        if (getIntent().getExtras() != null) {
            String callPayload = getIntent().getExtras().getString("call_payload");
            if (callPayload != null)
                intent.putExtra("call_payload", callPayload);
        }
        startActivity(intent);
        finish();
    }
}
