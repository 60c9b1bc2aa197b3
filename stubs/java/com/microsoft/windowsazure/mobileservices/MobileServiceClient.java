/*
 * Replacement for the Azure Mobile Services client library (no registry serves it): only the members
 * the project calls. invokeApi POSTs the JSON body to <url>api/<name> with the current user's token in
 * X-ZUMO-AUTH, off the main thread, and hands the result to the callback on the main thread. A
 * non-2xx answer or an I/O error gives an exception and a ServiceFilterResponse holding the body.
 */
package com.microsoft.windowsazure.mobileservices;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.microsoft.windowsazure.mobileservices.authentication.MobileServiceUser;
import com.microsoft.windowsazure.mobileservices.http.ServiceFilterResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MobileServiceClient {

    private static final ExecutorService NETWORK = Executors.newCachedThreadPool();

    private final URL mAppUrl;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private MobileServiceUser mCurrentUser;

    /**
     * The Context argument is ignored in this stub, unlike the library's client, which keeps it
     * and returns it from getContext().
     */
    public MobileServiceClient(String appUrl, Context context) throws MalformedURLException {
        mAppUrl = new URL(appUrl.endsWith("/") ? appUrl : appUrl + "/");
    }

    public void setCurrentUser(MobileServiceUser user) {
        mCurrentUser = user;
    }

    public void logout() {
        mCurrentUser = null;
    }

    public void invokeApi(String apiName, ApiJsonOperationCallback callback) {
        invokeApi(apiName, null, callback);
    }

    public void invokeApi(final String apiName, final JsonElement body, final ApiJsonOperationCallback callback) {
        final String token = mCurrentUser == null ? null : mCurrentUser.getAuthenticationToken();
        NETWORK.execute(new Runnable() {
            @Override
            public void run() {
                JsonElement result = null;
                Exception error = null;
                ServiceFilterResponse response = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(mAppUrl, "api/" + apiName).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("Accept", "application/json");
                    if (token != null) {
                        connection.setRequestProperty("X-ZUMO-AUTH", token);
                    }
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    int status = connection.getResponseCode();
                    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    String content = read(in);
                    response = new ServiceFilterResponse(content);
                    if (status / 100 != 2) {
                        error = new MobileServiceException("The request could not be completed. (" + status + ")");
                    } else if (!content.trim().isEmpty()) {
                        result = JsonParser.parseString(content);
                    }
                } catch (IOException | RuntimeException e) {
                    error = new MobileServiceException("Error while processing request.", e);
                }
                final JsonElement finalResult = result;
                final Exception finalError = error;
                final ServiceFilterResponse finalResponse = response;
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCompleted(finalResult, finalError, finalResponse);
                    }
                });
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
