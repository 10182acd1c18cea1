/*
 * One builder is reused article after article. beginBuilding() resets the per-article fields and
 * accept() fills the chain. endBuilding() first turns styleInfos into the CSS strings used both by
 * the page's .S<n> rules and by sameStyle(), then renders. The renderers receive the builder
 * itself and write through append(), addCss(), applyReplacements() and reopenContainer(), all into
 * the one body. The page script calls methods of the Android object only after checking that they
 * exist, so the page also works without them. stop() can cut an article short at any point.
 */
package com.evrivo.translation;

import android.content.Context;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.Dictionary;
import com.evrivo.core.EngineController;
import com.evrivo.core.WordItem;
import com.evrivo.translation.block.ArticleBlock;
import com.evrivo.translation.block.FlashCardLinkBlock;
import com.evrivo.translation.filter.BlockFilter;
import com.evrivo.translation.html.BlockRenderer;
import com.evrivo.translation.html.TextRenderer;
import com.evrivo.translation.html.TreeRenderer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds the HTML page of one article. The engine hands the article's blocks to accept() between
 * beginBuilding() and endBuilding(); they are linked by BlockFilter and chained, then rendered by
 * a TextRenderer (a TreeRenderer in plain mode) into the page body, which endBuilding() wraps in a
 * page with the dictionary's style sheet and the page script. getTag() then gives the page and
 * getOutput() the article's extras (UI elements, flash card links, article id).
 */
public class HtmlBuilder extends BlockFilter {
    /** The viewport tag of every article page (the word of the day view replaces it). */
    private static final String VIEWPORT =
            "<meta name='viewport' content='initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0'>";

    /**
     * Script of the article page. Elements with a shdd-onclick attribute run its code on a click
     * (the innermost one wins; arguments[0] is the event). The functions are the ones the
     * renderer's markup and TranslationView call.
     */
    private static final String PAGE_SCRIPT =
            "var _shddTarget = null;\n"
            + "var _shddEvent = null;\n"
            + "document.addEventListener('click', function(e) {\n"
            + "  for (var el = e.target; el && el.nodeType == 1; el = el.parentNode) {\n"
            + "    var code = el.getAttribute('shdd-onclick');\n"
            + "    if (code) {\n"
            + "      _shddTarget = el; _shddEvent = e;\n"
            + "      e.preventDefault();\n"
            + "      new Function(code).call(el, e);\n"
            + "      return;\n"
            + "    }\n"
            + "  }\n"
            + "}, false);\n"
            + "function _shddHas(name) { return window.Android && typeof Android[name] == 'function'; }\n"
            + "function _styleClass(el) {\n"
            + "  var re = /^S\\d+$/;\n"
            + "  if (!el) return null;\n"
            + "  if (re.test(el.className)) return el.className;\n"
            + "  var inner = el.getElementsByTagName('*');\n"
            + "  for (var i = 0; i < inner.length; i++) if (re.test(inner[i].className)) return inner[i].className;\n"
            + "  for (var p = el.parentNode; p && p.nodeType == 1; p = p.parentNode) if (re.test(p.className)) return p.className;\n"
            + "  return null;\n"
            + "}\n"
            // A word tap: the word (URL-encoded by the renderer) is looked up in the language of
            // its style; the style is passed as its class name, e.g. "S3".
            + "function g(text, wordIndex) {\n"
            + "  var word = decodeURIComponent(text.replace(/\\+/g, ' '));\n"
            + "  var style = _styleClass(_shddTarget);\n"
            + "  if (_shddHas('translate') && style) Android.translate(word, style);\n"
            + "}\n"
            // A tap on the span around a test's checkbox or radio button sets the button.
            + "function toggleInput() {\n"
            + "  var input = _shddTarget ? _shddTarget.getElementsByTagName('input')[0] : null;\n"
            + "  if (!input) return;\n"
            + "  if (_shddEvent && _shddEvent.target == input) { var now = input.checked; setTimeout(function() { input.checked = now; }, 0); return; }\n"
            + "  input.checked = input.type == 'radio' ? true : !input.checked;\n"
            + "}\n"
            // Hide blocks: a head (hide-head-N) shows or hides its body (hide-body-M) and swaps
            // its label text by the brand's hideblockHardcodedReplace pairs.
            + "function _swapHead(head, open) {\n"
            + "  if (!head || typeof hideblockHardcodedReplace == 'undefined') return;\n"
            + "  var html = head.innerHTML;\n"
            + "  for (var i = 0; i < hideblockHardcodedReplace.length; i++) {\n"
            + "    var r = hideblockHardcodedReplace[i];\n"
            + "    html = open ? html.split(r.from).join(r.to) : html.split(r.to).join(r.from);\n"
            + "  }\n"
            + "  head.innerHTML = html;\n"
            + "}\n"
            + "function _setBody(body, open, ms) {\n"
            + "  if (!body) return;\n"
            + "  if (!open) { body.style.display = 'none'; return; }\n"
            + "  body.style.display = '';\n"
            + "  if (ms > 0) {\n"
            + "    body.style.opacity = 0;\n"
            + "    body.style.transition = 'opacity ' + ms + 'ms';\n"
            + "    setTimeout(function() { body.style.opacity = 1; }, 0);\n"
            + "  }\n"
            + "}\n"
            + "function MyShowHide(headId, bodyId, ms) {\n"
            + "  var body = document.getElementById(bodyId);\n"
            + "  if (!body) return;\n"
            + "  var open = body.style.display == 'none';\n"
            + "  _setBody(body, open, ms);\n"
            + "  _swapHead(document.getElementById(headId), open);\n"
            + "}\n"
            + "function _setAllHidden(open) {\n"
            + "  var heads = document.querySelectorAll('[id^=\"hide-head-\"]');\n"
            + "  for (var i = 0; i < heads.length; i++) {\n"
            + "    var m = /'(hide-body-\\d+)'/.exec(heads[i].getAttribute('onclick') || '');\n"
            + "    var body = m ? document.getElementById(m[1]) : null;\n"
            + "    if (body && (body.style.display == 'none') == open) { _setBody(body, open, 0); _swapHead(heads[i], open); }\n"
            + "  }\n"
            + "  var blocks = document.querySelectorAll('[name=\"hideblock\"]');\n"
            + "  for (var j = 0; j < blocks.length; j++) _setBody(blocks[j], open, 0);\n"
            + "}\n"
            + "function HideBlocks() { _setAllHidden(false); }\n"
            + "function ShowBlocks() { _setAllHidden(true); }\n"
            // Switches: a switchblock or switchcontrol shows one of its own switchstate spans.
            + "function _owner(el) {\n"
            + "  for (var p = el.parentNode; p && p.nodeType == 1; p = p.parentNode) {\n"
            + "    var n = p.getAttribute('name');\n"
            + "    if (n == 'switchblock' || n == 'switchcontrol') return p;\n"
            + "  }\n"
            + "  return null;\n"
            + "}\n"
            + "function _states(sw) {\n"
            + "  var all = sw.querySelectorAll('[name=\"switchstate\"]'), r = [];\n"
            + "  for (var i = 0; i < all.length; i++) if (_owner(all[i]) == sw) r.push(all[i]);\n"
            + "  return r;\n"
            + "}\n"
            + "function _current(sw) {\n"
            + "  var s = _states(sw);\n"
            + "  for (var i = 0; i < s.length; i++) if (s[i].style.display != 'none') return i;\n"
            + "  return 0;\n"
            + "}\n"
            + "function _show(sw, index) {\n"
            + "  var s = _states(sw);\n"
            + "  if (s.length == 0) return;\n"
            + "  index = ((index % s.length) + s.length) % s.length;\n"
            + "  for (var i = 0; i < s.length; i++) s[i].style.display = i == index ? '' : 'none';\n"
            + "}\n"
            + "function _all(name) { return document.querySelectorAll('[name=\"' + name + '\"]'); }\n"
            + "function _showManaged(control, index) {\n"
            + "  var managed = control.querySelectorAll('[name=\"managedswitch\"]');\n"
            + "  var blocks = _all('switchblock');\n"
            + "  for (var i = 0; i < managed.length; i++)\n"
            + "    for (var j = 0; j < blocks.length; j++)\n"
            + "      if (blocks[j].getAttribute('shdd-label') == managed[i].getAttribute('shdd-label')) _show(blocks[j], index);\n"
            + "}\n"
            + "function _changed() { if (_shddHas('onSwitchStateChanged')) Android.onSwitchStateChanged(); }\n"
            + "function OnSwitchControlPressed(el) {\n"
            + "  var next = _current(el) + 1;\n"
            + "  _show(el, next);\n"
            + "  _showManaged(el, _current(el));\n"
            + "  _changed();\n"
            + "}\n"
            + "function OnRadioButtonPressed(el, from, to) {\n"
            + "  var index = _current(el) == to ? from : to;\n"
            + "  var group = el.getAttribute('shdd-radio-group');\n"
            + "  var controls = _all('switchcontrol');\n"
            + "  for (var i = 0; i < controls.length; i++) {\n"
            + "    if (controls[i] != el && index == to && controls[i].getAttribute('shdd-radio-group') == group) {\n"
            + "      _show(controls[i], from);\n"
            + "      _showManaged(controls[i], from);\n"
            + "    }\n"
            + "  }\n"
            + "  _show(el, index);\n"
            + "  _showManaged(el, index);\n"
            + "  _changed();\n"
            + "}\n"
            + "function _affected(sw) {\n"
            + "  var thematic = parseInt(sw.getAttribute('shdd-thematic'), 10) || 0;\n"
            + "  if (sw.getAttribute('name') == 'switchblock' && sw.getAttribute('shdd-managed-by') == '1') return true;\n"
            + "  return _shddHas('isSwitchControlAffectedByAppSettings') && Android.isSwitchControlAffectedByAppSettings(thematic);\n"
            + "}\n"
            // With the stored switch values (a JSON array indexed by thematic) every switch the
            // app settings manage shows its stored state; with no argument every such switch
            // moves on to its next state.
            + "function SwitchBlocks(values) {\n"
            + "  var v = values ? JSON.parse(values) : null;\n"
            + "  var names = ['switchblock', 'switchcontrol'];\n"
            + "  for (var n = 0; n < names.length; n++) {\n"
            + "    var sw = _all(names[n]);\n"
            + "    for (var i = 0; i < sw.length; i++) {\n"
            + "      if (!_affected(sw[i])) continue;\n"
            + "      var thematic = parseInt(sw[i].getAttribute('shdd-thematic'), 10) || 0;\n"
            + "      _show(sw[i], v ? (thematic < v.length ? v[thematic] : _current(sw[i])) : _current(sw[i]) + 1);\n"
            + "    }\n"
            + "  }\n"
            + "}\n"
            // Answers Java's request with the state of every switch and the request's context.
            + "function _info(name) {\n"
            + "  var sw = _all(name), r = [];\n"
            + "  for (var i = 0; i < sw.length; i++) {\n"
            + "    if (!_affected(sw[i])) continue;\n"
            + "    r.push({state: _current(sw[i]), count: _states(sw[i]).length,\n"
            + "        thematic: parseInt(sw[i].getAttribute('shdd-thematic'), 10) || 0,\n"
            + "        label: sw[i].getAttribute('shdd-label')});\n"
            + "  }\n"
            + "  return r;\n"
            + "}\n"
            + "function OnSwitchStateInfoRequested(context) {\n"
            + "  var info = {blocks: _info('switchblock'), controls: _info('switchcontrol'), context: JSON.parse(context)};\n"
            + "  if (_shddHas('onSwitchBlockInfoReceived')) Android.onSwitchBlockInfoReceived(JSON.stringify(info));\n"
            + "}\n"
            // Buttons of the pronunciation recorder: record, stoprecord, play, stopplay + id.
            + "function _button(prefix, id, visible) {\n"
            + "  var b = document.getElementById(prefix + id);\n"
            + "  if (b) b.style.display = visible ? 'inline' : 'none';\n"
            + "}\n"
            + "function onRecordClick(id) { _button('record', id, false); _button('play', id, false); _button('stoprecord', id, true); }\n"
            + "function onStopRecordClick(id) { _button('stoprecord', id, false); _button('record', id, true); _button('play', id, true); }\n"
            + "function onPlayClick(id) { _button('play', id, false); _button('record', id, false); _button('stopplay', id, true); }\n"
            + "function onStopPlayClick(id) { _button('stopplay', id, false); _button('play', id, true); _button('record', id, true); }\n"
            + "function scrollToFirstHighLight() {\n"
            + "  var hl = document.querySelector('[shdd-hl]');\n"
            + "  if (hl) hl.scrollIntoView(true);\n"
            + "}\n"
            + "document.addEventListener('DOMContentLoaded', function() {\n"
            + "  if (_shddHas('color')) {\n"
            + "    var style = document.createElement('style');\n"
            + "    style.appendChild(document.createTextNode('[shdd-hl]{background-color:' + Android.color() + ';}'));\n"
            + "    document.head.appendChild(style);\n"
            + "  }\n"
            + "  if (document.querySelector('[shdd-hl]') && _shddHas('scrollToFirstHighLight')) Android.scrollToFirstHighLight();\n"
            + "}, false);\n";

    /**
     * Not used by the builder itself; only returned by getContext().
     */
    private final Context context;
    /**
     * Indexed by style number, so entry i becomes class S<i>. It is read only in endBuilding(), so
     * it must be set before that call.
     */
    private List styleInfos = new ArrayList();
    /**
     * When null, getDictionary() falls back to the engine controller's current dictionary.
     */
    private Dictionary dictionary;
    /**
     * When null, endBuilding() skips rendering and the page body stays empty.
     */
    private WordItem wordItem;
    /**
     * The blocks accepted for the current article, in the order they arrived; each article gets a
     * new chain.
     */
    private EntryChain stream = new EntryChain();
    /**
     * Holds everything the renderers write. endBuilding() empties it before rendering, so text
     * appended between beginBuilding() and endBuilding() is lost.
     */
    private StringBuilder body = new StringBuilder();
    /**
     * Rules from addCss(). They are written after the style classes, so they win over rules of
     * equal specificity. Only beginBuilding() clears them.
     */
    private List css = new ArrayList();
    /**
     * The article's extras. beginBuilding() replaces this object rather than clearing it, so a
     * result handed out earlier keeps its contents.
     */
    private ArticleListener result = new ArticleListener();
    /**
     * Empty until endBuilding() fills it, so before then sameStyle() matches only equal numbers.
     */
    private String[] styleCss = new String[0];
    /**
     * The finished page; it is null from beginBuilding() until endBuilding() completes.
     */
    private String tag;
    /**
     * Declared volatile so that a stop() made on another thread is seen by the next accept().
     */
    private volatile boolean stopped;

    public HtmlBuilder(Context context) {
        this.context = context;
    }

    public final void setStyleInfos(List styleInfos) {
        this.styleInfos = styleInfos;
    }

    public final void setDictionary(Dictionary dictionary) {
        this.dictionary = dictionary;
    }

    public final void setWordItem(WordItem wordItem) {
        this.wordItem = wordItem;
    }

    public final WordItem getWordItem() {
        return wordItem;
    }

    public final Context getContext() {
        return context;
    }

    /** The dictionary set for this builder, else the one the engine controller shows. */
    public final Dictionary getDictionary() {
        // The engine controller is asked on every call, so when no dictionary is set the answer
        // follows whatever the controller currently shows.
        return dictionary != null ? dictionary
                : LaunchApplication.getInstance().getEngineController().getCurrentDictionary();
    }

    /** The key the highlighter looks for first: the headword of the article's word. */
    public final String getEntryKey() {
        // Null when there is no word item.
        return wordItem != null ? wordItem.getWord() : null;
    }

    /**
     * Returns the engine controller itself, the same object getDictionary() falls back on.
     */
    public final EngineController getViewMode() {
        return LaunchApplication.getInstance().getEngineController();
    }

    public final Boolean isDemo() {
        // Read fresh from LaunchApplication on every call.
        return Boolean.valueOf(LaunchApplication.isDemo());
    }

    public final boolean isSeparator(char c) {
        return WordSeparators.isWordSeparator(c);
    }

    /** Word runs can be tapped to look them up. */
    public final boolean isLookupable(ArticleBlock block) {
        // Blocks that are not words are never offered for lookup.
        return block.isWord;
    }

    /** Two styles are the same when they are one style or give the same CSS. */
    public final boolean sameStyle(int first, int second) {
        // Equal numbers match even when they are out of range, e.g. sameStyle(7, 7) when there are
        // three styles.
        if (first == second) {
            return true;
        }
        // Two styles with identical CSS, such as S0 and S2 both "{color:red}", count as one. A
        // negative or out-of-range number never matches a different number.
        return first >= 0 && second >= 0 && first < styleCss.length && second < styleCss.length
                && styleCss[first].equals(styleCss[second]);
    }

    /** Starts a new article: the previous one's blocks, output and extras are dropped. */
    public final void beginBuilding() {
        // The BlockFilter base is reset first, before this builder's own state.
        reset();
        // Clearing stopped lets a builder that was stopped or released take blocks again.
        stopped = false;
        stream = new EntryChain();
        body = new StringBuilder();
        css = new ArrayList();
        // A new object, so a result handed out for the previous article is not altered.
        result = new ArticleListener();
        tag = null;
    }

    /**
     * Takes one block of the engine. Flash card links go to the extras; every other block is
     * linked, unescaped and chained. Blocks that arrive after stop() are dropped.
     */
    public final boolean accept(ArticleBlock block) {
        if (stopped) {
            // false is returned only for blocks dropped after stop().
            return false;
        }
        if (block instanceof FlashCardLinkBlock) {
            // Hidden flash card links are dropped; shown ones go only to the extras and never into
            // the page.
            if (!((FlashCardLinkBlock) block).hidden) {
                result.getArticleData().add(block);
            }
            return true;
        }
        // Linking runs before unescaping, so the filter sees the text exactly as the engine sent
        // it.
        super.accept(block);
        block.text = unescapePercent(block.text);
        // The chain stores the unescaped text, which the renderer reads later.
        stream.append(block);
        return true;
    }

    /** Renders the chained blocks and wraps them in the article page. */
    public final HtmlBuilder endBuilding() {
        // Rebuilt from styleInfos on every call. Each entry's string form is written directly
        // after its ".S<i>" selector, so it must be a declaration block enclosed in braces.
        styleCss = new String[styleInfos.size()];
        for (int i = 0; i < styleCss.length; i++) {
            styleCss[i] = String.valueOf(styleInfos.get(i));
        }
        // Throws away anything appended before rendering, so the body holds only this article.
        body = new StringBuilder();
        if (wordItem != null) {
            // With no candidates, the renderer starts from an empty key list.
            List keys = wordItem.getCandidates() != null ? wordItem.getCandidates() : new ArrayList();
            BlockRenderer renderer = wordItem.isLocalOnly ? new TreeRenderer(this, stream)
                    : new TextRenderer(this, stream);
            // The four calls are made on the one renderer in this fixed order.
            renderer.begin();
            renderer.start(keys);
            renderer.render();
            renderer.finish();
            // The article id is set only when a word item exists.
            result.setArticleId(wordItem.getGlobalId());
        }
        // Brand replacements run over the whole assembled page, script included.
        tag = BrandConfig.getInstance().applyReplacements(buildPage());
        return this;
    }

    /**
     * The order of the head matters: later CSS rules override earlier ones of equal specificity,
     * so the style classes, then the accents, then the addCss() rules, each win over what came
     * before.
     */
    private String buildPage() {
        BrandConfig brand = BrandConfig.getInstance();
        StringBuilder page = new StringBuilder();
        page.append("<!DOCTYPE html>\n<html><head>\n")
                .append("<meta http-equiv='Content-Type' content='text/html; charset=utf-8'>\n")
                .append(VIEWPORT).append('\n')
                .append("<style type='text/css'>\n")
                .append("body{margin:8px;background-color:").append(brand.backgroundColor())
                .append(";font-size:").append(brand.baseFontSize()).append(";}\n")
                .append("a{color:").append(brand.getLinkColor(false)).append(";text-decoration:none;}\n");
        for (int i = 0; i < styleCss.length; i++) {
            // Style i becomes class S<i>, e.g. ".S3{...}". The page script's _styleClass finds a
            // word's style by this S-plus-digits form and passes it to Android.translate.
            page.append(".S").append(i).append(styleCss[i]);
        }
        // The accent rules sit between the style classes and the addCss() rules.
        page.append(TranslationAccents.buildCss());
        for (Iterator it = css.iterator(); it.hasNext();) {
            page.append((String) it.next());
        }
        // The brand's hide-head template shares the script element with PAGE_SCRIPT and comes
        // first, so whatever it declares exists when the page functions run.
        page.append("</style>\n<script type='text/javascript'>\n")
                .append(brand.getHideHeadTemplate()).append('\n')
                .append(PAGE_SCRIPT)
                .append("</script>\n</head><body>\n")
                .append(body)
                .append("\n</body></html>");
        return page.toString();
    }

    /** The whole page, after endBuilding(). */
    public final String getTag() {
        // Null before the first endBuilding() and after each beginBuilding().
        return tag;
    }

    /**
     * Returns the same object as getResult().
     */
    public final ArticleListener getOutput() {
        return result;
    }

    public final ArticleListener getResult() {
        return result;
    }

    public final HtmlBuilder append(String text) {
        // Writes to the current body; after release() that is a new, empty one.
        body.append(text);
        return this;
    }

    public final HtmlBuilder append(int value) {
        body.append(value);
        return this;
    }

    /** The word writers' output; it goes to the same body. */
    public final HtmlBuilder append2(String text) {
        // Writes to the same body as append(), so word output and markup interleave in call order.
        body.append(text);
        return this;
    }

    public final void addCss(String rule) {
        // Duplicates are kept and written twice.
        css.add(rule);
    }

    /**
     * Replaces every key of the map by its value in the output written after the last marker, or
     * in the whole output when the marker is null. Nothing changes when the marker is not found.
     */
    public final void applyReplacements(Map replacements, String marker) {
        // Example: body "a<hr>x-y", marker "<hr>" and map {x=1} give "a<hr>1-y". Text before the
        // marker is never touched.
        int from = 0;
        if (marker != null) {
            // Uses the last occurrence, so earlier copies of the marker, and the text after them
            // up to the last one, stay as they are.
            int at = body.lastIndexOf(marker);
            if (at < 0) {
                return;
            }
            from = at + marker.length();
        }
        String tail = body.substring(from);
        // Each pair is applied to the result of the one before, in the map's iteration order, so
        // overlapping keys depend on that order. Keys and values pass through String.valueOf.
        for (Iterator it = replacements.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            tail = tail.replace(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        // The body is cut back to where the tail starts and the changed tail is written in its
        // place.
        body.setLength(from);
        body.append(tail);
    }

    /** Opens the container just closed again, so that what follows goes into it. */
    public final void reopenContainer() {
        String close = "</div>";
        // Only an exact "</div>" at the very end is removed; the indexOf check at that offset
        // confirms the body ends with it. Trailing whitespace, another tag, or a body shorter than
        // the tag leaves the body unchanged.
        int at = body.length() - close.length();
        if (at >= 0 && body.indexOf(close, at) == at) {
            body.setLength(at);
        }
    }

    /** The class attribute value for a block's classes: the names separated by spaces. */
    public static String toClassAttr(String[] classes) {
        // Null or empty input gives "", {"a", "b"} gives "a b", and null entries come out as
        // "null".
        StringBuilder sb = new StringBuilder();
        if (classes != null) {
            for (int i = 0; i < classes.length; i++) {
                if (i > 0) {
                    sb.append(' ');
                }
                sb.append(classes[i]);
            }
        }
        return sb.toString();
    }

    /** Drops the blocks the engine still sends for the article being built. */
    public final void stop() {
        // Takes effect at the next accept(); a render already running in endBuilding() is not
        // interrupted.
        stopped = true;
    }

    /** Stops the article and frees its blocks and body; the finished page stays. */
    public final void release() {
        // tag, result and css are kept, so getTag() and getOutput() still answer after release.
        stop();
        stream = new EntryChain();
        body = new StringBuilder();
    }
}
