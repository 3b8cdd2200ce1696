package com.dortavik.vaxnow.library;

import android.app.Activity;

/**
 * Sends the screens' GET requests through AMTAsyncRestAPI and hands each reply to the screen's
 * ServiceResponse with the code it was sent with. A failed request arrives as success false with an
 * empty body. When the system property vaxnow.server is set (for example http://127.0.0.1:8080),
 * it replaces the scheme and host of every URL.
 */
public class CommonNetworkService {

    private static CommonNetworkService instance;

    public static CommonNetworkService getInstance() {
        if (instance == null) {
            instance = new CommonNetworkService();
        }
        return instance;
    }

    public void GetMethod(final String message, final Activity activity, String url, final int code) {
        String server = System.getProperty("vaxnow.server");
        if (server != null) {
            url = server + url.replaceFirst("^[a-z]+://[^/]+", "");
        }
        new AMTAsyncRestAPI(activity, new AMTAsyncRestAPI.OnAsyncRequestComplete() {
            @Override
            public void asyncResponse(String response) {
                ((ServiceResponse) activity).onServiceSuccess(response != null, response == null ? "" : response, message, code);
            }
        }).execute(url);
    }
}
