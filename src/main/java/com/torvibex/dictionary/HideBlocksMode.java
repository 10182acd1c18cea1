/*
 * Two named modes, PREVIEW and TIPP, with no data or behavior of their own.
 */
package com.torvibex.dictionary;

enum HideBlocksMode
{
	PREVIEW, TIPP;
}
