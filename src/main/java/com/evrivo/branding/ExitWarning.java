/*
 * Int constants compared as plain ints; the private constructor keeps the class from being
 * instantiated.
 */
package com.evrivo.branding;

/**
 * How the task root warns before Back leaves the app: never, once ever (remembered in the
 * preferences), or again after a few seconds.
 */
public final class ExitWarning {
	public static final int NONE = 0;
	public static final int PERSISTENT = 1;
	public static final int TIMED = 2;

	private ExitWarning() {
	}
}
