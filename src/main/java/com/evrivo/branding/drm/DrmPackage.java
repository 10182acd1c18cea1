/*
 * Describes one package that can confirm a purchase: its name, expected signer in hex and the
 * store it comes from. equals compares all three fields null-safely, but only after super.equals
 * has also returned true.
 */
package com.evrivo.branding.drm;

import android.text.TextUtils;

import com.evrivo.core.ExternalApps;

import tr.com.velriza.dictionaries.flashcard.ObjectEquality;

final class DrmPackage {
	final String signature, packageName;
	final ExternalApps store;

	DrmPackage(final String packageName, final String signature, final ExternalApps store) {
		super();
		this.signature = signature;
		this.packageName = packageName;
		this.store = store;
	}
	
	@Override
	public final boolean equals(final Object obj) {
		return super.equals(obj) && obj instanceof DrmPackage && TextUtils.equals(((DrmPackage) obj).signature, signature) && TextUtils.equals(((DrmPackage) obj).packageName, packageName) && ObjectEquality.areEqual(((DrmPackage) obj).store, store);
	}
}
