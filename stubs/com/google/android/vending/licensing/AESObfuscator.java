/*
 * Stand-in for the AES obfuscator of the Google Play licensing library (not served): it encrypts
 * cached licence values with AES under a key derived from the salt, the package name and the
 * device id, so the cache cannot be copied to another app or device or edited by hand.
 */
package com.google.android.vending.licensing;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class AESObfuscator {
	
	private static final String CHECK = "lic:";
	
	private final SecretKeySpec key;
	
	public AESObfuscator(final byte[] salt, final String packageName, final String deviceId) {
		try {
			final SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
			final PBEKeySpec spec = new PBEKeySpec((packageName + deviceId).toCharArray(), salt, 1024, 128);
			key = new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");
		} catch (Exception e) {
			throw new RuntimeException("key derivation failed", e);
		}
	}
	
	/**
	 * Encrypts value together with the name it is stored under; null stays null.
	 */
	public final String obfuscate(final String value, final String name) {
		if (value == null) {
			return null;
		}
		try {
			final byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
			final byte[] data = cipher.doFinal((CHECK + name + ":" + value).getBytes("UTF-8"));
			final byte[] out = new byte[iv.length + data.length];
			System.arraycopy(iv, 0, out, 0, iv.length);
			System.arraycopy(data, 0, out, iv.length, data.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new RuntimeException("obfuscation failed", e);
		}
	}
	
	/**
	 * Decrypts a value stored under name; null when it is absent, was made under another key or
	 * name, or was changed.
	 */
	public final String unobfuscate(final String obfuscated, final String name) {
		if (obfuscated == null) {
			return null;
		}
		try {
			final byte[] in = Base64.decode(obfuscated, Base64.NO_WRAP);
			final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, 16));
			final String plain = new String(cipher.doFinal(in, 16, in.length - 16), "UTF-8");
			final String prefix = CHECK + name + ":";
			return plain.startsWith(prefix) ? plain.substring(prefix.length()) : null;
		} catch (Exception e) {
			return null;
		}
	}
	
}
