/*
 * Single-method callback that is handed a ViewBinding.
 */
package com.torvibex.dictionary;

interface BindingCallback {
    void onBindingReady(ViewBinding viewBinding);
}
