/*
 * Each call starts its own named thread, which posts the body as JSON over HttpURLConnection,
 * checks the status, reads the whole reply and decodes it with JsonHelper before calling back.
 * Calls share no state.
 */
package com.belmetor.getTogether.web;

import com.belmetor.getTogether.utility.JsonHelper;
import com.belmetor.getTogether.utility.LogDefault;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * JSON requests on a background thread.
 */
public class RequestHelper {

    public interface RequestCallback {
        void onResponse(Object response);
    }

    /**
     * Posts the object as JSON; the reply is read as responseType and handed to the callback, if any.
     * A failure is logged, not reported.
     */
    public void postJsonInBackground(final String url, final Object body, final Class<?> responseType,
                                     final String description, final RequestCallback callback) {
        // The thread takes the description as its name. The callback runs on this thread, not on
        // the main thread, so any UI work in it must be posted back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(JsonHelper.toJSON(body).getBytes("UTF-8"));
                    out.close();
                    int code = connection.getResponseCode();
                    // Integer division groups statuses by hundreds: 204 gives 2 and passes, while
                    // 404 gives 4 and throws, as does -1 when no valid code is read.
                    if (code / 100 != 2) {
                        throw new java.io.IOException(description + ": HTTP " + code);
                    }
                    InputStream in = connection.getInputStream();
                    // The \A delimiter matches only at the start of input, so next() returns the
                    // whole reply as one token.
                    Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
                    String reply = scanner.hasNext() ? scanner.next() : "";
                    in.close();
                    if (callback != null) {
                        callback.onResponse(reply.length() == 0 ? null : JsonHelper.fromJSON(reply, responseType));
                    }
                } catch (Exception e) {
                    // Every exception ends here, including one thrown inside the callback, and the
                    // callback is not told of the failure.
                    LogDefault.errorNoEmail(e, description);
                }
            }
        }, description).start();
    }
}
