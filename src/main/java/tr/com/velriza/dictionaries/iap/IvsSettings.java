/*
 * Gives the activation client its configuration. The locale comes from resources, key-value
 * preferences live in the private "ivs-component" preferences file, the device identifier is
 * persisted there, and brand-specific values are read from BrandConfig. getDeviceId writes through
 * putPreference and reads back through getPreference, so the identifier stays the same across
 * restarts.
 */
package tr.com.velriza.dictionaries.iap;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvibex.component.activation.AppSettings;
import com.torvibex.component.activation.model.Platform;
import com.evrivo.branding.BrandConfig;
import com.evrivo.crypto.DeviceCrypto;

import org.apache.http.conn.scheme.SocketFactory;

import tr.com.velriza.dictionaries.R;

public final class IvsSettings implements AppSettings {

    /**
     * Assigned on each getDeviceId call, either from the stored preference or from a newly
     * generated value when none is stored.
     */
    private static String cachedDeviceId;

    private Context context;

    public IvsSettings(Context context) {
        this.context = context;
    }

    @Override
    public final String getLocale() {
        return context.getString(R.string.locale);
    }

    @Override
    public final String getPreference(String key) {
        final SharedPreferences prefs = context.getSharedPreferences("ivs-component", Context.MODE_PRIVATE);
        // Returns null when the key was never stored. getDeviceId uses that null to know it must
        // generate an identifier.
        return prefs.getString(key, null);
    }

    @Override
    public final void putPreference(String key, String value) {
        final SharedPreferences prefs = context.getSharedPreferences("ivs-component", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes synchronously and returns only after the write has finished.
        editor.commit();
    }

    @Override
    public final String getDeviceId() {
        // A stored "deviceId" always wins. Only when it is absent is a new identifier generated
        // and stored, so every later call returns that same value.
        if ((cachedDeviceId = getPreference("deviceId")) == null) {
            cachedDeviceId = DeviceCrypto.getDeviceUuid(context);
            putPreference("deviceId", cachedDeviceId);
        }

        return cachedDeviceId;
    }

    @Override
    public final String getPlatform() {
        return String.valueOf(Platform.ANDROID.code);
    }

    @Override
    public final String getBrandId() {
        return BrandConfig.getInstance().serverUrl();
    }

    @Override
    public final String getBaseUrl() {
        return BrandConfig.getInstance().serialPrefsKey();
    }

    @Override
    public final String getDeviceUrl() {
        // Built by appending "/device" to the same value that getBaseUrl returns.
        return BrandConfig.getInstance().serialPrefsKey() + "/device";
    }

    @Override
    public final String getStoreType() {
        return "iap";
    }

    @Override
    public final String getAppKey() {
        return BrandConfig.getInstance().productPrefix();
    }

    @Override
    public final SocketFactory getSocketFactory() {
        return BrandConfig.getInstance().socketFactory();
    }

    @Override
    public final boolean isTestMode() {
        return BrandConfig.getInstance().showsSerialInfo();
    }

    // No password hash key is configured for the brand, so the password is sent as typed.
    @Override
    public final boolean isHashRequired() {
        return getHashKey() != null;
    }

    @Override
    public final String getHashKey() {
        return null;
    }

}
