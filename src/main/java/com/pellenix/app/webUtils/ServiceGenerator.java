/*
 * Builds Retrofit service proxies over OkHttp clients with 300-second connect, read and write
 * timeouts and an interceptor that stamps the same headers on every request. createService targets
 * the app's versioned API built from Constants, while createAdminService targets a fixed admin
 * host and adds one more header. Each call builds a fresh client and Retrofit instance; only the
 * static Gson instance is shared.
 */
package com.pellenix.app.webUtils;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pellenix.app.JSHApplication;
import com.pellenix.app.utility.Constants;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {
	private static final String TAG = "ServiceGenerator";

	/**
	 * A default Gson with no custom type adapters, built once in the static block.
	 */
	private static Gson gson; // so we can reuse it
	/**
	 * In seconds; applied separately to connect, read and write, so one slow call can wait up to
	 * five minutes at each stage.
	 */
	private static final long TIME_OUT_SEC = 300;

	static {
		gson = new GsonBuilder()
				.create();
	}

	public static <S> S createService(Class<S> serviceClass) {
		// create the builder for the web request
		OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
		// adds the common headers to every request
		httpClient.addInterceptor(new Interceptor() {
			@Override
			public Response intercept(@NonNull Chain chain) throws IOException {
				Request original = chain.request();
				// header() replaces any header of the same name that the endpoint set, instead of
				// adding a duplicate.
				Request request = original.newBuilder()
						.header("api-token", JSHApplication.getApiToken())
						.header("debug", String.valueOf(false))
						.header("application-id", "com.pellenix.app.dr_example_doctor")
						.header("platform", "android")
						.build();
				return chain.proceed(request);
			}
		});
		httpClient.connectTimeout(TIME_OUT_SEC, TimeUnit.SECONDS)
				.readTimeout(TIME_OUT_SEC, TimeUnit.SECONDS)
				.writeTimeout(TIME_OUT_SEC, TimeUnit.SECONDS);

		// Appends the path segments "api" and Constants.API_VERSION to BASE_URL and then a
		// trailing slash. Retrofit requires that slash, and relative paths such as "login" resolve
		// beneath it.
		String mURL = Uri.parse(Constants.BASE_URL).buildUpon().appendPath("api").appendPath(Constants.API_VERSION).build().toString().concat("/");
		Retrofit.Builder builder = new Retrofit.Builder().baseUrl(mURL).addConverterFactory(GsonConverterFactory.create(gson));
		builder.client(httpClient.build());
		Retrofit retrofit = builder.build();
		// Returns a proxy whose interface methods build Call objects bound to this client and
		// converter.
		return retrofit.create(serviceClass);
	}
	public static <T> T createAdminService(Class<T> serviceClass) {
		// create the builder for the web request
		OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
		// adds the common headers to every request
		httpClient.addInterceptor(new Interceptor() {
			@Override
			public Response intercept(@NonNull Chain chain) throws IOException {
				Request original = chain.request();
				// Sets the same headers as createService, plus a fixed "version" header.
				Request request = original.newBuilder()
						.header("api-token", JSHApplication.getApiToken())
						.header("debug", String.valueOf(false))
						.header("application-id", "com.pellenix.app.dr_example_doctor")
						.header("platform", "android")
						.header("version", "v1.7")
						.build();
				return chain.proceed(request);
			}
		});
		httpClient.readTimeout(TIME_OUT_SEC, TimeUnit.SECONDS).writeTimeout(TIME_OUT_SEC, TimeUnit.SECONDS).connectTimeout(TIME_OUT_SEC, TimeUnit.SECONDS);
		// A fixed base that ends with a slash, so relative endpoint paths resolve under its api
		// path.
		String mURL = "https://admin.healthservice.example/api/";
		Retrofit.Builder builder = new Retrofit.Builder().baseUrl(mURL).addConverterFactory(GsonConverterFactory.create(gson));
		builder.client(httpClient.build());
		Retrofit retrofit = builder.build();
		return retrofit.create(serviceClass);
	}
}
