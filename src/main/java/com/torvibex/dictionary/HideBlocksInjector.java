/*
 * Acts only on onClose, the one TranslationListener callback here with a body. On close it loads a
 * script into the fragment's web view that defines an hbs object with helpers to hide or strike
 * through blocks, then calls hbs.control with the current product's hidden list. Blocks are
 * elements named 'hideblock', identified by their 'shdd-label' attribute. The helpers keep the
 * existing window.hbs object if there is one and only add members to it.
 */
package com.torvibex.dictionary;

import com.evrivo.translation.TranslationListener;
import tr.com.velriza.dictionaries.HiddenBlocks;

/**
 * This helper loads a JS control script that will handle the control mode for
 * hiding elements.
 */
final class HideBlocksInjector implements TranslationListener
{

	/**
	 * Supplies the web view that the control script is loaded into.
	 */
	final SettingsHideBlocksControlFragment fragment;

	HideBlocksInjector(SettingsHideBlocksControlFragment fragment)
	{
		this.fragment = fragment;
	}

	/**
	 * Opening needs no action; the script is injected only on close.
	 */
	@Override
	public void onOpen()
	{
	}

	@Override
	public void onClose()
	{
		// In control mode every block gets a grey background and a line-through, and then each
		// label in the semicolon-separated list is un-struck. For example, the list 'a;b' leaves
		// the blocks labelled a and b plain. A click walks up from the target to the nearest
		// labelled ancestor, toggles the strike on all blocks with that label and reports the new
		// state through hbs.changed. hbs.done is called after a 100 ms timeout. hbs.background
		// walks all descendants with a stack. It gives each one the background color and moves
		// elements whose only child is a single-space text node to z-index -1.
		fragment.webView.loadUrl("javascript:{" +

		"if (!('hbs' in window)) window.hbs = {};" +

		"hbs.blocks = document.getElementsByName('hideblock');" +

		"hbs.hideAll = function(name, hide) {" +

		"for (var i=0; i<this.blocks.length; i++) if (this.blocks[i].getAttribute('shdd-label') == name) this.hideSingle(this.blocks[i], hide);};" +

		"hbs.hideSingle = function(el, hide) { el.style.setProperty('display', hide ? 'none' : null); };" +

		"hbs.lineAll = function(name, through) {" +

		"for (var i=0; i<this.blocks.length; i++) if (this.blocks[i].getAttribute('shdd-label') == name) this.lineSingle(this.blocks[i], through);};" +

		"hbs.lineSingle = function(el, through) { el.style.setProperty('text-decoration', through ? 'line-through' : null); };" +

		"hbs.control = function(items) {" +

		"var l = function(e) {" +
		"var t = e.target; " +
		"while (!t.hasAttribute('shdd-label')) { " +
		"t = t.parentElement == null ? t.parentNode : t.parentElement; }" +
		"var b = t.style.getPropertyValue('text-decoration') == 'line-through';" +
		"var n = t.getAttribute('shdd-label');" +
		"hbs.lineAll(n, !b);" +
		"hbs.changed(n, !b);};" +

		"for (var i=0; i<this.blocks.length; i++) {" +
		"var b = this.blocks[i];" +
		"hbs.background(b, '#efefef');" +
		"this.lineSingle(b, true);" +
		"b.onclick = l;}" +

		"var itemsAr = items.split(';');" +
		"for (var i=0; i<itemsAr.length; this.lineAll(itemsAr[i++], false));" +
		"window.setTimeout(function() {hbs.done();}, 100);};" +

		"hbs.preview = function(items) {" +
		"for (var i=0; i<this.blocks.length; this.hideSingle(this.blocks[i++], true));" +
		"var itemsAr = items.split(';');" +
		"for (var i=0; i<itemsAr.length; this.hideAll(itemsAr[i++], false));" +
		"window.setTimeout(function() {hbs.done();}, 100);};" +

		"hbs.background = function(item, value) {" +
		"if (item.children.length == 0) {" +
		"item.style.setProperty('background', value);" +
		"return;}" +

		"var els = []; " +
		"for (var i=0;i<item.children.length; els.push(item.children[i++]));" +
		"do { var el = els.pop();" +
		"if (el.childNodes.length == 1 && el.firstChild instanceof Text && el.firstChild.nodeValue == ' ') {" +
		"el.style.setProperty('position', 'relative');" +
		"el.style.setProperty('z-index', '-1');}" +
		"el.style.setProperty('background', value);" +
		"for (var i=0; i<el.children.length; els.push(el.children[i++]));" +
		"} while (els.length > 0);};" +

		"hbs.control('" +
		HiddenBlocks.forProduct(LaunchApplication.getCurrentProduct()).getHiddenList() +
		"');" +
		"}");
	}

	/**
	 * Reset needs no action either.
	 */
	@Override
	public void onReset()
	{
	}

}
