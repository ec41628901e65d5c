/*
 * Collects device facts: screen metrics from the display metrics, the model name, and a MAC and an
 * IPv4 address found by walking the network interfaces. The two address readers return fixed
 * fallback text instead of throwing, so callers always get a string.
 */
package com.qs10000.jls.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息: screen size, model, MAC and IP address sent with the login and withdraw requests.
 */
public class PhoneInfoUtil {
    public static int getWidth(Context context) {
        // Pixels from the current display metrics, which follow the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getAddressMAC(Context context) {
        try {
            // Takes the first interface, in enumeration order, that reports a non-empty hardware
            // address.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two uppercase hex digits plus a colon; the trailing colon
                    // is cut off below.
                    sb.append(String.format("%02X:", b));
                }
                return sb.substring(0, sb.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallback when no interface has a hardware address or the lookup throws.
        return "02:00:00:00:00:00";
    }

    public static String getIPAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // The first non-loopback IPv4 address of any interface wins; IPv6 addresses
                    // are skipped.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Loopback text is returned when no address is found or the lookup throws.
        return "127.0.0.1";
    }

    /**
     * 隐藏中间四位: 13800000001 -> 138****0001
     */
    public static String getHidePhoneNum(String phone) {
        // Empty or short numbers come back unchanged. Longer ones keep everything from index 7, so
        // only 11-digit numbers give the 3-4-4 form.
        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
