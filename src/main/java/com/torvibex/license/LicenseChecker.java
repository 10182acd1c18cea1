package com.torvibex.license;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks the app's licence with the licensing server on every call. A LICENSED answer counts only
 * when its signature verifies with the app's public key (Base64 X.509); the policy decides from
 * the answers whether access is allowed.
 */
public class LicenseChecker {
	
	/** A LICENSED answer may be reused for one day. */
	private static final long VALIDITY_MS = 24L * 60 * 60 * 1000;
	
	private final Context context;
	private final Policy policy;
	private final String licenseKey;
	private boolean checking;
	private boolean destroyed;
	
	public LicenseChecker(final Context context, final Policy policy, final String licenseKey) {
		this.context = context;
		this.policy = policy;
		this.licenseKey = licenseKey;
	}
	
	private static PublicKey decodeKey(final String key) {
		try {
			return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
		} catch (Exception e) {
			return null;
		}
	}
	
	private boolean verify(final PublicKey key, final LicensingService.Answer answer) {
		if (answer.signature == null) {
			return false;
		}
		try {
			final Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(answer.signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(answer.signature, Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}
	
	public synchronized void checkAccess(final LicenseCheckerCallback callback) {
		if (checking) {
			callback.applicationError(LicenseCheckerCallback.ERROR_CHECK_IN_PROGRESS);
			return;
		}
		final PublicKey key = TextUtils.isEmpty(licenseKey) ? null : decodeKey(licenseKey);
		if (key == null) {
			callback.applicationError(LicenseCheckerCallback.ERROR_INVALID_PUBLIC_KEY);
			return;
		}
		checking = true;
		final String packageName = context.getPackageName();
		final int nonce = new SecureRandom().nextInt();
		final LicensingService.Answer answer = LicensingService.checkLicense(packageName, nonce);
		checking = false;
		if (destroyed) {
			return;
		}
		final String[] fields = answer.signedData == null ? new String[0] : answer.signedData.split("\\|");
		final int outcome;
		if (fields.length < 4 || !String.valueOf(nonce).equals(fields[1])) {
			outcome = Policy.RETRY;
		} else if (!packageName.equals(fields[2])) {
			callback.applicationError(LicenseCheckerCallback.ERROR_INVALID_PACKAGE_NAME);
			return;
		} else if (answer.responseCode == Policy.LICENSED) {
			// An answer whose signature does not verify is no answer.
			outcome = verify(key, answer) ? Policy.LICENSED : Policy.RETRY;
		} else if (answer.responseCode == Policy.NOT_LICENSED) {
			outcome = Policy.NOT_LICENSED;
		} else {
			outcome = Policy.RETRY;
		}
		policy.processServerResponse(outcome, outcome == Policy.LICENSED ? System.currentTimeMillis() + VALIDITY_MS : 0L);
		if (policy.allowAccess()) {
			callback.a();
		} else {
			callback.dontAllow(outcome == Policy.LICENSED ? Policy.RETRY : outcome);
		}
	}
	
	public synchronized void onDestroy() {
		destroyed = true;
	}
	
}
