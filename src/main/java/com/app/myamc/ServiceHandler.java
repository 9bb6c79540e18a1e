package com.app.myamc;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

// Calls a URL and hands back the body of the reply.
public class ServiceHandler {

    public static final int GET = 1;
    public static final int POST = 2;

    // Returns the reply's body, or null when the call fails.
    public String makeServiceCall(String url, int method) {
        try {
            HttpUriRequest request = method == POST ? new HttpPost(url) : new HttpGet(url);
            return EntityUtils.toString(new DefaultHttpClient().execute(request).getEntity(), "UTF-8");
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
