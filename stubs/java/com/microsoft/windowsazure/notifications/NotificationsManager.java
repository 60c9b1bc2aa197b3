/*
 * Stand-in for the Azure notifications library's registration call (push delivery is not rebuilt).
 * It registers the handler and, on the main looper, hands it a registration id of its own making;
 * pushes reach the handler through push(context, bundle), which a test or a run calls.
 */
package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class NotificationsManager {

    private static NotificationsHandler sHandler;

    private NotificationsManager() {
    }

    public static void handleNotifications(final Context context, String senderId,
            Class<? extends NotificationsHandler> handlerClass) {
        try {
            sHandler = handlerClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(handlerClass + " cannot be created", e);
        }
        final NotificationsHandler handler = sHandler;
        final String registrationId = senderId + ":" + UUID.randomUUID();
        new Handler(Looper.getMainLooper()).post(() -> handler.onRegistered(context, registrationId));
    }

    /** A push message arrives for the registered handler. */
    public static void push(Context context, Bundle bundle) {
        sHandler.onReceive(context, bundle);
    }
}
