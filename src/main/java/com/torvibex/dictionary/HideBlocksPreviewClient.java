/*
 * When a page finishes loading, injects the hbs helper script into the preview fragment's web
 * view. It then calls hbs.preview with the current product's hidden-block list. The script is
 * loaded into fragment.webView, not into the view passed to onPageFinished.
 */
package com.torvibex.dictionary;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import tr.com.velriza.dictionaries.HiddenBlocks;

final class HideBlocksPreviewClient extends WebViewClient
{

	/**
	 * Its web view receives the script, and its bridge is told through hbs.done when rendering is
	 * complete.
	 */
	final SettingsHideBlocksPreviewFragment fragment;

	HideBlocksPreviewClient(SettingsHideBlocksPreviewFragment fragment)
	{
		this.fragment = fragment;
	};

	@Override
	public final void onPageFinished(WebView view, String url)
	{
		// Preview mode first hides every 'hideblock' element and then shows each block whose label
		// appears in the semicolon-separated list. For example, 'a;b' leaves only the blocks
		// labelled a or b visible. hbs.done is called after 100 ms so the bridge can reveal the
		// view. The helper definitions repeat those in HideBlocksInjector, so a change to shared
		// behavior must be made in both strings.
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

		"hbs.preview('" +
		HiddenBlocks.forProduct(LaunchApplication.getCurrentProduct()).getHiddenList() +
		"');" +

		"}");

	}

}
