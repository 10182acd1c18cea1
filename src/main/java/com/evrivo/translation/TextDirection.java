/*
 * Two writing directions, held per paragraph by ParagraphBlock.direction.
 */
package com.evrivo.translation;

/**
 * Writing direction of an article paragraph.
 */
public enum TextDirection {
    LTR,
    RTL
}
