/*
 * Final checked subtype of EvrivoException with no members.
 */
package com.evrivo.errors;

public final class StorageException extends EvrivoException {

}
