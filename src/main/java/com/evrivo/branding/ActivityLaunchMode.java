/*
 * Two constants naming ways to launch an activity, with no attached behaviour.
 */
package com.evrivo.branding;

public enum ActivityLaunchMode {
    AS_CHILD_ACTIVITY, REPLACE_CURRENT_ACTIVITY;
}
