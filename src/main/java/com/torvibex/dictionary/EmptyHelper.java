/*
 * Empty package-private class with no fields, methods or constructors declared.
 */
package com.torvibex.dictionary;

final class EmptyHelper {
}
