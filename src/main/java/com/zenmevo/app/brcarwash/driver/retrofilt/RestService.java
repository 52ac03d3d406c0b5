/*
 * Builds a Retrofit client for the Rest interface with Gson conversion, reading its server
 * addresses from system properties on each call. When the geocoder property is set, an OkHttp
 * interceptor sends geocoding requests to that server while keeping their path and query.
 */
package com.zenmevo.app.brcarwash.driver.retrofilt;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Rest interface. The server's base URL comes from the system property
 * {@value #BASE_URL_PROPERTY}; when {@value #GEOCODER_URL_PROPERTY} is set, requests for Google's
 * geocoding host go to that server instead.
 */
public class RestService {
    public static final String BASE_URL_PROPERTY = "brcarwash.api.url";
    public static final String GEOCODER_URL_PROPERTY = "brcarwash.geocoder.url";
    private static final String DEFAULT_BASE_URL = "http://localhost:8080/";
    private static final String GOOGLE_MAPS_HOST = "maps.googleapis.com";

    public static Rest getService() {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        final String geocoderUrl = System.getProperty(GEOCODER_URL_PROPERTY);
        if (geocoderUrl != null) {
            // HttpUrl.get throws IllegalArgumentException for a malformed value, so a bad property
            // fails here rather than on the first request.
            final HttpUrl geocoder = HttpUrl.get(geocoderUrl);
            client.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    if (GOOGLE_MAPS_HOST.equals(request.url().host())) {
                        HttpUrl url = request.url().newBuilder().scheme(geocoder.scheme())
                                .host(geocoder.host()).port(geocoder.port()).build();
                        request = request.newBuilder().url(url).build();
                    }
                    return chain.proceed(request);
                }
            });
        }
        // Retrofit rejects a base URL whose path does not end in a slash.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL))
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Rest.class);
    }
}
