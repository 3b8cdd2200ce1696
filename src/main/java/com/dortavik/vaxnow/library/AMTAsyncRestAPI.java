/*
 * Runs one HTTP GET or POST on a background thread with the Apache HttpClient, then hands the
 * response body as a string to an OnAsyncRequestComplete callback on the UI thread. The
 * constructors set the method (default "GET", or "POST" for the parameters-only form), optional
 * name/value parameters and whether to show a progress overlay. execute must be called with the
 * URL as its first argument. onPreExecute adds the overlay and doInBackground dispatches to get or
 * post, which both read the body through stringifyResponse. onPostExecute or onCancelled then
 * hides the bar and calls back, passing null for any failure.
 */
package com.dortavik.vaxnow.library;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

public class AMTAsyncRestAPI extends AsyncTask<String, Integer, String> {
    /**
     * doInBackground returns null without sending anything when this matches neither "POST" nor
     * "GET".
     */
    String method = "GET";
    List<NameValuePair> parameters = null;
    Activity context;
    OnAsyncRequestComplete caller;
    ProgressDialog pDialog = null;
    private ProgressBar pb;
    /**
     * This defaults to true, so constructors without an isProgBar argument show the overlay.
     */
    private boolean isProgressBarShow = true;

    public AMTAsyncRestAPI(Activity a,
                           OnAsyncRequestComplete ar) {
        caller = ar;
        context = a;
    }

    public AMTAsyncRestAPI(Activity a,
                           String method,
                           OnAsyncRequestComplete ar) {
        caller = ar;
        context = a;
        this.method = method;
    }

    public AMTAsyncRestAPI(Activity a,
                           String method,
                           List<NameValuePair> parameters,
                           OnAsyncRequestComplete ar) {
        caller = ar;
        context = a;
        this.method = method;
        this.parameters = parameters;
    }

    public AMTAsyncRestAPI(Activity a,
                           String method, List<NameValuePair> parameters, boolean isProgBar, OnAsyncRequestComplete ar) {
        context = a;
        this.method = method;
        this.parameters = parameters;
        this.isProgressBarShow = isProgBar;
        caller = ar;
    }
    public AMTAsyncRestAPI(Activity a,
                           String method, boolean isProgBar, OnAsyncRequestComplete ar) {
        context = a;
        this.method = method;
        this.isProgressBarShow = isProgBar;
        caller = ar;
    }

    /**
     * This form always sends a POST.
     */
    public AMTAsyncRestAPI(Activity a, List<NameValuePair> parameters, boolean isProgBar, OnAsyncRequestComplete ar) {
        context = a;
        this.method = "POST";
        this.parameters = parameters;
        this.isProgressBarShow = isProgBar;
        caller = ar;
    }

    /**
     * This form keeps the default GET with no parameters.
     */
    public AMTAsyncRestAPI(Activity a, boolean isProgBar, OnAsyncRequestComplete ar) {
        caller = ar;
        this.isProgressBarShow = isProgBar;
        context = a;

    }

    /**
     * The callback runs on the UI thread and receives null when the request or the body read
     * failed.
     */
    public interface OnAsyncRequestComplete {
        public void asyncResponse(String response);
    }

    @Override
    public String doInBackground(String... urls) {
        // Only the first argument is used, and calling execute with no arguments throws
        // ArrayIndexOutOfBoundsException here.
        String url = urls[0];
        if (method == "POST")
            return post(url);
        else if (method == "GET")
            return get(url);
        else
            return null;
    }

    @Override
    public void onPreExecute() {
        if (isProgressBarShow) {
            // The activity must already have a content view. The overlay is added to the window's
            // root view so it covers everything.
            ViewGroup rootView = (ViewGroup) context.findViewById(android.R.id.content).getRootView();

            //Progress Bar
            pb = new ProgressBar(context, null, android.R.attr.progressBarStyleInverse);
            pb.setIndeterminate(true);
            // The RelativeLayout fills the root and centers the spinner. FILL_PARENT is the older
            // name for MATCH_PARENT.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            RelativeLayout rl = new RelativeLayout(context);
            rl.setGravity(Gravity.CENTER);
            rl.addView(pb);
            rootView.addView(rl, params);
            pb.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPostExecute(String result) {
        if (pb != null) {
            // The bar is made invisible but not removed, so the RelativeLayout it sits in stays in
            // the root view.
            pb.setVisibility(View.INVISIBLE);
        }
        caller.asyncResponse(result);
    }

    @Override
    protected void onCancelled(String result) {
        // A cancelled task also reports to the caller, so each started request ends with a
        // callback either way.
        if (pb != null) {
            pb.setVisibility(View.INVISIBLE);
        }
        caller.asyncResponse(result);
    }

    @Override
    public void onProgressUpdate(Integer... values) {
    }

    private String get(String url) {
        try {
            if (parameters != null) {
                // Names are appended raw and values are URL-encoded. For example, (a, "1 2") and
                // (b, "x") give "a=1+2&b=x&", so the URL becomes "url?a=1+2&b=x&" with a trailing
                // ampersand. An empty list adds nothing, not even "?".
                String paramURL = "";
                Iterator<NameValuePair> iter = parameters.iterator();
                while (iter.hasNext()) {
                    NameValuePair param = iter.next();
                    paramURL += param.getName() + "="
                            + URLEncoder.encode(param.getValue())
                            + "&";
                }

                if (paramURL != "") {
                    url += "?" + paramURL;
                }
            }


            // A new client is created for every request.
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            HttpResponse httpResponse = httpClient.execute(httpGet);
            return stringifyResponse(httpResponse);
        } catch (ClientProtocolException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    private String post(String url) {
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost postRequest = new HttpPost(url);
            if (parameters != null)
                postRequest.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));
            HttpResponse httpResponse = httpClient.execute(postRequest);

            return stringifyResponse(httpResponse);
        } catch (ClientProtocolException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    private String stringifyResponse(HttpResponse response) {
        // The reader is closed by try-with-resources. Lines are joined with no separator, so a
        // body of "a\nb" comes back as "ab".
        try (BufferedReader rd = new BufferedReader(
                new InputStreamReader(response.getEntity().getContent()))) {
            String line;
            StringBuffer result = new StringBuffer("");
            while ((line = rd.readLine()) != null) {
                result.append(line);
            }
            return result.toString();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // This is reached only when reading the body throws.
        return null;
    }
}
