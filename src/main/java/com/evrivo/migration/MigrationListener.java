/*
 * The callback MigrationRequest invokes through finish(), at most once per request.
 */
package com.evrivo.migration;

/**
 * Receives the answer of one MigrationRequest on the main thread.
 */
public interface MigrationListener {
	
	void onResult(MigrationResult result);
	
}
