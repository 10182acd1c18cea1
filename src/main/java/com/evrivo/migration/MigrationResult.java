/*
 * An immutable pair created by MigrationRequest.finish(). purchased is also false when the app was
 * missing, could not be bound or did not answer.
 */
package com.evrivo.migration;

/**
 * Answer of an installed standalone app: whether it holds a purchase that carries over.
 */
public final class MigrationResult {
	
	public final String packageName;
	public final boolean purchased;
	
	public MigrationResult(final String packageName, final boolean purchased) {
		this.packageName = packageName;
		this.purchased = purchased;
	}
	
}
