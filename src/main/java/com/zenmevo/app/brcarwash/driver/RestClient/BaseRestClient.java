package com.zenmevo.app.brcarwash.driver.RestClient;

import android.content.Context;

/**
 * Base of the REST clients: the screen or service that makes the calls.
 */
public class BaseRestClient {
    protected final Context context;

    public BaseRestClient(Context context) {
        this.context = context;
    }
}
