// Stand-in for the IBM Tealeaf EO core SDK, which no registry serves: reads the device state from the Android services.
package com.ibm.eo;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.ibm.eo.model.StorageType;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public final class EnvironmentalDataService {

    private final Application application;
    private final BatteryReceiver batteryReceiver = new BatteryReceiver();
    private final ConnectionReceiver connectionReceiver = new ConnectionReceiver();

    EnvironmentalDataService(Application application) {
        this.application = application;
        Intent battery = register(batteryReceiver, Intent.ACTION_BATTERY_CHANGED);
        if (battery != null) {
            batteryReceiver.onReceive(application, battery);
        }
        register(connectionReceiver, ConnectivityManager.CONNECTIVITY_ACTION);
    }

    /** System broadcasts only, so the receiver is not exported. */
    private Intent register(BroadcastReceiver receiver, String action) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return application.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        }
        return application.registerReceiver(receiver, new IntentFilter(action));
    }

    /** Battery level in percent, -1 until known. */
    public static final class BatteryReceiver extends BroadcastReceiver {
        private int value = -1;

        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            value = (level >= 0 && scale > 0) ? level * 100 / scale : -1;
        }

        public int getValue() {
            return value;
        }
    }

    /** Network type and reachability from the last connectivity broadcast. */
    public static final class ConnectionReceiver extends BroadcastReceiver {
        private String connectionType = "unknown";
        private String networkReachability = "unknown";

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            int type = intent.getIntExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, -1);
            connectionType = noConnectivity ? "none" : (type == ConnectivityManager.TYPE_WIFI ? "wifi" : (type == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other"));
            networkReachability = noConnectivity ? "NotReachable" : "Reachable";
        }

        public String getConnectionType() {
            return connectionType;
        }

        public String getNetworkReachability() {
            return networkReachability;
        }
    }

    public long getStorage(StorageType storageType) {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    public long getAvailableMemory() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    public BatteryReceiver getBatteryReceiver() {
        return batteryReceiver;
    }

    public ConnectionReceiver getConnectionReceiver() {
        return connectionReceiver;
    }

    public String getIpAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    public String getCarrier() {
        TelephonyManager telephonyManager = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        return (telephonyManager != null) ? telephonyManager.getNetworkOperatorName() : null;
    }

    /** Rotation of the display in degrees. */
    public int getRotation() {
        return ((WindowManager) application.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation() * 90;
    }

    /** Configuration.ORIENTATION_* of the resources. */
    public int getPageOrientation() {
        return application.getResources().getConfiguration().orientation;
    }

    /** Configuration.KEYBOARDHIDDEN_* of the resources. */
    public int getKeyboardStateType() {
        return application.getResources().getConfiguration().keyboardHidden;
    }
}
