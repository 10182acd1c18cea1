/*
 * Runs the licence, trial, serial and account checks against servers that refuse, and asserts how
 * each one reports the refusal. Answer turns whichever callback fires into a string, so one
 * assertEquals checks both the callback and its code. Checks that answer later are polled by
 * sleeping and idling the main looper for up to 15 seconds. Settings serves the activation
 * client's host values from fields, which a test changes between calls to cause each failure
 * before a request is sent.
 */
package com.torvibex.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Base64;

import com.evrivo.activation.serial.SerialChecker;
import com.evrivo.activation.serial.SerialStatus;
import com.evrivo.crypto.SerialCheckResult;
import com.evrivo.server.license.LicenseClient;
import com.evrivo.server.license.LicenseResponse;
import com.evrivo.server.license.LicenseStatus;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.torvibex.component.activation.ActivationClient;
import com.torvibex.component.activation.AppSettings;
import com.torvibex.component.activation.model.ActivationResult;
import com.torvibex.component.activation.server.ActivationStatus;

import java.io.IOException;
import java.security.KeyPairGenerator;
import java.util.HashMap;

import org.apache.http.conn.scheme.SocketFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Licence, trial, serial and account checks: every server stand-in refuses, and the checks report
 * the refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceChecksTest {

    /** Records the one answer of a licence check. */
    static final class Answer implements LicenseCheckerCallback {
        /**
         * Null until a callback fires; a later callback overwrites it, so only the last answer is
         * kept.
         */
        String result;

        @Override
        public void a() {
            result = "allow";
        }

        @Override
        public void dontAllow(int reason) {
            result = "dontAllow " + reason;
        }

        @Override
        public void applicationError(int errorCode) {
            result = "error " + errorCode;
        }
    }

    private static Policy policy(Context context) {
        return new ServerManagedPolicy(context, new AESObfuscator(new byte[] {1, 2, 3}, context.getPackageName(), "device"));
    }

    @Test
    public void serverCheckOfPremiumBuildIsNotLicensed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A freshly generated 1024-bit RSA key is well formed, so the refusal comes from the
        // licence answer, not from reading the key.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        String key = Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), Base64.DEFAULT);
        Answer answer = new Answer();
        new ServerLicenseStrategy(context, policy(context), key).checkAccess(answer);
        assertEquals("dontAllow " + Policy.NOT_LICENSED, answer.result);
    }

    @Test
    public void serverCheckWithUnreadableKeyIsAnError() {
        Context context = RuntimeEnvironment.getApplication();
        Answer answer = new Answer();
        // An unreadable key is reported through applicationError with ERROR_INVALID_PUBLIC_KEY,
        // not through dontAllow.
        new ServerLicenseStrategy(context, policy(context), "not a key").checkAccess(answer);
        assertEquals("error " + LicenseCheckerCallback.ERROR_INVALID_PUBLIC_KEY, answer.result);
    }

    @Test
    public void delayedCheckRefusesLater() throws Exception {
        Answer answer = new Answer();
        new DelayedLicenseCheck().checkAccess(answer);
        // Nothing is recorded right after checkAccess, so the answer must arrive after the call
        // returns.
        assertNull(answer.result);
        // Polls up to 15 s of wall time, sleeping 50 ms and running the main looper each round so
        // posted callbacks are delivered; the assert fails if none came.
        long end = System.currentTimeMillis() + 15000;
        while (answer.result == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("dontAllow " + Policy.NOT_LICENSED, answer.result);
    }

    @Test
    public void accountCheckWithNothingRestoredIsNotLicensed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An account is added through the AccountManager shadow, so the check has an account to
        // look at.
        shadowOf(AccountManager.get(activity)).addAccount(new Account("anna@example.com", "com.google"));
        Answer answer = new Answer();
        new AccountLicenseStrategy(activity).checkAccess(answer);
        long end = System.currentTimeMillis() + 15000;
        while (answer.result == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("dontAllow 561", answer.result);
    }

    @Test
    public void trialCodeIsRejected() throws Exception {
        LicenseResponse response = new LicenseClient(RuntimeEnvironment.getApplication()).validate("TRIAL-2015");
        assertEquals(LicenseStatus.REJECTED, response.getStatus());
        assertNull(response.getValidUntil());
    }

    @Test
    public void serialIsRefusedWithItsStatusAndNotSentOffline() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With the default network, an invalid serial returns a result with INVALID status rather
        // than throwing.
        SerialCheckResult result = new SerialChecker(activity).check("ABCD-EFGH-1234");
        assertEquals(SerialStatus.INVALID, result.getStatus());

        // Clearing the active network makes the second check throw an IOException with the message
        // ERROR_IO instead of returning a status.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        try {
            new SerialChecker(activity).check("ABCD-EFGH-1234");
            // Getting here means the check returned without a network, which fails the test.
            throw new AssertionError("checked without a network");
        } catch (IOException e) {
            assertEquals("ERROR_IO", e.getMessage());
        }
    }

    /** Account settings of a host app, kept in memory. */
    static final class Settings implements AppSettings {
        final HashMap<String, String> prefs = new HashMap<String, String>();
        /**
         * getBrandId returns this server string; a test switches it to an ftp address to make the
         * server URL invalid.
         */
        String server = "http://127.0.0.1:9/ivs";
        String hashKey = "key";
        /**
         * hash and hashKey back isHashRequired and getHashKey, so a test can turn hashing off or
         * give an empty key.
         */
        boolean hash = true;

        public String getLocale() { return "en"; }
        public String getPreference(String key) { return prefs.get(key); }
        public void putPreference(String key, String value) { prefs.put(key, value); }
        public String getDeviceId() { return "device"; }
        public String getPlatform() { return "android"; }
        public String getBrandId() { return server; }
        public String getBaseUrl() { return "serials"; }
        public String getDeviceUrl() { return "device"; }
        public String getStoreType() { return "google"; }
        public String getAppKey() { return "app"; }
        public SocketFactory getSocketFactory() { return null; }
        public boolean isTestMode() { return false; }
        public boolean isHashRequired() { return hash; }
        public String getHashKey() { return hashKey; }
    }

    @Test
    public void accountLoginIsRefusedWithItsMessage() {
        ActivationResult result = new ActivationClient(new Settings()).fetchActivations("anna", "secret");
        assertEquals(ActivationStatus.HTTP_CODE_401_UNAUTHORIZED_LOGIN, result.getStatus());
        assertEquals("unknown account anna", result.getResponse().getMessage());
        assertNull(result.getActivations());
    }

    @Test
    public void accountRequestsFailingBeforeSending() {
        Settings settings = new Settings();
        // Each step changes one setting and expects its own PRE_SEND status: an empty password
        // with hashing off gives invalid user data, an empty key a hash failure, and an ftp server
        // an invalid URL.
        settings.hash = false;
        assertEquals(ActivationStatus.PRE_SEND_INVALID_USER_DATA,
            new ActivationClient(settings).fetchActivations("anna", "").getStatus());
        settings.hash = true;
        settings.hashKey = "";
        assertEquals(ActivationStatus.PRE_SEND_COMPUTE_HASH_FAILURE,
            new ActivationClient(settings).fetchActivations("anna", "secret").getStatus());
        // The key is restored first, so only the URL is at fault in the third call.
        settings.hashKey = "key";
        settings.server = "ftp://127.0.0.1/ivs";
        assertEquals(ActivationStatus.PRE_SEND_INVALID_SERVER_URL,
            new ActivationClient(settings).fetchActivations("anna", "secret").getStatus());
        // None of the failed requests may have stored a preference.
        assertTrue(settings.prefs.isEmpty());
    }
}
