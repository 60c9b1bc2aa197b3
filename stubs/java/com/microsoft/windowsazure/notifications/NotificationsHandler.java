/*
 * Stand-in for the Azure notifications library's handler base class (push delivery is not
 * rebuilt): a push arrives through onReceive, the registration id through onRegistered.
 */
package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.os.Bundle;

public class NotificationsHandler {

    public void onReceive(Context context, Bundle bundle) {
    }

    public void onRegistered(Context context, String gcmRegistrationId) {
    }
}
