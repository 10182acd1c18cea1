/*
 * An immutable value whose constructor is package-private. In this package it is built by
 * MigrationQuery, one per JSON entry.
 */
package com.evrivo.migration;

/**
 * One standalone-app purchase the migration server has on record for an account: the product id
 * and the product code.
 */
public final class MigrationEntry {
	
	private final long id;
	private final String code;
	
	MigrationEntry(final long id, final String code) {
		this.id = id;
		this.code = code;
	}
	
	public final long getId() {
		return id;
	}
	
	public final String getCode() {
		return code;
	}
	
}
