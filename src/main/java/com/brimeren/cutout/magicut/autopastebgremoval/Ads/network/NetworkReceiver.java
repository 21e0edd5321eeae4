/*
 * Reports connectivity in two ways: as a broadcast receiver that passes connected or disconnected
 * to one static listener, and as a static check that AppController uses before its version
 * request. The two differ in one respect: the receiver counts a connection still being set up as
 * connected, while the static check requires an established connection.
 */
package com.brimeren.cutout.magicut.autopastebgremoval.Ads.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brimeren.cutout.magicut.autopastebgremoval.Ads.adsconfig.AppController;

public class NetworkReceiver extends BroadcastReceiver
{
    /**
     * A single static slot: assigning replaces any earlier listener, and while it is null,
     * broadcasts are ignored.
     */
    public static ConnectivityListener listener;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        assert cm != null;
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as connected here.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        if (listener != null)
            listener.onConnectivityChanged(isConnected);

    }

    public static boolean isNetworkAvailable()
    {
        // Reaches the context through AppController.getInstance, so calling this before the
        // application's onCreate throws.
        ConnectivityManager connectivityManager = (ConnectivityManager) AppController.getInstance()
                .getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean isAvailable = false;
        if (connectivityManager != null)
        {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // The network must be both available and fully connected; a connection still being set
            // up returns false.
            if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected())
            {
                isAvailable = true;
            }
        }
        return isAvailable;
    }

    public interface ConnectivityListener
    {
        void onConnectivityChanged(boolean isConnected);
    }
}
