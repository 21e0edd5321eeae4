// Stand-in for the OneSignal push SDK: no push server here; init keeps the handlers, clearing cancels this app's notifications.
package com.onesignal;

import android.app.NotificationManager;
import android.content.Context;

public class OneSignal {
    static Context context;
    static NotificationReceivedHandler receivedHandler;
    static NotificationOpenedHandler openedHandler;

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static void clearOneSignalNotifications() {
        // This stub cancels every notification of this app, where the SDK clears only its own.
        if (context != null) ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    public static class Builder {
        private final Context context;
        private NotificationReceivedHandler received;
        private NotificationOpenedHandler opened;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            received = handler;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            opened = handler;
            return this;
        }

        /**
         * The option is ignored here, while the SDK uses it to choose how notifications show while
         * the app is in focus.
         */
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public void init() {
            OneSignal.context = context;
            receivedHandler = received;
            openedHandler = opened;
        }
    }
}
