package com.evrivo.branding;

/**
 * Marks a brand whose word lists are never migrated to a new dictionary version.
 */
public interface SkipMigrationBranding {
}
