/*
 * Two integer mode constants; because the class is final, its protected constructor allows
 * creation only within this package.
 */
package com.evrivo.branding;

public final class ViewState {
    public static final int MODE_PRIMARY = 1;
    public static final int MODE_SECONDARY = 2;
	private static final int[] ALL_MODES= {
        MODE_PRIMARY, MODE_SECONDARY
    };

    protected ViewState() {
    }
    
}
