/*
 * Resolves a device identifier on each construction and stores it in static fields shared by every
 * instance. A value already saved in a private preferences file takes precedence. Otherwise a
 * non-blank Android ID that is not the one excluded value is used, upper-cased. Failing that, an
 * ID is built from the Wi-Fi MAC address, or from a UUID based on the telephony device ID or a
 * random UUID. Only this last branch writes its result back to preferences, so the Android ID path
 * is recomputed on each construction.
 */
package cn.braretra.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceId {
    /**
     * Static, so getDeviceId2 on any instance returns whatever the most recent construction set.
     */
    protected static String deviceIdValue;

    /**
     * Set only when no MAC address is available; on the MAC path it keeps any earlier value.
     */
    protected static UUID deviceUuid;

    public DeviceId(Context context) {

        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Holds the class lock so that concurrent constructions do not interleave their reads and
        // writes of the preferences and the static fields.
        synchronized (DeviceId.class) {
            final SharedPreferences prefs = context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
            final String id = prefs.getString("device_id", null);

            // A blank stored value is treated as absent and the ID is derived again.
            if (!TextUtil.isBlank(id)) {
                // Use the ids previously computed and stored in the prefs file
                deviceIdValue = id;
            } else {
                if (!TextUtil.isBlank(androidId) && !"9774d56d682e549c".equalsIgnoreCase(androidId)) {
                    deviceIdValue = androidId.toUpperCase();
                } else {
                    // The try block exists only for the checked encoding exception of getBytes.
                    try {
                        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        WifiInfo info = wifi.getConnectionInfo();
                        String macAddress = info.getMacAddress();
                        String deviceId = "";
                        // A null MAC sends the code to the telephony and UUID fallback; the empty
                        // deviceId acts as the flag for that branch.
                        if (macAddress != null) {
                            final StringBuilder sb = new StringBuilder();
                            // Eight digits, each the length modulo 10 of one Build field; for
                            // example a model string of 7 characters contributes "7".
                            sb.append("" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + Build.USER.length() % 10);
                            String macHex = macAddress.replaceAll(":", "");
                            String evenChars = "";
                            String oddChars = "";
                            for (int i = 0; i < macHex.length(); i++) {
                                char char_add = macHex.charAt(i);
                                if (i % 2 == 0) {
                                    evenChars = char_add + evenChars;
                                } else {
                                    oddChars = char_add + oddChars;
                                }
                            }

                            String shuffled = evenChars + oddChars;
                            // Appends the MAC address with its colons removed, so a 12-digit MAC
                            // gives a 20-character ID.
                            deviceId = sb.append(macHex).toString();
                        } else {
                            // nameUUIDFromBytes gives the same UUID for the same device ID, so the
                            // result stays stable across runs.
                            final String deviceId_org = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                            if (deviceId_org != null) {
                                deviceUuid = UUID.nameUUIDFromBytes(deviceId_org.getBytes("utf8"));
                            } else {
                                // With no telephony ID either, the value is random and is kept
                                // only through the preferences write below.
                                deviceUuid = UUID.randomUUID();
                            }
                        }

                        // Dashes are removed and the text upper-cased, giving 32 hex characters.
                        if (deviceId.equalsIgnoreCase("")) {
                            deviceId = deviceUuid.toString().replace("-", "");
                            deviceId = deviceId.toUpperCase();
                        }

                        deviceIdValue = deviceId;

                        // Write the value out to the prefs file
                        prefs.edit().putString("device_id", deviceIdValue).commit();
                    } catch (UnsupportedEncodingException e) {
                        // Rethrows the checked encoding exception as unchecked, so the constructor
                        // declares no exceptions.
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }

    /**
     * Returns the shared static value, which is null until some constructor has assigned it.
     */
    public String getDeviceId2() {
        return deviceIdValue;
    }
}
