/*
 * Static helpers that read the app's version name and the device's first two DNS servers. The DNS
 * lookup branches on API level: up to Android M it runs getprop in a shell, and on later versions
 * it reads the Wi-Fi DHCP info instead. Both paths join the two servers with a semicolon.
 */
package com.welbelix.fusionsdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class SystemInfoUtils {

    public static String getVersionName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Falls back to a fixed version string when the package lookup fails, so callers get a
            // string rather than an exception.
            return "1.0.0";
        }
    }

    /**
     * Returns the DNS servers as "dns1;dns2".
     */
    public static String getDnsServers(Context context) {
        String dns1 = "";
        String dns2 = "";
        // On API 23 or lower, a failed command yields null, and that null is concatenated as the
        // text "null".
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            dns1 = runShellCommand("getprop net.dns1");
            dns2 = runShellCommand("getprop net.dns2");
            return dns1 + ";" + dns2;
        } else {
            return getWifiDnsServers(context);
        }
    }

    private static String getWifiDnsServers(Context context) {
        String dnsServers = "";
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
                // If getDhcpInfo returns null, the exception is caught and the empty string is
                // returned.
                dnsServers = ipToString(dhcpInfo.dns1) + ";" + ipToString(dhcpInfo.dns2);
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
        return dnsServers;
    }

    private static String ipToString(int addr) {
        return ((addr & 0xFF) + "." + ((addr >>>= 8) & 0xFF) + "." + ((addr >>>= 8) & 0xFF) + "."
                + ((addr >>>= 8) & 0xFF));
    }

    private static String runShellCommand(String cmd) {
        Process process = null;
        BufferedReader bufferedReader = null;
        try {
            process = Runtime.getRuntime().exec(cmd);
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Returns only the first output line, or null if the command printed nothing.
            return bufferedReader.readLine();
        } catch (IOException e) {
            return null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
    }
}
