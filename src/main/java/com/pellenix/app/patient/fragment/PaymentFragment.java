/*
 * Shows the payment web page for one appointment in a WebView and polls the appointment status.
 * onCreateView builds the page URL and the status call and checks once. From onStart to onStop a
 * timer repeats the check every 5 seconds, cloning the call each time. When a reply says the
 * appointment is paid, the target fragment gets RESULT_OK and this fragment pops itself. A status
 * other than 1 gives RESULT_CANCELED, a pop and a message. appointmentId and isPaymentDone are
 * static, so every instance and other classes share them.
 */
package com.pellenix.app.patient.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pellenix.app.JSHApplication;
import com.pellenix.app.R;
import com.pellenix.app.patient.activity.PatientActivity;
import com.pellenix.app.patient.model.MyAppointment;
import com.pellenix.app.utility.Constants;
import com.pellenix.app.webUtils.AsClient;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentFragment extends Fragment {

    private static final String TAG = "PaymentFragment";
    private static final String ARG_APPOINT_ID = "arg_appoint_id";
    /**
     * Static, so it holds the id of the payment page opened last; -1 until one is opened.
     */
    public static int appointmentId = -1;
    private ActionBar mActionBar;
    private AsClient mAsClient;
    /**
     * A Retrofit call can run only once, so the timer swaps in a clone after each run.
     */
    Call<JsonObject> appointmentStatusCall;
    private Timer mTimer;
    /**
     * Static; set from each successful status reply and read outside this class.
     */
    public static boolean isPaymentDone = false;

    private String payNowUrl = "";
    Unbinder unbinder;

    @BindView(R.id.wv_payment)
    WebView mWvPayment;

    /**
     * The id goes into the arguments. The caller must also set a target fragment, because status
     * replies report through getTargetFragment.
     */
    public static PaymentFragment newInstance(int appointId) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_APPOINT_ID, appointId);
        PaymentFragment fragment = new PaymentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Needs an attached PatientActivity here; any other host makes the cast throw.
        mAsClient = ((JSHApplication) getActivity().getApplication()).getClient();
        mActionBar = ((PatientActivity) getActivity()).getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setTitle("Payment");
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            appointmentId = bundle.getInt(ARG_APPOINT_ID);

            // Appends the id as one path segment. For example, id 42 gives PAYMENT_URL followed by
            // "/42".
            Uri.Builder builder = Uri.parse(Constants.PAYMENT_URL).buildUpon();
            builder.appendPath(String.valueOf(appointmentId));
            payNowUrl = builder.build().toString();
            // Created here, before onStart, because the timer reads this field on its first run.
            appointmentStatusCall = mAsClient.getAppointmentStatus(appointmentId);
            getAppointmentStatus();
        }

        return view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The payment page needs JavaScript, and PayWebViewClient keeps links inside this view.
        mWvPayment.getSettings().setJavaScriptEnabled(true);
        mWvPayment.setWebViewClient(new PayWebViewClient());
        // Undoes the process-wide pauseTimers of the last payment page's onDestroyView.
        mWvPayment.resumeTimers();
        mWvPayment.loadUrl(payNowUrl);
    }

    @Override
    public void onStart() {
        super.onStart();
        mTimer = new Timer();
        // Runs on the Timer's own thread: first at 0 ms, then every 5000 ms. The request itself is
        // async, so run returns at once.
        mTimer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                // Enqueueing an executed call throws, so a fresh copy replaces it. Since
                // onCreateView already enqueued it, the first run clones too.
                if (appointmentStatusCall.isExecuted()) {
                    appointmentStatusCall = appointmentStatusCall.clone();
                }
                getAppointmentStatus();
            }
        }, 0, 5000);
    }

    @Override
    public void onStop() {
        super.onStop();
        // A cancelled Timer cannot schedule again. onStart makes a new one.
        mTimer.cancel();
        // Stops any request in flight; the next onStart clones before reuse.
        appointmentStatusCall.cancel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears state, loads a blank page to stop the current one, pauses, and only then
        // destroys. pauseTimers applies to every WebView in the process until the next
        // payment page resumes them.
        mWvPayment.clearHistory();
        mWvPayment.clearCache(true);

        mWvPayment.loadUrl("about:blank");
        mWvPayment.onPause();
        mWvPayment.removeAllViews();
        mWvPayment.destroyDrawingCache();

        mWvPayment.pauseTimers();
        mWvPayment.destroy();

        // Nulled after destroy so the destroyed view is not reused.
        mWvPayment = null;

        // The screen below is the booking flow, so its title is restored here.
        if (mActionBar != null) {
            mActionBar.setTitle("Book Appointment");
        }
        unbinder.unbind();
    }

    private void getAppointmentStatus() {
        appointmentStatusCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                // Polling can outlive the fragment, so replies after detach are ignored.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    JsonObject jsonObject = response.body();
                    // Status 1 means the data field holds the appointment, which is parsed with
                    // Gson.
                    if (jsonObject != null && jsonObject.get("status").getAsInt() == 1) {
                        Gson gson = new Gson();
                        MyAppointment.MyAppointmentData appointmentData = gson.fromJson(jsonObject.get("data"), MyAppointment.MyAppointmentData.class);
                        if (appointmentData != null) {
                            isPaymentDone = appointmentData.getPaid();
                            // Unpaid leaves everything as is and waits for the next poll. Paid
                            // reports OK and pops at once.
                            if (appointmentData.getPaid()) {
                                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
                                getFragmentManager().popBackStackImmediate();
                            }
                        }
                    } else {
                        // Any status other than 1 ends payment as cancelled, pops, then shows the
                        // server message.
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
                        getFragmentManager().popBackStackImmediate();
                        Toast.makeText(getActivity(),
                                jsonObject != null ? jsonObject.get("message").getAsString() : "Something went Wrong !!!",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // HTTP errors only show the code and reason; polling goes on.
                    Toast.makeText(getActivity(), response.code() + " " + response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable throwable) {
                if (!isAdded()) return;
                // Failures only show the message; the next timer run tries again.
                Toast.makeText(getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*-------------------------------------WebViewClient Class-------------------------------------*/

    private class PayWebViewClient extends WebViewClient {
        /**
         * Older API path: every link loads in this WebView, and returning true stops an outside
         * browser from opening.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "shouldOverrideUrlLoading: .............. deprecated");
            view.loadUrl(url);
            return true;
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Log.d(TAG, "shouldOverrideUrlLoading: ..............");
            view.loadUrl(request.getUrl().toString());
            return true;
        }

        /**
         * Load errors are only logged; the page and polling go on.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.e(TAG, "onReceivedError: deprecated " + errorCode + " " + description);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Log.e(TAG, "onReceivedError: " + error);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // HTTP errors are only logged with status code and reason phrase.
            Log.e(TAG, "onReceivedHttpError: " + errorResponse.getStatusCode() + " " + errorResponse.getReasonPhrase());
        }
    }
}
