/*
 * Handles Retrofit replies for the app. First it closes the single progress indicator it was given
 * and lowers JSHApplication.isLoading, which each constructor raised. Then it unwraps the server's
 * JSON envelope of "status", "message" and optional "data". Only accepted payloads reach
 * CallbackResponse.successResponse, after Gson parses them into the class passed in. HTTP errors,
 * server-reported failures and network failures become toasts instead, and some of them also close
 * the current screen.
 */
package com.pellenix.app.webUtils;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pellenix.app.JSHApplication;
import com.pellenix.app.common.SplashActivity;
import com.pellenix.app.utility.MyToast;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomRetrofitCallback<T> implements Callback<T> {
	private static final String TAG = "CustomRetrofitCallback";
	private ProgressDialog mProgressDialog;
	private ProgressBar mProgressBar;
	private Context mContext;
	private CallbackResponse mCallbackResponse;
	/**
	 * One Gson per callback, used both to re-encode typed bodies and to parse payloads into
	 * mTClass.
	 */
	private Gson mGson;
	private SwipeRefreshLayout mSwipeContainer;
	private View mLoadMoreView;
	/**
	 * The raw target class for the payload; successResponse receives a plain Object that the
	 * caller must cast to this type.
	 */
	private Class mTClass;

	/**
	 * Each constructor stores at most one kind of progress UI, which is all that closeProgress
	 * expects to find set.
	 */
	public CustomRetrofitCallback(Context context, ProgressDialog progressDialog, Class tClass, CallbackResponse callbackResponse) {
		mContext = context;
		mProgressDialog = progressDialog;
		mCallbackResponse = callbackResponse;
		mGson = new Gson();
		JSHApplication.isLoading = true;
		this.mTClass = tClass;
	}

	public CustomRetrofitCallback(Context context, ProgressBar progressBar, Class tClass, CallbackResponse callbackResponse) {
		mContext = context;
		mProgressBar = progressBar;
		mCallbackResponse = callbackResponse;
		mGson = new Gson();
		JSHApplication.isLoading = true;
		this.mTClass = tClass;
	}

	/**
	 * With no progress UI, closeProgress finds every field null and does nothing.
	 */
	public CustomRetrofitCallback(Context context, Class tClass, CallbackResponse callbackResponse) {
		mContext = context;
		mCallbackResponse = callbackResponse;
		mGson = new Gson();
		JSHApplication.isLoading = true;
		this.mTClass = tClass;
	}

	//pull to refresh / load more
	public CustomRetrofitCallback(Context context, SwipeRefreshLayout swipeContainer, View loadMoreView, Class tClass, CallbackResponse callbackResponse) {
		// The swipe container and the load-more view are stored together; closeProgress closes
		// whichever one it reaches first that is active.
		mContext = context;
		mSwipeContainer = swipeContainer;
		mLoadMoreView = loadMoreView;
		mCallbackResponse = callbackResponse;
		mGson = new Gson();
		JSHApplication.isLoading = true;
		this.mTClass = tClass;
	}

	@Override
	public void onResponse(@NonNull Call call, @NonNull Response response) {
		// Progress is closed and the loading flag is cleared before any branch, so they are reset
		// for success, server errors and HTTP errors alike.
		JsonObject jobj = null;
        closeProgress();
        JSHApplication.isLoading = false;
		if (response.isSuccessful()) {
			// Typed bodies are turned back into a JsonObject through a toJson/fromJson round trip,
			// so the envelope checks work whatever T is; a null body comes back as null and leads
			// to "Empty Response".
			if (response.body() instanceof JsonObject)
				jobj = (JsonObject) response.body();
			else
            	jobj = mGson.fromJson(mGson.toJson(response.body()), JsonObject.class);
            if (jobj != null) {
                // Example: {"status":1,"data":{...}} passes only the "data" object, parsed into
                // mTClass, while {"status":0,"data":{...}} shows "message". The "data" object must
                // be a JSON object, since getAsJsonObject is used.
                if (jobj.has("data")) {
                    if (jobj.get("status").getAsInt() == 1) {
                        if (jobj.has("data"))
                            mCallbackResponse.successResponse(mGson.fromJson(jobj.get("data").getAsJsonObject(), mTClass));
                    } else
                        MyToast.showL(mContext, jobj.get("message").getAsString());
                } else {
                    // Without "data", status 0 is a plain error, status 2 is an error that also
                    // closes the activity, and any other status parses the whole envelope into
                    // mTClass.
                    if (jobj.get("status").getAsInt() == 0) {
                        MyToast.showL(mContext, jobj.get("message").getAsString());
                    } else if (jobj.get("status").getAsInt() == 2) {
                        MyToast.showL(mContext, jobj.get("message").getAsString());
                        // A Context that is not an AppCompatActivity shows the toast but closes
                        // nothing.
                        if (mContext instanceof AppCompatActivity)
                            ((AppCompatActivity) mContext).finish();
                    } else
                        mCallbackResponse.successResponse(mGson.fromJson(jobj, mTClass));
                }
            } else
                MyToast.showL(mContext, "Empty Response");
		} else {
			// errorBody().string() consumes the body, so it can be read only once. A body that
			// isn't JSON with "message" goes to the catch, which shows the code and reason instead.
			try {
				ResponseBody errorBody = response.errorBody();
				// A 500 shows the code and reason phrase without reading the body. Every other
				// code tries to show the body's "message" field.
				switch (response.code()) {
					case 500:
						MyToast.showL(mContext, response.code() + " " + response.message());
						break;
					case 401:
					case 404:
						if (errorBody != null) {
							JSONObject jObjError = new JSONObject(errorBody.string());
							Toast.makeText(mContext, jObjError.getString("message"), Toast.LENGTH_SHORT).show();
						} else
							MyToast.showL(mContext, response.code() + " " + response.message());
						break;
					default:
						if (errorBody != null) {
							JSONObject jObjError = new JSONObject(errorBody.string());
							Toast.makeText(mContext, jObjError.getString("message"), Toast.LENGTH_SHORT).show();
						} else
							MyToast.showL(mContext, response.code() + " " + response.message());
						break;
				}
				// After any error response the splash screen is closed, so the app does not wait
				// there on a failed start-up call.
				if (mContext instanceof SplashActivity) {
					((SplashActivity)mContext).finish();
				}
			} catch (JSONException | IOException e) {
				e.printStackTrace();
				MyToast.showL(mContext, response.code() + " " + response.message());
				if (mContext instanceof SplashActivity)
					((SplashActivity)mContext).finish();
			}
		}
	}

	@Override
	public void onFailure(@NonNull Call call, @NonNull Throwable t) {
        closeProgress();
        JSHApplication.isLoading = false;
		// An unknown host gives two toasts: the exception's own text, then the connectivity hint.
		if (t instanceof UnknownHostException) {
			MyToast.showS(mContext, t.getLocalizedMessage());
			MyToast.showL(mContext, "Please Check Internet Connection!");
		}
		// connection errors are not shown as a raw message
		if (!(t instanceof SocketException) && !(t instanceof IOException)) {
			// Raw text is shown only for failures that are not I/O errors, such as an exception
			// thrown while converting the body.
			MyToast.showL(mContext, t.getLocalizedMessage());
		}
	}

    /**
     * The else-if chain closes only the first indicator found active, in the order bar, dialog,
     * swipe, load-more.
     */
    private void closeProgress() {
        if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE)
            mProgressBar.setVisibility(View.GONE);
        else if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        else if (mSwipeContainer != null && mSwipeContainer.isRefreshing())
            mSwipeContainer.setRefreshing(false);
        else if (mLoadMoreView != null && mLoadMoreView.getVisibility() == View.VISIBLE)
            mLoadMoreView.setVisibility(View.GONE);
    }

	/**
	 * Called only with a parsed payload; error cases never reach it.
	 */
	public interface CallbackResponse {
		void successResponse(Object obj);
	}
}
