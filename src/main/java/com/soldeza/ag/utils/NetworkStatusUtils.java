/*
 * Classifies the device's connection as ethernet, Wi-Fi, a mobile generation, unknown or none, and
 * lets callers subscribe to changes. The receiver registers itself for connectivity broadcasts
 * when its first listener is added and unregisters when its last listener is removed, with both
 * steps run as tasks posted through ThreadUtils. On each broadcast it re-reads the type one second
 * later. It notifies listeners only if that type differs from the last one seen, calling
 * onNetworkDisconnected for no network and onNetworkChanged otherwise.
 */
package com.soldeza.ag.utils;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.HashSet;
import java.util.Set;

import unnamed.ThreadUtils;

public final class NetworkStatusUtils {

    public enum NetworkType {
        /**
         * 有线网络
         */
        NETWORK_ETHERNET,
        /**
         * wifi netWork
         */
        NETWORK_WIFI,
        /**
         * "5G"
         */
        NETWORK_5G,
        /**
         * "4G"
         */
        NETWORK_4G,
        /**
         * "3G"
         */
        NETWORK_3G,
        /**
         * "2G"
         */
        NETWORK_2G,
        /**
         * 未知网络
         */
        NETWORK_UNKNOWN,
        /**
         * 无网络
         */
        NETWORK_NO
    }

    /**
     * get active network info
     *
     * @return 网络信息
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        // Returns null both when the connectivity service is missing and when no network is
        // active, so callers must handle null.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 返回当前网络类型
     */
    public static NetworkType getNetworkType(Context context) {
        // Ethernet is tested first, so a device with ethernet connected reports NETWORK_ETHERNET
        // even if another network is the active one.
        if (isEthernetConnected(context)) {
            return NetworkType.NETWORK_ETHERNET;
        }
        NetworkInfo activeNetworkInfo = getActiveNetworkInfo(context);
        // A network that is present but not available is reported as no network.
        if (null == activeNetworkInfo || !activeNetworkInfo.isAvailable()) {
            return NetworkType.NETWORK_NO;
        } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NETWORK_WIFI;
        } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Subtypes map to generations. TD_SCDMA is 3G, IWLAN is counted as 4G, and
            // NR yields NETWORK_5G.
            switch (activeNetworkInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_NR:
                    return NetworkType.NETWORK_5G;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return NetworkType.NETWORK_3G;
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return NetworkType.NETWORK_2G;
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    return NetworkType.NETWORK_3G;
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NetworkType.NETWORK_4G;
                default:
                    //如果卡商返回未知类型，弥补机制
                    String subtypeName = activeNetworkInfo.getSubtypeName();
                    // The names are compared ignoring case, so an unrecognised subtype named
                    // "wcdma" still maps to 3G; any other name gives NETWORK_UNKNOWN.
                    if (subtypeName.equalsIgnoreCase("TD-SCDMA") || subtypeName.equalsIgnoreCase("WCDMA") || subtypeName.equalsIgnoreCase("CDMA2000")) {
                        return NetworkType.NETWORK_3G;
                    } else {
                        return NetworkType.NETWORK_UNKNOWN;
                    }
            }
        } else {
            // Active network types other than Wi-Fi and mobile end here.
            return NetworkType.NETWORK_UNKNOWN;
        }
    }

    /**
     * is connected Ethernet
     *
     * @return true if ethernet is connected or connecting
     */
    public static boolean isEthernetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        // Queries ethernet by type rather than through the active network, so the result does not
        // depend on which network is active.
        NetworkInfo ethInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        if (ethInfo == null) return false;
        NetworkInfo.State state = ethInfo.getState();
        if (state == null) return false;
        // CONNECTING also counts, so getNetworkType can report ethernet before the link has
        // finished connecting.
        return state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING;
    }

    /**
     * 注册网络状态改变监听事件
     *
     * @param listener 网络状态接口回调
     */
    public static void registerListener(Context context, NetworkStateListener listener, NetworkChangedReceiver receiver) {
        // The receiver argument is the object registered with the context. Pass the same receiver
        // in both roles so that the registered object is the one holding the listeners.
        receiver.addListener(context, listener, receiver);
    }

    /**
     * 注销网络状态改变监听
     */
    public static void unregisterListener(Context context, NetworkStateListener listener, NetworkChangedReceiver receiver) {
        // Use the same context as at registration, because unregisterReceiver throws for a
        // receiver that context never registered.
        receiver.removeListener(context, listener, receiver);
    }

    public static final class NetworkChangedReceiver extends BroadcastReceiver {

        /**
         * Changed only inside tasks posted from addListener and removeListener, and iterated in
         * onReceive's delayed task. Adding a listener that is already present leaves the set
         * unchanged.
         */
        public Set<NetworkStateListener> listeners = new HashSet<>();
        /**
         * Null until the first listener registers. After that it holds the last type seen, so a
         * broadcast that leaves the type unchanged triggers no callback.
         */
        public NetworkType currentNetworkType;

        public static NetworkChangedReceiver create() {
            return new NetworkChangedReceiver();
        }

        public void addListener(final Context context, final NetworkStateListener listener, final NetworkChangedReceiver receiver) {
            if (null == listener) return;
            ThreadUtils.post(new Runnable() {
                @SuppressLint("MissingPermission")
                @Override
                public void run() {
                    // Comparing the size before and after the add means a duplicate listener,
                    // which leaves the size unchanged, cannot register the receiver a second time.
                    // Only the step from zero listeners to one registers it.
                    int oldSize = listeners.size();
                    listeners.add(listener);
                    if (oldSize == 0 && listeners.size() == 1) {
                        // Captured at registration, so a later broadcast that reports this same
                        // type produces no callback.
                        currentNetworkType = getNetworkType(context);
                        IntentFilter networkChange = new IntentFilter();
                        networkChange.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                        context.registerReceiver(receiver, networkChange);
                    }
                }
            });
        }

        public void removeListener(final Context context, final NetworkStateListener listener, final NetworkChangedReceiver receiver) {
            if (null == listener) return;
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    // Unregisters only when removing a listener that was present leaves the set
                    // empty. Removing an unknown listener does nothing, so a receiver with no
                    // listeners is not unregistered twice.
                    if (listeners.remove(listener) && listeners.isEmpty()) {
                        context.unregisterReceiver(receiver);
                    }
                }
            });
        }

        @SuppressLint("MissingPermission")
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Passes the broadcast to the analytics SDK's auto-track helper before handling it.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // The type is read when the task runs one second later, not when the broadcast
                // arrives. Each broadcast in that window schedules its own read, and later reads
                // that find the same type return early.
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NetworkType newNetworkType = getNetworkType(context);
                        // For example, Wi-Fi to 4G calls onNetworkChanged(NETWORK_4G), 4G to no
                        // network calls onNetworkDisconnected, and Wi-Fi to Wi-Fi does nothing.
                        if (currentNetworkType == newNetworkType) return;
                        currentNetworkType = newNetworkType;
                        if (newNetworkType == NetworkStatusUtils.NetworkType.NETWORK_NO) {
                            for (NetworkStateListener listener : listeners) {
                                listener.onNetworkDisconnected();
                            }
                        } else {
                            for (NetworkStateListener listener : listeners) {
                                listener.onNetworkChanged(newNetworkType);
                            }
                        }
                    }
                }, 1000);
            }
        }
    }

    /**
     * Callbacks run inside the delayed task posted through ThreadUtils. A change to NETWORK_NO
     * calls onNetworkDisconnected instead, so onNetworkChanged never receives that value.
     */
    public interface NetworkStateListener {
        /**
         * 网络状态切换时调用
         *
         * @param networkType 当前网络类型
         */
        void onNetworkChanged(NetworkType networkType);

        /**
         * 网络连接断开时调用
         */
        void onNetworkDisconnected();
    }
}
