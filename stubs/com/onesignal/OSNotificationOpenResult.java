// Stand-in for the OneSignal push SDK: no push server here; init keeps the handlers, clearing cancels this app's notifications.
package com.onesignal;

public class OSNotificationOpenResult {
}
