/*
 * An empty final class with no members or behaviour.
 */
package com.evrivo.core;

public final class Placeholder {
}
