/*
 * Answers connectivity questions through the system ConnectivityManager, WifiManager and
 * TelephonyManager, each fetched from App.getContext() on every call, so nothing is kept between
 * calls. Some methods look only at the active network, others at the Wi-Fi or mobile network by
 * type, so their answers can differ at the same moment. isWifi5G classifies the current Wi-Fi link
 * by its frequency. It reads the frequency directly on newer systems and looks it up in scan
 * results otherwise.
 */
package com.zalvotia.wd.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.zalvotia.wd.App;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * Android 获取WiFi、GPRS连接状态
 */

public class NetUtil {
    public static WifiInfo getConnectionWifiInfo() {
        WifiManager wifi = (WifiManager) App.getContext().getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo();
    }

    public static String getConnectionWifiIpAddress() {
        return StringUtil.int2ip(getConnectionWifiInfo().getIpAddress());
    }

    /**
     * InetAddress.getByName may perform a DNS lookup for a host name. An unresolvable name prints
     * the stack trace and returns null, so callers must handle null.
     */
    public static InetAddress hostName2Ip(String hostName) {
        InetAddress ip = null;
        try {
            ip = InetAddress.getByName(hostName);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return ip;
    }

    /**
     * 判断网络，用于判断是否显示无网络提示
     * <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE" />
     */
    public static boolean isNetworkAvailable() {
        // Returns false when the manager or an active network is missing. Otherwise it reports
        // NetworkInfo.isAvailable, which means the network could be used, not that it is
        // connected.
        boolean result = false;
        ConnectivityManager mConnectivityManager = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager != null) {
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                result = mNetworkInfo.isAvailable();
            }
        }
        return result;
    }

    /**
     * wifi是否已经连接
     */
    public static boolean isWifiConnected() {
        // Checks the Wi-Fi network type itself, whether or not it is the active network. Enabled
        // but not connected gives false.
        boolean result = false;
        ConnectivityManager mConnectivityManager = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager != null) {
            NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWiFiNetworkInfo != null) {
                result = mWiFiNetworkInfo.isConnected();
            }
        }
        return result;
    }


    /**
     * 移动网络是否已经连接
     */
    public static boolean isMobileConnected() {
        // Checks the mobile network by type, whatever network is active, so this method and
        // isWifiConnected can both return true.
        boolean result = false;
        ConnectivityManager mConnectivityManager = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager != null) {
            NetworkInfo mMobileNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mMobileNetworkInfo != null) {
                result = mMobileNetworkInfo.isConnected();
            }
        }
        return result;
    }

    /**
     * 获取网络类型：0 无网络，1 WiFi，2 非漫游的 UMTS 移动网络，3 其他移动网络
     */
    public static int getAPNType() {
        int netType = 0;
        ConnectivityManager connMgr = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network is classified. Any type other than Wi-Fi or mobile, such as
        // Ethernet, leaves the result at 0.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null) {
            int nType = networkInfo.getType();
            if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = 1;
            } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                int nSubType = networkInfo.getSubtype();
                TelephonyManager mTelephony = (TelephonyManager) App.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                // For example, UMTS while roaming yields 3, and so does any other subtype such as
                // LTE. Only UMTS without roaming yields 2.
                if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                        && !mTelephony.isNetworkRoaming()) {
                    netType = 2;
                } else {
                    netType = 3;
                }
            }
        }
        return netType;
    }

    public static boolean isWifi5G() {
        boolean is5G = false;
        int frequency = 0;
        WifiManager wifiManager = (WifiManager) App.getContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Above Lollipop the connection info reports the frequency directly. Older systems fall
        // back to matching the SSID against the last scan results.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            frequency = wifiInfo.getFrequency();
        } else {
            String ssid = wifiInfo.getSSID();
            if (ssid != null && ssid.length() > 2) {
                // getSSID returns the name inside double quotes, so the quoted form of Home
                // becomes Home. The length check skips names with nothing between the quotes.
                String ssidTemp = ssid.substring(1, ssid.length() - 1);
                List<ScanResult> scanResults = wifiManager.getScanResults();//得到扫描结果
                for (ScanResult scanResult : scanResults) {
                    if (scanResult.SSID.equals(ssidTemp)) {
                        frequency = scanResult.frequency;
                        // The first scan result with that SSID is used. If none matches, the
                        // frequency stays 0 and the method returns false.
                        break;
                    }
                }
            }
        }

        // Frequencies are in MHz: 5180 lies inside this open range and gives true, while 2437
        // gives false.
        if (frequency > 4900
                && frequency < 5900) {
            // Yes, 5GHz Wi-Fi
            is5G = true;
        }
        return is5G;
    }
}
