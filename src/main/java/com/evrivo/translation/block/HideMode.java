/*
 * Two hide modes, with ordinals SimpleHblock 0 and ControllableHblock 1.
 */
package com.evrivo.translation.block;

public enum HideMode {
    SimpleHblock,
    ControllableHblock
}
