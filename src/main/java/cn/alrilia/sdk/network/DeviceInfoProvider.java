package cn.alrilia.sdk.network;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.alrilia.sdk.SdkConfig;
import cn.alrilia.sdk.message.CiaMessage;

/**
 * 负责读取本设备信息，并写入到网络传输对象中
 *
 */
public class DeviceInfoProvider {
    private Context context;
    /**
     * One shared instance is cached across calls. The Context given on the first call is the one
     * it keeps.
     */
    private static DeviceInfoProvider instance;

    public static DeviceInfoProvider getInstance(Context context) {

        // When sharing is off, every call builds a new provider around the given Context.
        if (SdkConfig.useSharedProvider) {
            if (instance == null) {
                instance = new DeviceInfoProvider(context);
            }
            return instance;
        } else {
            return new DeviceInfoProvider(context);
        }

    }

    public DeviceInfoProvider(Context context) {
        this.context = context;
    }

    private String readDeviceId() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Any failure, for example a missing permission, gives null instead of an exception.
            return telephonyManager.getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    public String getSubscriberId() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return telephonyManager.getSubscriberId();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Gives null when there is no connection info or when the lookup throws.
     */
    private String getMacAddress() {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        try {
            WifiInfo info = wm.getConnectionInfo();
            if (info == null) {
                return null;
            }
            return info.getMacAddress();
        } catch (Exception e) {
            return null;
        }
    }

    private static String getBluetoothAddress() {
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter
                    .getDefaultAdapter();
            // With no adapter, the null dereference throws and is caught here, so the result is
            // null.
            return bluetoothAdapter.getAddress();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取手机厂商
     *
     * @return 厂商名称，Apple 时返回 other
     */
    public static String getManufacturer() {
        String manu = Build.MANUFACTURER;
        // The comparison ignores case, so "APPLE" and "apple" also become "other".
        if (manu.equalsIgnoreCase("Apple")) {
            manu = "other";
        }
        return manu;
    }

    private String getAppLabel() {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (final NameNotFoundException e) {
        }
        return (String) pm.getApplicationLabel(ai);
    }

    /**
     * Fields that cannot be read are left null. RequestClient treats null identifiers as empty.
     */
    public final void fillInfo(CiaMessage msg) {
        msg.imei = readDeviceId(); // imei

        msg.imsi = getSubscriberId();// imsi

        msg.mac = getMacAddress();// mac

        msg.bluetooth = getBluetoothAddress();// bluetooth

        msg.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);// aid

        msg.brand = getManufacturer();// Android为适配Apple改变厂商

        msg.phoneType = Build.MODEL;// model

        msg.systemVersion = Build.VERSION.SDK_INT + "";// os

        msg.appName = getAppLabel();// app

        msg.packageName = context.getPackageName();// package name

        try {
            // If the package lookup fails, appVersion keeps its previous value.
            msg.appVersion = context.getPackageManager().getPackageInfo(msg.packageName, 0).versionCode + "";// app
            // version
        } catch (NameNotFoundException e) {
        }

        msg.sdkVersion = "28";

        // Client status is read from config when the message is filled, so it reflects the state
        // at send time.
        msg.status = SdkConfig.getClientStatus();
    }

}
