/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.evrivo.branding;

final class EnumSwitchMaps {
}
