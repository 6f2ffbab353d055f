package com.sytania;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends one backend request off the main thread: execute(name, args...) posts the arguments, in
 * order, as "arg" form fields to the backend address followed by the name, and hands the reply body
 * to processFinish on the main thread. The address is the "backend_url" setting, by default the
 * backend_url string. A failed request hands on "Error: " and the reason, never null.
 */
public class BackgroundTask extends AsyncTask<String, Void, String> {

    public interface AsyncResponse {
        void processFinish(String output);
    }

    private Context context;
    private AsyncResponse delegate;

    public BackgroundTask(Context context, AsyncResponse delegate) {
        this.context = context;
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(String... params) {
        String backend = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getString("backend_url", context.getString(R.string.backend_url));
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 1; i < params.length; i++) {
                body.append(i > 1 ? "&" : "").append("arg=").append(URLEncoder.encode(String.valueOf(params[i]), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(backend + params[0]).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();

            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                reply.write(buffer, 0, n);
            }
            in.close();
            connection.disconnect();
            return reply.toString("UTF-8");
        } catch (IOException e) {
            return "Error: " + e.getMessage();
        }
    }

    @Override
    protected void onPostExecute(String output) {
        delegate.processFinish(output);
    }
}
