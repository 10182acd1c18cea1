/*
 * Builds a cached per-device UUID string and encrypts or decrypts byte arrays with a cipher whose
 * key is computed in code. getDeviceUuid tries identifiers in order: telephony device ID, then
 * Wi-Fi MAC, then the secure Android ID. It hashes the first usable one into a name-based UUID and
 * otherwise uses a random one. encryptText encodes text as UTF-8 and passes it to transform, which
 * returns null instead of throwing.
 */
package com.evrivo.crypto;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public final class DeviceCrypto {

    /**
     * Set by the first getDeviceUuid call and returned unchanged on every later call for the rest
     * of the process.
     */
    protected static UUID deviceUuid;


    public static String getDeviceUuid(Context context) {
        if (deviceUuid == null) {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String devID = tm.getDeviceId();
            try {
                // The device ID counts only if it is non-null, non-empty and not the all-zero
                // string shown.
                if (devID != null && !devID.equals("0000000000000") && !TextUtils.isEmpty(devID)) {
                    // A name-based UUID (MD5, version 3) maps the same identifier to the same UUID
                    // on every run.
                    deviceUuid = UUID.nameUUIDFromBytes(devID.getBytes("utf8"));
                } else {
                    WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    if (wm != null && wm.getConnectionInfo() != null) {
                        String wifiMac = wm.getConnectionInfo().getMacAddress();
                        if (wifiMac != null) {
                            deviceUuid = UUID.nameUUIDFromBytes(wifiMac.getBytes("utf8"));
                        } else { // fall back to the Android ID
                            // Reached when Wi-Fi info exists but reports no MAC; it uses the same
                            // Android ID rule as the else branch below.
                            String androidSsaid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                            // One specific Android ID value is rejected like a missing one and
                            // leads to a random UUID.
                            if (androidSsaid != null && !"9774d56d682e549c".equals(androidSsaid)) {
                                deviceUuid = UUID.nameUUIDFromBytes(androidSsaid.getBytes("utf8"));
                            } else {
                                // A random UUID lasts only as long as the static field, so it
                                // changes when the process restarts.
                                deviceUuid = UUID.randomUUID();
                            }
                        }
                    } else {
                        String androidSsaid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        if (androidSsaid != null && !"9774d56d682e549c".equals(androidSsaid)) {
                            deviceUuid = UUID.nameUUIDFromBytes(androidSsaid.getBytes("utf8"));
                        } else {
                            deviceUuid = UUID.randomUUID();
                        }
                    }
                }
            } catch (Exception ignore) {
                deviceUuid = UUID.randomUUID();
            }
        }
        return deviceUuid.toString();
    }


    /**
     * Returns null when UTF-8 is unsupported, and also when transform fails.
     */
    public static byte[] encryptText(String text) {
        byte[] encryptedText = null;
        try {
            encryptedText = transform(text.getBytes("UTF-8"), true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encryptedText;
    }


    /**
     * A new engine and key are built on every call, so no cipher state is shared. Passing true
     * encrypts and false reverses it, and every failure is printed and returns null.
     */
    public static byte[] transform(byte[] text, boolean encrypt) {
        CipherEngine engine = new CipherEngine();
        byte[] value = null;
        try {

            // key bytes are computed from their index
            byte[] key = new byte[56];
            // The same 56 bytes result on every call; i(i²−2i+7) stays positive and within int for
            // i under 56, so % 256 gives 0–255 before the byte cast.
            for (int i = 0; i < key.length; ++i)
                key[i] = (byte) ((i * i * i - i * 2 * i + i * 7) % 256);
            engine.setKey(key);
            value = engine.process(text, encrypt);

        } catch (CipherException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }
}
