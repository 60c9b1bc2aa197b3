/*
 * Turns the result of a guest sign-in API call into a success or failure event sent through
 * AzureManager.handleCallBack. Each event is tagged with the callBackId given at construction, so
 * the caller can match the reply to its request. A call succeeds only when no exception occurred
 * and AzureManager.createMobileServiceUser accepts the returned JSON as a guest user.
 */
package org.cocos2dx.NautilusCricket2014;

import com.google.gson.JsonElement;
import com.microsoft.windowsazure.mobileservices.ApiJsonOperationCallback;
import com.microsoft.windowsazure.mobileservices.http.ServiceFilterResponse;

final class GuestSignInCallback implements ApiJsonOperationCallback {
    GuestSignInCallback(final String callBackId) {
        this.callBackId = callBackId;
    }

    final String callBackId;
    @Override
    public void onCompleted(final JsonElement jsonElement, final Exception exception,
            final ServiceFilterResponse response) {
        // On failure the server's response body is preferred as the message; without a response,
        // the shared server-error text is sent instead.
        if(exception != null){
            if(response != null){
                AzureManager.handleCallBack(MobileServiceDefines.kEventGuestSignInFailed,
                        response.getContent(), "", callBackId);
            }
            else{
                AzureManager.handleCallBack(MobileServiceDefines.kEventGuestSignInFailed,
                        AzureManager.m_sServerErrorMessage,
                        "", callBackId);
            }
        } 
        else{
            // A result that cannot be turned into a user is reported as a failure with the generic
            // server-error text.
            if(AzureManager.createMobileServiceUser(jsonElement, MobileServiceDefines.kUserGuestLogin) == true){
                AzureManager.handleCallBack(MobileServiceDefines.kEventGuestSignInSuccess, "", "",
                        callBackId);
            } 
            else{
                AzureManager.handleCallBack(MobileServiceDefines.kEventGuestSignInFailed,
                        AzureManager.m_sServerErrorMessage,
                        "", callBackId);
            }
        }
    }
}
