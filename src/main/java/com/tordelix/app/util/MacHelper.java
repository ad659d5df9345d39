/*
 * Finds a MAC address by trying the Wi-Fi connection info, then the first line of the wlan0 sysfs
 * address file, then the eth0 one. The first non-empty result is cached for the process. Failed
 * lookups are not cached, so later calls retry every source until one succeeds, and callers get an
 * empty string rather than null when none works.
 */
package com.tordelix.app.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class MacHelper {
	private static String cachedMacAddress = null;

	private static String getWlanMacAddress() {
		return readFirstLine("/sys/class/net/wlan0/address");
	}

	/**
	 * synchronized so that the check and the cache write happen together.
	 */
	public static synchronized String getMacAddress(Context context) {
		if (cachedMacAddress == null) {
			String macAddr = getWifiMacAddress(context);
			if (TextUtils.isEmpty(macAddr))
				macAddr = getWlanMacAddress();
			if (TextUtils.isEmpty(macAddr))
				macAddr = getEthernetMacAddress();
			if (!TextUtils.isEmpty(macAddr))
				cachedMacAddress = macAddr;
		}
		return TextUtils.isEmpty(cachedMacAddress) ? "" : cachedMacAddress;
	}

	/**
	 * Reads the file by running cat as a child process. It returns the first output line trimmed,
	 * or an empty string when the command prints nothing or fails; the process is destroyed in
	 * finally so it does not outlive the call.
	 */
	private static String readFirstLine(String path) {
		String str = "";
		String result = "";
		Process pp = null;
		LineNumberReader input = null;
		try {
			pp = Runtime.getRuntime().exec("cat " + path);
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			input = new LineNumberReader(ir);
			// Exits after the first line read or at the end of the output.
			for (; null != str;) {
				str = input.readLine();
				if (str != null) {
					result = str.trim();
					break;
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException ignored) {
				}
			}
			if (pp != null)
				pp.destroy();
		}
		return result;
	}

	private static String getEthernetMacAddress() {
		return readFirstLine("/sys/class/net/eth0/address");
	}

	/**
	 * Any exception here yields the empty string, and a null from WifiInfo counts as empty for the
	 * caller's TextUtils check.
	 */
	private static String getWifiMacAddress(Context context) {
		String macAddr = "";
		try {
			WifiManager wifiMgr = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = (null == wifiMgr ? null : wifiMgr
					.getConnectionInfo());
			if (null != wifiInfo) {
				macAddr = wifiInfo.getMacAddress();
			}
		} catch (Exception e) {
		}
		return macAddr;
	}
}
