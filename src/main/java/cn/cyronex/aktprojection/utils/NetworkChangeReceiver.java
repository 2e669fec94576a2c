/*
 * Maps each connectivity broadcast to one of two calls on the callback it was built with, reading
 * the active network at the moment the broadcast arrives.
 */
package cn.cyronex.aktprojection.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络变化：Wi-Fi已连接回调wifi()，其它情况回调mob()
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private final NetChangeCallBack callBack;

    public NetworkChangeReceiver(NetChangeCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network and falls through to mob().
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Mobile data, no network, and Wi-Fi that isn't yet connected all end in mob().
        if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI) {
            callBack.wifi();
        } else {
            callBack.mob();
        }
    }
}
