/*
 * Part of the Azure Mobile Services client replacement: the error of a failed request.
 */
package com.microsoft.windowsazure.mobileservices;

public class MobileServiceException extends Exception {

    public MobileServiceException(String detail) {
        super(detail);
    }

    public MobileServiceException(String detail, Throwable cause) {
        super(detail, cause);
    }
}
