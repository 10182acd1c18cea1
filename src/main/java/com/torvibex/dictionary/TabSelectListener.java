/*
 * Called by TranslationTabs.selectTab when a tab click selects a tab.
 */
package com.torvibex.dictionary;

interface TabSelectListener {
    void onTabSelected(TabHolder tabHolder);
}
