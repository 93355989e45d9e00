/*
 * Walks every network interface and each of its addresses in enumeration order, and returns the
 * first address that is not loopback and is 4 bytes long (IPv4), in dotted form.
 */
package com.raldeto.mobile.android.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Network address helpers.
 */
public final class NetAddressUtil {
	private NetAddressUtil() {
	}

	/**
	 * @return the first non-loopback IPv4 address of the device, or an empty string when it has none
	 */
	public static String getIPAddress() {
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			// A failure to list the interfaces returns the same empty string as finding no match,
			// so callers cannot tell the two cases apart.
			return "";
		}
		return "";
	}
}
