/*
 * Part of the Azure Mobile Services client replacement: the HTTP answer of a request.
 */
package com.microsoft.windowsazure.mobileservices.http;

public class ServiceFilterResponse {

    private final String mContent;

    public ServiceFilterResponse(String content) {
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }
}
