/*
 * Brand configuration whose only change is reporting that registration is unavailable.
 */
package com.evrivo.branding;

/**
 * Disables registration.
 */
public final class DisabledFeatureBranding extends BrandConfig {

    @Override
    public final boolean hasRegistration() {
        return false;
    }

}
