/*
 * Turns a doubly linked chain of article blocks into HTML text appended to an HtmlBuilder, with
 * generated CSS, JavaScript handler attributes (shdd-onclick, onclick) and local-server URLs for
 * images and metadata. begin() normalises text blocks: it splits each text or phonetic block where
 * separator and word characters meet, marks words, and sets lookupable. start() runs highlighting
 * and records, for every switch that encloses a highlighted block, which of its states holds it.
 * flush() turns those records into a per-switch state for radio-group switches. render() then
 * walks the chain and calls renderBlock on each block. The index maps and stacks are instance
 * state that these steps share, so the chain is expected to go through start, then flush, then
 * render, for the recorded states to be shown.
 */
package com.evrivo.translation.html;

import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.branding.BrandConfig;
import com.evrivo.branding.HtmlListStyle;
import com.evrivo.branding.favorites.LabelExtras;
import com.evrivo.core.AppUtils;
import com.evrivo.core.LocalHttpServer;
import com.evrivo.core.SearchType;
import com.evrivo.core.SettingsStore;
import com.evrivo.core.StreamSource;
import com.evrivo.core.WordItem;
import com.evrivo.jni.engine.TMetadataExtKey;
import com.evrivo.translation.EntryBatch;
import com.evrivo.translation.EntryChain;
import com.evrivo.translation.FontKind;
import com.evrivo.translation.Highlighter;
import com.evrivo.translation.HtmlBuilder;
import com.evrivo.translation.SldStyleInfo;
import com.evrivo.translation.TextDirection;
import com.evrivo.translation.block.ArticleBlock;
import com.evrivo.translation.block.BlockType;
import com.evrivo.translation.block.DivBlock;
import com.evrivo.translation.block.HideBlock;
import com.evrivo.translation.block.HideControlBlock;
import com.evrivo.translation.block.HideMode;
import com.evrivo.translation.block.ImageBlock;
import com.evrivo.translation.block.LabelBlock;
import com.evrivo.translation.block.ListBlock;
import com.evrivo.translation.block.ListItemBlock;
import com.evrivo.translation.block.LinkBlock;
import com.evrivo.translation.block.MediaContainerBlock;
import com.evrivo.translation.block.NoBreakBlock;
import com.evrivo.translation.block.ParagraphBlock;
import com.evrivo.translation.block.PopupArticleBlock;
import com.evrivo.translation.block.PopupImageBlock;
import com.evrivo.translation.block.ReferenceBlock;
import com.evrivo.translation.block.SoundBlock;
import com.evrivo.translation.block.SpanBlock;
import com.evrivo.translation.block.SwitchBaseBlock;
import com.evrivo.translation.block.SwitchBlock;
import com.evrivo.translation.block.SwitchStateBlock;
import com.evrivo.translation.block.TableBlock;
import com.evrivo.translation.block.TableColumnBlock;
import com.evrivo.translation.block.TableRowBlock;
import com.evrivo.translation.block.TestBlock;
import com.evrivo.translation.block.TestInputBlock;
import com.evrivo.translation.block.TestTokenBlock;
import com.evrivo.translation.block.TranslationCloseAction;
import com.evrivo.translation.block.TranslationHeader;
import com.evrivo.translation.block.UrlBlock;
import com.evrivo.translation.block.NamedTypeSwitchBlock;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.TreeMap;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.HiddenBlocks;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;
import tr.com.velriza.dictionaries.TextResources;

/**
 * Renders one chain, the one given to the constructor, into one HtmlBuilder. Its maps and stacks
 * are not reset per block. begin, start and flush each clear the parts they rebuild, and render
 * only resets hasInput, so rendering relies on what the earlier steps left behind.
 */
public final class HtmlRenderer extends BlockRenderer
  {
    /**
     * Batch for the current test block. A new one is made and loaded from the test data on each
     * opening test block, and token blocks that follow are added to it until the next test block
     * replaces it.
     */
    private EntryBatch tester;
    /**
     * Running number for checkbox and radio inputs inside a test. It is reset to 0 on each opening
     * test block and used as both the wrapper span id and the input value, so the first checkbox
     * gets 0 and the next input gets 1.
     */
    private int inputCounter;
    /**
     * One counter per open switch or switch control, counting the states opened so far inside it.
     * A state takes the current top value as its index and the top is replaced by that value plus
     * one, so the states of one switch get 0, 1, 2 in order.
     */
    private Stack<Integer> switchIndexStack = new Stack<Integer>();
    /**
     * States that are currently open, innermost on top. It is pushed on an opening state and
     * popped on a closing one. In start it is walked together with switchIndexStack to find every
     * state that encloses a highlighted block.
     */
    private Stack<SwitchStateBlock> switchStateStack = new Stack<SwitchStateBlock>();
    /**
     * Maps a thematic id to the state index that holds a highlighted block, for switches with
     * managedBy 1. Only the first index found for a key is kept.
     */
    private Map<Integer, Integer> thematicIndexes = new TreeMap<Integer, Integer>();
    /**
     * Maps a label to the state index that holds a highlighted block, fed by label-managed
     * switches (managedBy 0) and by the labels of switch controls. Only the first index found for
     * a key is kept, except when start copies a control's index onto all of its labels.
     */
    private Map<String, Integer> labelIndexes = new TreeMap<String, Integer>();
    /**
     * Maps a switch control's id to the state index that holds a highlighted block.
     * findSwitchIndex reads it first for controls and only then falls back to the control's first
     * label.
     */
    private Map<Integer, Integer> controlIndexes = new TreeMap<Integer, Integer>();
    /**
     * State index per switcher id for radio-group switches, filled by flush and read by
     * renderSwitchState whenever the state's owner has a radio group.
     */
    private Map<Integer, Integer> thematicStates = new TreeMap<Integer, Integer>();
    /**
     * Nesting depth of open nobr blocks. While it is above zero, escapeText writes no <wbr/> break
     * hints, so text inside a nobr stays unbroken.
     */
    private int noBreakDepth = 0;
    /**
     * CSS list-style-type keywords for which getListStyle will generate rules. A list whose style
     * type is not in this set gets no ListStyleInfo and falls back to plain attributes.
     */
    protected Set<String> listTypes = new HashSet<String>();
    /**
     * Cache of generated list styling per ListBlock. It lets the ol/ul block and each of its li
     * blocks reuse the same ids, and keeps the CSS from being added more than once for the same
     * list.
     */
    protected Map<ListBlock, ListStyleInfo> listStyles;
    /**
     * Suffix for generated list and item ids. It grows by one for each list that gets a new cache
     * entry, so the first styled list gets list_ol_ul_0 and the second list_ol_ul_1.
     */
    protected int listCounter;
    /**
     * True while a checkbox or radio input of a test is open. While it is set, word text opens and
     * closes no lookup anchor, so clicks inside the input's label go to the input.
     */
    private boolean hasInput = false;
    /**
     * Read once when the renderer is built. It decides whether U+2060 characters are copied by
     * escapeText or dropped.
     */
    private final boolean keepZeroWidth = BrandConfig.getInstance().keepWordJoiner();
    private HtmlBuilder output;

    /**
     * Fills listTypes with the thirteen supported keywords and starts an empty list-style cache
     * with the id counter at 0.
     */
    public HtmlRenderer(HtmlBuilder output, EntryChain stream)
    {
        // The base class keeps the chain; begin, start, flush and render all read it through
        // stream.getHead().
        super(stream);
        listTypes.add("none");
        listTypes.add("disc");
        listTypes.add("circle");
        listTypes.add("square");
        listTypes.add("decimal");
        listTypes.add("decimal-leading-zero");
        listTypes.add("lower-roman");
        listTypes.add("upper-roman");
        listTypes.add("lower-greek");
        listTypes.add("lower-alpha");
        listTypes.add("upper-alpha");
        listTypes.add("lower-latin");
        listTypes.add("upper-latin");

        listStyles = new HashMap<ListBlock, ListStyleInfo>();
        listCounter = 0;
        this.output = output;
    }

    /**
     * Walks forward over consecutive word text blocks, optionally flagging each as highlighted,
     * and returns the first block that is not a word text block, or null at the end of the chain.
     * A caller can use the result to step past a whole run of words.
     */
    public static ArticleBlock markTextBlocks(ArticleBlock start, boolean isHighlight)
    {
        while (start != null && start.type == BlockType.BlockTypeText && start.isWord)
          {
            if (isHighlight)
                start.highlighted = true;
            start = start.next;
        }
        return start;
    }

    /**
     * Returns the cached styling for a list, creating it on first use. It returns null without
     * caching when listStyleType is not one of listTypes, so that check is repeated on every call
     * for such a list. For example, the first decimal ordered list met gets listId list_ol_ul_0
     * and itemId item_li_0, and its three CSS rules are added once.
     */
    private ListStyleInfo getListStyle(ListBlock lb)
    {
        ListStyleInfo info = listStyles.get(lb);
        if (info == null && listTypes.contains(lb.listStyleType))
          {
            info = new ListStyleInfo();
            info.listId = "list_ol_ul_" + listCounter;
            info.itemId = "item_li_" + listCounter;
            listCounter++;
            // A decimal list draws its own markers: the native marker is moved out of the way and
            // an li:before pseudo-element shows a CSS counter named item in a 2em gutter. listType
            // 0 gives a ul selector, any other value an ol selector.
            if ("decimal".equals(lb.listStyleType))
              {
                String
                        s = "TAG_TYPE#TAG_ID{list-style-type: LIST_STYLE_TYPE; margin-left: 0; padding-left: 0; margin-top:0em;}\n"
                                .replace("TAG_TYPE", lb.listType == 0 ? "ul" : "ol")
                                .replace("LIST_STYLE_TYPE", lb.listStyleType)
                                .replace("TAG_ID", info.listId);

                output.addCss(s);
                // Each item is indented 2em with top spacing, which leaves room for the -2em
                // marker box added by the next rule.
                s = "TAG_TYPE li#TAG_ID{display: block; margin-left: 2em;margin-top:0.5em;}\n"
                        .replace("TAG_TYPE", lb.listType == 0 ? "ul" : "ol")
                        .replace("TAG_ID", info.itemId);

                output.addCss(s);
                // For an ol, counter-increment bumps item before content reads it, so the first li
                // shows "1 ". With the counter-reset that renderBlock writes for a start value,
                // start 5 resets item to 4 and the first item shows 5. A ul gets an empty marker
                // box.
                s = "TAG_TYPE li#TAG_ID:before {display: inline-block; width: 2em; height: 2em; margin-left: -2em; CONTENT_AND_COUNTERINCREMENT}\n"
                        .replace("TAG_TYPE", lb.listType == 0 ? "ul" : "ol")
                        .replace("CONTENT_AND_COUNTERINCREMENT", lb.listType == 0 ? ""
                                : " content: counter(item) \" \"; counter-increment: item;")
                        .replace("TAG_ID", info.itemId);

                output.addCss(s);

                // Caching here means a second call for the same ListBlock, such as the one made
                // for each li, returns these ids instead of adding the CSS again.
                listStyles.put(lb, info);
              }
            else
              {
                // Other supported keywords use the native marker with one rule on the list element
                // only.
                String s = "TAG_TYPE#TAG_ID{list-style-type: LIST_STYLE_TYPE; margin-left: 1em;}\n"
                        .replace("TAG_TYPE", lb.listType == 0 ? "ul" : "ol")
                        .replace("LIST_STYLE_TYPE", lb.listStyleType)
                        .replace("TAG_ID", info.listId);
                output.addCss(s);
                // A null itemId tells renderBlock that this list has no custom counter, so it
                // writes a start attribute instead of counter-reset and gives items no id.
                info.itemId = null;
                listStyles.put(lb, info);
              }

          }
        return info;
    }

    /**
     * Hides the element with display:none unless the label is an inline tag (abbr or
     * gram_skeleton). appendVisibilityHidden does the reverse, so the two calls pick which of the
     * two label kinds starts hidden.
     */
    private static HtmlBuilder appendVisibility(HtmlBuilder output, String label)
    {
        return output.append(HtmlRenderer.isInlineTag(label) ? "" : " style='display:none;'");
    }

    /**
     * Looks up the state index that start recorded for a switch, or returns null when no
     * highlighted block lay inside it. A switch with managedBy 1 is keyed by thematic, one with
     * managedBy 0 by label, and any other managedBy gives null. A control is looked up by id
     * first, then by the first label its labels collection yields.
     */
    private Integer findSwitchIndex(SwitchBaseBlock switchBlock)
    {
        Integer retval = null;

        if (switchBlock.type == BlockType.EBlockTypeSwitch)
          {
            SwitchBlock sw = (SwitchBlock) switchBlock;
            if (sw.managedBy == 1)
                retval = thematicIndexes.get(sw.thematic);
            else if (sw.managedBy == 0)
                retval = labelIndexes.get(sw.label);
          }
        else if (switchBlock.type == BlockType.EBlockTypeSwitchControl)
          {
            NamedTypeSwitchBlock switchControl = (NamedTypeSwitchBlock) switchBlock;
            retval = controlIndexes.get(switchControl.id);
            if (retval == null && switchControl.labels.size() > 0)
              {
                String name = switchControl.labels.iterator().next();
                retval = labelIndexes.get(name);
              }
          }

        return retval;
    }

    /**
     * Reads the int as RGBA, with red in the high byte and alpha in the low byte. Zero alpha gives
     * "transparent". For example, 0xFF000080 gives rgba(255, 0, 0, 0.501961), since 128/255 is
     * printed with %f.
     */
    private static String toCssColor(int color)
    {
        if ((color & 0xFF) == 0)
            return "transparent";

        return String.format(Locale.ENGLISH, "rgba(%d, %d, %d, %f)",
                (color >> 24) & 0xFF, (color >> 16) & 0xFF, (color >> 8) & 0xFF,
                    (color & 0xFF) / (float) 0xFF);
    }

    /**
     * Concatenates the text of consecutive word text blocks starting at head. In search mode it
     * returns null if head itself is not lookupable and stops at the first block that is not
     * lookupable. It returns an empty string when head is not a word text block.
     */
    public static String getTextContent(SpanBlock head, boolean isSearching)
    {
        if (isSearching && !head.lookupable)
            return null;

        StringBuilder sb = new StringBuilder();
        ArticleBlock block = head;
        while (block != null && block.type == BlockType.BlockTypeText &&
                block.isWord && (!isSearching || block.lookupable))
          {
            sb.append(block.text);
            block = block.next;
        }
        return sb.toString();
    }

    /**
     * Asks the local HTTP server for the dictionary's metadata store for a URI for the given text
     * and size. In this class the text is always an image index written as a string.
     */
    private String formatText(String text, int width, int height)
    {
        return LocalHttpServer.getServer(output.getDictionary().getMetadataStore())
                .uriForImage(new SpannableStringBuilder(text), width, height).toString();
    }

    /**
     * Opens or closes the span for one switch state. An opening state takes its index from the
     * enclosing switch's counter and is hidden unless that index equals the switch's current
     * state. For example, with stateCount 3 and a stored index of 4, 4 % 3 = 1, so only the second
     * state is left visible.
     */
    private void renderSwitchState(SwitchStateBlock state)
    {
        if (!state.closing)
          {
            // Pushed even for states without an owner, so the matching closing block always has an
            // entry to pop.
            switchStateStack.push(state);

            int idx = 0;
            // With no enclosing switch on the stack, the state counts as index 0.
            if (switchIndexStack.size() > 0)
              {
                idx = switchIndexStack.pop();
                switchIndexStack.push(idx + 1);
            }

            // A state without an owner cannot be switched, so it is written as a plain span and
            // stays visible.
            if (state.owner == null)
              {
                output.append("<span>");
            }
            else
              {
                output.append("<span name='switchstate'");

                int currentStateIndex = 0;
                // Radio-group owners use the state that flush stored under the owner's id, not the
                // highlight records.
                if (state.owner.radioGroup != null)
                    currentStateIndex = thematicStates.get(state.owner.id);
                else
                  {
                    Integer switchIndex = findSwitchIndex(state.owner);

                    // if isn't searched directly, but switch is embedded to searched
                    if (switchIndex == null)
                      {
                        if (state.owner.type == BlockType.EBlockTypeSwitch)
                          {
                            SwitchBlock switchBlock = (SwitchBlock)state.owner;
                            // Here && binds tighter than ||. Thematic-managed switches always read
                            // the stored state, and label-managed ones only do so when
                            // isSwitchAffectedByAppSettings is true.
                            if (switchBlock.managedBy == 1 || switchBlock.managedBy == 0 &&
                                BrandConfig.getInstance().isSwitchAffectedByAppSettings(switchBlock.thematic))
                                  switchIndex = SettingsStore.getBlockState(switchBlock.thematic);
                          }
                        else if (state.owner.type == BlockType.EBlockTypeSwitchControl)
                          {
                            if (BrandConfig.getInstance().isSwitchAffectedByAppSettings(state.owner.thematic))
                                  switchIndex = SettingsStore.getBlockState(state.owner.thematic);
                          }
                      }

                    // When nothing was found by highlight or settings, the brand's default status
                    // is used, and the modulo below brings it into range.
                    if (switchIndex == null)
                            switchIndex = BrandConfig.getInstance().extraStatus();

                    currentStateIndex = switchIndex % state.owner.stateCount;
                }

                // Every state except the current one starts hidden; the page's switch script is
                // then left to change which one shows.
                if (idx != currentStateIndex)
                  {
                    output.append(" style='display:none;'");
                }

                output.append(">");
            }
          }
        else
          {
            // The stack is checked before popping so that an unmatched closing state does not
            // throw.
            output.append("</span>");
            if (switchStateStack.size() > 0)
                switchStateStack.pop();
          }
        }

    /**
     * Writes the markup for a test input: type 0 is a text field, 1 a checkbox and 2 a radio
     * button. Other inputType values write nothing on opening. Closing writes </span> and clears
     * hasInput.
     */
    private void renderTestInput(TestInputBlock block)
    {
        if (block.closing)
          {
            hasInput = false;
            output.append("</span>");
          }
        else
          {
            String classes = null;
            // Joins the classes with a "|" after each one, so {"a", "b"} becomes "a|b|". With no
            // classes it stays null and writeClassAttribute writes nothing.
            if (block.classes != null && block.classes.length > 0)
              {
                StringBuilder sb = new StringBuilder();
                for (String item : block.classes)
                  {
                    sb.append(item).append("|");
                }
                classes = sb.toString();
            }
            switch (block.inputType)
                  {
                case 0:
                    output.append("<span>");
                    output.append("<input type=\"text\" name=\"");
                    output.append(block.name);
                    output.append("\" id=\"input_text_id\" value=\"");
                    output.append(block.value);
                    output.append("\"");
                    writeClassAttribute(classes);
                    // The field's font size follows the user's scale as a percentage, rounded to a
                    // whole number.
                    int fontSize = Math.round(SettingsStore.getFontScale());
                    output.append(" style = 'font-size:").append(fontSize).append("%;'>");

                    break;
                case 1:
                    // The wrapper span id and the input value are both set from inputCounter, so
                    // toggleInput can relate the clicked span to its input.
                    output.append("<span id=\"").append(inputCounter).append("\" shdd-onclick=\"toggleInput()\">");
                    output.append("<input type=\"checkbox\" name=\"");
                    output.append(block.name);
                    output.append("\" id=\"input_checkbox_id\" value=\"").append(inputCounter).append("\"");

                    writeClassAttribute(classes);

                    output.append(">");
                    inputCounter++;
                    // Lookup anchors stay off from here until the closing input block clears this
                    // flag.
                    hasInput = true;
                    break;
                case 2:
                    output.append("<span id=\"").append(inputCounter).append("\" shdd-onclick=\"toggleInput()\">");
                    output.append("<input type=\"radio\" name=\"");
                    output.append(block.name);
                    output.append("\" id=\"input_radio_id\" value=\"").append(inputCounter).append("\"");

                    writeClassAttribute(classes);

                    output.append(">");
                    inputCounter++;
                    hasInput = true;
                    break;
              }
        }
    }

    /**
     * Writes a non-word text block, such as a separator run, inside a span of its style class
     * S<styleId>. escapeText is called with break hints on, so <, > and line breaks are escaped or
     * converted there.
     */
    private void renderText(SpanBlock block)
    {
        output.append("<span class=\"S");
        output.append(String.valueOf(block.styleId));
        output.append("\">");
        output.append(escapeText(block, true));
        output.append("</span>");
    }

    /**
     * Writes the opening or closing anchor for a link block. The click handler comes from
     * linkAttributes, so navigation goes through window.location and not through href.
     */
    private void renderLink(LinkBlock link)
    {
        if (!link.closing)
          {
            boolean silentChunk = false;
            ArticleBlock next = link.next;
            // An empty link, one whose very next block is its own closing block, with one of the
            // two listed titles, is drawn as a boxed button that shows the title as its label.
            // silentChunk then stops the plain anchor from being written as well.
            if (next instanceof LinkBlock
                    && ((LinkBlock) next).closing
                    && Arrays.asList("DUBBELGANGERS", "WOORDVORMEN").contains(link.title))
              {
                silentChunk = true;

                ArticleBlock prev = link.prev;
                // A <br /> goes before the button unless the previous block is also a link, so two
                // such buttons in a row share a line.
                if (!(prev instanceof LinkBlock))
                  {
                    output.append("<br />");
                }
                output.append("<wbr/><a");

                // A font-family rule is added only when TextResources reports fonts as available;
                // otherwise the button inherits the font.
                String additionalStyle = !TextResources.isAvailable() ? ""
                        : "font-family:'" + BrandConfig.getInstance().getSourceFont(FontKind.LINK, false, false, true).family + "';";

                output.append(String.format(" style=\"color: black;"
                        + "border: solid black 1px;"
                        + "text-decoration: none; " + "padding: 0px 5px 0px 5px; "
                        + "margin: 15px 5px 15px 0px; "
                        + "font-size: %d%%; %s\""
                        , Math.round(SettingsStore.getFontScale())
                        , additionalStyle));

                output.append(linkAttributes(link)).append(">");
                output.append("<table border='1' bordercolor='black' cellpadding='5' "
                        + "cellspacing='0' style='border-collapse: collapse; margin: 7px 10px 0px 0px;'>"
                        + "<tr><td>");

                String additionalStyle2 = !TextResources.isAvailable() ? ""
                        : "font-family:'" + (BrandConfig.getInstance().nullFont() == null ? "inherit" : BrandConfig.getInstance().nullFont().family) + "';";

                // The label inside the box is drawn at 60% of the user's font scale; with a scale
                // of 100 that is 60%.
                output.append(String.format("<span style=\"color: black; "
                        + "text-decoration: none; "
                        + "display: inline-block; "
                        + "margin-top: 5px;"
                        + "font-size: %d%%; %s\">"
                        , Math.round(SettingsStore.getFontScale() * 0.6f)
                        , additionalStyle2));

                output.append(link.title);
            }

            // A plain anchor gets the shdd-hl marker when the block right after it is a
            // highlighted span.
            if (!silentChunk)
                output.append("<a").append(link.next instanceof SpanBlock  &&
                        link.next.highlighted ? " shdd-hl" : "")
                        .append(linkAttributes(link)).append(">");
        }
        else
          {
            output.append("</a>");
        }
    }

    /**
     * Writes the wrapper for a media container. Kind 8 becomes a right-floated table inside a
     * 40px-wide absolutely positioned div, while every other kind becomes a div with optional
     * align and style attributes.
     */
    private void renderMediaContainer(MediaContainerBlock block)
    {
        if (!block.closing)
          {
            if (block.kind == 8)
              {
                // The 40px div is left out, and output.reopenContainer is called instead, when the
                // partner is a closing block whose own partner is of kind 8.
                boolean someone = true;
                if (block.partner != null && block.partner.closing)
                    if (block.partner.partner != null && block.partner.partner.kind == 8)
                        someone = false;

                if (someone)
                  {
                    output.append("<div style=\"" + "position: absolute; " + "right: 0; "
                            + "width: 40px; " + "max-width: 40px; "
                            + "margin-bottom:40px;"
                            + "\">");
                }
                else
                    output.reopenContainer();
                output.append("<table align=\"right\" ");
                output.append(" cellspacing=\"0\" ");
                output.append(" style=\" float: right; ").append(mediaStyle(block)).append("\"").append(">\n<tr max-width=\"40px\">\n<td max-height=\"40px\" max-width=\"40px\">\n");
            }
            else
              {
                StringBuilder blding = new StringBuilder().append("<div");
                // align 1, 2 and 3 map to left, center and right. Any other value leaves out the
                // align attribute.
                String align = block.align == 1 ? "left" : block.align == 3 ? "right"
                        : block.align == 2 ? "center" : "";
                if (!TextUtils.isEmpty(align))
                  {
                    blding.append(" align=\"").append(align).append("\"");
                }
                String style = mediaStyle(block);
                if (!TextUtils.isEmpty(style))
                  {
                    blding.append(" style=\"").append(style).append("\"");
                }
                blding.append(">");
                output.append(blding.toString());
            }
        }
        else
          {

            // A closing block looks at its partner: if the partner is an opening kind 8 container,
            // the table cell, row and table are closed along with the div. Otherwise only the div
            // is closed.
            MediaContainerBlock prev = block.partner;
            boolean closed = prev != null && prev.kind == 8 && !prev.closing;
            if (closed)
              {
                output.append("</td>\n</tr>\n</table>" + "</div>");
            }
            else
              {
                output.append("</div>");
            }
        }
    }

    /**
     * Opens or closes a switch's div and its state counter. The pushed 0 is the index the first
     * state inside will take. The shdd attributes carry label, thematic and managedBy to the page.
     */
    private void renderSwitch(SwitchBlock block)
    {
        if (!block.closing)
          {
            switchIndexStack.push(0);

            output.append("<div name='switchblock'")
                    .append(" style='display: ").append(block.inline ? "inline" : "block").append(";'")
                    .append(TextUtils.isEmpty(block.label) ? "" : (" shdd-label='" + block.label + "'"))
                    .append(" shdd-thematic='" + block.thematic + "'")
                    .append(" shdd-managed-by='" + block.managedBy + "'>");

            // Thematic-managed switches, and label-managed ones that app settings affect, mark the
            // word item so it is known that stored switch states apply to it.
            if (block.managedBy == 1 ||
                block.managedBy == 0 && BrandConfig.getInstance().isSwitchAffectedByAppSettings(block.thematic))
                  output.getWordItem().setHasManagedSwitches();
        }
        else
          {
            output.append("</div>");
            if (switchIndexStack.size() > 0)
                switchIndexStack.pop();
        }
    }

    /**
     * Opens or closes a switch control's div. Its click handler stops the click from reaching
     * outer elements and calls OnSwitchControlPressed, or OnRadioButtonPressed for a radio group.
     * The labels it manages are written as empty spans so the page can find them.
     */
    private void renderSwitchControl(NamedTypeSwitchBlock block)
    {
        if (!block.closing)
          {
            switchIndexStack.push(0);

            output.append("<div name=\"switchcontrol\"");
            output.append(" style='display: ").append(block.inline ? "inline" : "block").append(";'");

            if (block.radioGroup != null)
                output.append(" shdd-radio-group=\"").append(block.radioGroup).append("\"");

            output.append(" shdd-thematic=\"");
            output.append(Integer.toString(block.thematic));
            output.append("\"");

            output.append(" onclick=\"arguments[0].stopPropagation(); ");

            if (block.radioGroup == null)
                output.append("OnSwitchControlPressed(this)");
            else
              {
                BrandConfig cfg = BrandConfig.getInstance();
                // The radio handler gets the default state and the next one. With extraStatus 5
                // and stateCount 2, from is 1 and to is 0.
                int from = cfg.extraStatus() % block.stateCount;
                int to = (from + 1) % block.stateCount;

                output.append("OnRadioButtonPressed(this");
                output.append(",").append(Integer.toString(from));
                output.append(",").append(Integer.toString(to));
                output.append(")");
            }

            output.append("\">");

            for (String managed : block.labels)
              {
                output.append("<span name=\"managedswitch\" shdd-label=\"");
                // Labels are HTML-encoded here because they are placed inside an attribute value.
                output.append(TextUtils.htmlEncode(managed));
                output.append("\"></span>");
            }
        }
        else
          {
            output.append("</div>");
            if (switchIndexStack.size() > 0)
                switchIndexStack.pop();
        }
    }

    /**
     * Opens the body span of a hide block and picks its starting visibility. Only SimpleHblock,
     * and ControllableHblock when the brand does not keep hidden blocks inline, get
     * name='hideblock' and follow the user's blocks-state setting; the rest follow the brand's
     * close action.
     */
    private void renderHide(String label, int id, HideMode mode)
    {
        boolean displayHidden = false;

        if ((mode.equals(HideMode.ControllableHblock) && !BrandConfig.getInstance().keepsHiddenInline())
                || mode.equals(HideMode.SimpleHblock))
            displayHidden = true;

        output.append("<span").append(TextUtils.isEmpty(label) ? "" : " shdd-label='" + label + "'")
                .append(" id='hide-body-" + id + "'")
                .append(displayHidden ? " name='hideblock'" : "");

        // Boolean is unboxed by the & below. That operator evaluates both sides, unlike &&.
        Boolean isFavoritesFlow = output.getWordItem().getAttributes().isFromFavourites();

        // In the favourites flow outside wildcard search, or when showAllHidden is set, the
        // visibility rule is skipped and only inline-tag labels are hidden.
        if (!(isFavoritesFlow & !SearchType.WILDCARD.equals(output.getWordItem().getAttributes().getSearchMode())) &&
                !output.getWordItem().showAllHidden)
          {
            if (displayHidden)
              {
                // With the setting Open, appendVisibilityHidden hides only inline-tag labels.
                // Otherwise appendVisibility hides everything except inline-tag labels.
                if (SettingsStore.getBlocksState().equals(TranslationCloseAction.Open))
                    appendVisibilityHidden(output, label);
                else
                    appendVisibility(output, label);
            }
            else
              {
                if (BrandConfig.getInstance().closeAction().equals(TranslationCloseAction.Open))
                  appendVisibilityHidden(output, label);
                else
                  appendVisibility(output, label);
            }
        }
        else
            appendVisibilityHidden(output, label);

        output.append(">");
    }

    private void renderAudioButton(String id, int baseSize,
            boolean isHidden,
            String scheme,
            String idPrefix,
            String iconPath)
    {
        output.append("<a href=\"").append(new Uri.Builder().scheme(scheme)
                .authority(id).build().toString());
        output.append("\" id=\"").append(idPrefix);
        output.append(id);
        output.append("\" ");

        if (isHidden)
            output.append(" style='display:none;'>");
        else
            output.append(" style='display:inline;'>");

        output.append("<img style=\"vertical-align:middle;\" src=\"file:///android_asset/");
        output.append(iconPath);
        output.append("\" border=\"0\" ");
        output.append("width=\"");
        output.append(baseSize);
        output.append("\" ");
        output.append("height=\"");
        output.append(baseSize);
        output.append("\" ");
        output.append(" />");

        output.append("</a>");
    }

    /**
     * Case-insensitive substring test, so "InApp_header" matches. A null or empty label gives
     * false.
     */
    public static boolean isInApp(String elementLabel)
    {
        return !TextUtils.isEmpty(elementLabel) && elementLabel.toLowerCase(Locale.ENGLISH).contains("inapp");
    }

    /**
     * Inverse of appendVisibility: it hides only labels that are inline tags and writes nothing
     * for the others.
     */
    private static HtmlBuilder appendVisibilityHidden(HtmlBuilder output, String label)
    {
        return output.append(HtmlRenderer.isInlineTag(label) ? " style='display:none;'" : "");
    }

    /**
     * Passes the value through AppUtils.reverseBytes and then reads channels with Android's ARGB
     * Color accessors. Alpha is scaled to 0..1 and printed with two decimals, so an alpha of 255
     * prints 1.00.
     */
    private static String toRgba(int rgba)
    {
        int color = AppUtils.reverseBytes(rgba);
        return String.format(Locale.ENGLISH, "rgba(%d, %d, %d, %.2f)",
                Color.red(color), Color.green(color), Color.blue(color),
                        Color.alpha(color) / 255.0);
    }

    /**
     * With appendWbr false the text is returned unchanged. With it true the text is copied
     * character by character: the listed punctuation and '/' get a <wbr/> break hint after them
     * unless inside nobr, < and > become entities, CR and LF each become <br/>, and U+2060 is kept
     * only if keepZeroWidth is set. For example, "a/b" outside nobr becomes "a/<wbr/>b".
     */
    private String escapeText(SpanBlock block, boolean appendWbr)
    {
        String text = null;

        if (appendWbr)
          {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < block.text.length(); i++)
              {
                char c = block.text.charAt(i);

                switch (c)
                      {
                    case '\u061f':
                    case '\u061e':
                    case '\u061b':
                    case '\u060c':
                    case '\ue001':
                        sb.append(c);
                        if (!isNoBreak())
                            sb.append("<wbr/>");
                        break;
                    case '/':
                        sb.append("/");
                        if (!isNoBreak())
                            sb.append("<wbr/>");
                        break;
                    case '<':
                        sb.append("&lt;");
                        break;
                    case '>':
                        sb.append("&gt;");
                        break;
                    case '\n':
                    case '\r':
                        // CR and LF are converted separately, so a CRLF pair produces two <br/>
                        // tags.
                        sb.append("<br/>");
                        break;
                    case '\u2060':
                        if (keepZeroWidth)
                            sb.append(c);
                        break;
                    default:
                        sb.append(c);
                        break;
                }
            }

            text = sb.toString();
        }
        else
            text = block.text;
        return text;
    }

    /**
     * Returns a class attribute with surrounding spaces, built by HtmlBuilder.toClassAttr, or an
     * empty string when the block has no classes.
     */
    private String classAttribute(ArticleBlock block)
    {
        if (block.hasClasses())
            return " class=\"" + HtmlBuilder.toClassAttr(block.classes) + "\" ";

        return "";
    }

    /**
     * Builds the link:/ URI from list id, entry id, link type, a self flag and the URL-encoded key
     * as fragment, and wraps it in a shdd-onclick that assigns window.location. For example,
     * listId 2, entryId 15, linkType 0, self 1 and key "cat" give
     * link:/2?id=15&type=0&self=true#cat.
     */
    private static String linkAttributes(LinkBlock block)
    {
        Uri link = new Uri.Builder().scheme("link")
                .appendPath(String.valueOf(block.listId))
                .appendQueryParameter("id", String.valueOf(block.entryId))
                .appendQueryParameter("type", String.valueOf(block.linkType))
                .appendQueryParameter("self", String.valueOf(block.self == 1))
                .fragment(URLEncoder.encode(block.key))
                .build();

        return new StringBuilder().append(" shdd-onclick=\"").append("window.location='")
                .append(link.toString()).append("'\"")
                .toString();
    }

    /**
     * Builds the CSS declarations for a media container. Kind 7 skips vertical-align, padding and
     * margin. The other declarations apply to every kind.
     */
    private String mediaStyle(MediaContainerBlock block)
    {
        StringBuilder sb = new StringBuilder();
        if (block.kind != 7)
          {
            {
                String align = "";
                if (block.verticalAlign == 1)
                    align = "top";
                else if (block.verticalAlign == 2)
                    align = "middle";
                else if (block.verticalAlign == 3)
                    align = "bottom";

                if (!TextUtils.isEmpty(align))
                    sb.append(" vertical-align: ").append(align).append(";");
            }

            // Only the sides that are set are written, in top, right, bottom, left order; missing
            // sides are skipped, not filled, so the shorthand gets only as many values as are set.
            if (!(TextUtils.isEmpty(block.paddingTop) && TextUtils.isEmpty(block.paddingRight)
                    && TextUtils.isEmpty(block.paddingBottom) && TextUtils.isEmpty(block.paddingLeft)))
              {
                sb.append(" padding:");
                if (!TextUtils.isEmpty(block.paddingTop))
                    sb.append(" ").append(block.paddingTop);

                if (!TextUtils.isEmpty(block.paddingRight))
                    sb.append(" ").append(block.paddingRight);

                if (!TextUtils.isEmpty(block.paddingBottom))
                    sb.append(" ").append(block.paddingBottom);

                if (!TextUtils.isEmpty(block.paddingLeft))
                    sb.append(" ").append(block.paddingLeft);

                sb.append(";");
            }

            if (!(TextUtils.isEmpty(block.marginTop) && TextUtils.isEmpty(block.marginRight)
                    && TextUtils.isEmpty(block.marginBottom) && TextUtils.isEmpty(block.marginLeft)))
              {
                sb.append(" margin:");
                if (!TextUtils.isEmpty(block.marginTop))
                    sb.append(" ").append(block.marginTop);

                if (!TextUtils.isEmpty(block.marginRight))
                    sb.append(" ").append(block.marginRight);

                if (!TextUtils.isEmpty(block.marginBottom))
                    sb.append(" ").append(block.marginBottom);

                if (!TextUtils.isEmpty(block.marginLeft))
                    sb.append(" ").append(block.marginLeft);

                sb.append(";");
            }

        }
        if (block.backgroundColor != 0)
        {
            sb.append(" background-color: ").append(toRgba(block.backgroundColor))
                    .append(";");
        }
        // Directions 1 to 8 map to the listed keywords; any other value writes no direction word.
        // Zero start or end colours are left out of the color list.
        if (block.gradientDirection != 0)
        {
            sb.append(" background: linear-gradient(");

            String direction = "";
            switch (block.gradientDirection)
            {
                case ((1)):
                    direction += "to top";
                    break;
                case ((2)):
                    direction += "to left";
                    break;
                case ((3)):
                    direction += "to bottom";
                    break;
                case ((4)):
                    direction += "to right";
                    break;
                case ((5)):
                    direction += "to top left";
                    break;
                case ((6)):
                    direction += "to top right";
                    break;
                case ((7)):
                    direction += "to bottom left";
                    break;
                case ((8)):
                    direction += "to bottom right";
                    break;
            }
            sb.append(direction);

            if (block.gradientStart != 0)
            {
                sb.append(", ").append(toRgba(block.gradientStart));
            }

            if (block.gradientEnd != 0)
            {
                sb.append(", ").append(toRgba(block.gradientEnd));
            }
            sb.append(");");
        }

        {
            // The float, flow, clear, width and height declarations are always appended, so the
            // builder is never empty when its first character is removed below.
            String float_ = "none";

            if (block.floatMode == 2)
                float_ = "right";
            else if (block.floatMode == 1)
                float_ = "left";

            sb.append(" float: ").append(float_).append(";");
        }

        {
            String flow = "none";
            // flow 7 maps to right and 8 to left; every other value writes none.
            if (block.flow == 7)
                flow = "right";
            else if (block.flow == 8)
                flow = "left";

            sb.append(" flow: ").append(flow).append(";");
        }

        {
            String clear = "none";
            if (block.clearMode == 1)
                clear = "left";
            else if (block.clearMode == 2)
                clear = "right";
            else if (block.clearMode == 3)
                clear = "both";

            sb.append(" clear: ").append(clear).append(";");
        }

        // width
        if (block.widthMode == 1)
            sb.append(" width: 100%;");
        else if (!TextUtils.isEmpty(block.width))
            sb.append(" width: ").append(block.width).append(";");
        else
            sb.append(" width: auto;");

        // height
        if (!TextUtils.isEmpty(block.height))
            sb.append(" height: ").append(block.height).append(";");
        else
            sb.append(" height: auto;");

        if (block.backgroundImage != -1)
          {
            Uri uri = Uri.parse(toImageUrl(String.valueOf(block.backgroundImage)));
            uri = new Uri.Builder().scheme("http")
                    .encodedAuthority(uri.getAuthority()).encodedPath(uri.getPath())
                    .build();
            sb.append(" background-image: url(").append(uri.toString()).append(");");
            String repeat = "no-repeat";

            if (block.backgroundRepeat == 1)
                repeat = "repeat-x";
            else if (block.backgroundRepeat == 2)
                repeat = "repeat-y";
            else if (block.backgroundRepeat == 3)
                repeat = "repeat";

            sb.append(" background-repeat: ").append(repeat).append(";");
        }
        // widthMode 2 adds a negative left margin on top of the width rule chosen above.
        if (block.widthMode == 2)
            sb.append(" margin-left: -20;");

        if (block.display == 0)
            sb.append(" display: inline;");
        else if (block.display == 1)
            sb.append(" display: block;");

        // drop the leading space
        sb.delete(0, 1);
        // Every fragment begins with a space, so after the first one is removed the result can be
        // placed straight into a style attribute.
        return sb.toString();
    }

    /**
     * Only these two labels count as inline tags for the hide-visibility helpers.
     */
    private static boolean isInlineTag(String tag)
    {
        return "abbr".equals(tag) || "gram_skeleton".equals(tag);
    }

    /**
     * A null classes value writes nothing, so callers do not need to check it.
     */
    private void writeClassAttribute(String classes)
    {
        if (classes != null)
          {
            output.append(" class=\"");
            output.append(classes);
            output.append("\"");
        }
    }

    private String toImageUrl(String imageId)
    {
        String image = formatText(imageId, 0, 0).replaceFirst("http", "image");
        return image;
    }

    /**
     * Writes the demo purchase banner at most once per word item, and only when the builder is in
     * demo mode. The flag is set before the demo check, so a non-demo item also counts as having
     * shown it.
     */
    private void renderDemoBanner()
    {
        Boolean demo = output.getWordItem().isDemoBannerShown();
        if (!demo)
          {
            Resources res = output.getContext().getResources();
            output.getWordItem().setDemoBannerShown();
            Boolean htmls = output.isDemo();
            if (htmls)
              {
                output
                        .append("<div style='background:#"
                                + res.getString(R.color.header_demo_bg_color).substring(3)
                                + "; text-align:center; padding-top:6px;padding-bottom:6px;padding-left:10px;padding-right:10px; border:1px solid #"
                                + res.getString(R.color.header_demo_border_color).substring(3)
                                + "; border-radius:10px;'>"
                                + output.getContext().getString(R.string.demo_entry_buy_info_part1)
                                + "<br/>"
                                + output.getContext().getString(R.string.demo_entry_buy_info_part2)
                                + "</div>");
              }
          }
    }

    /**
     * Prepares the chain before rendering. Each text or phonetic block is cut where separator and
     * word characters meet; the cut-off part is linked in right after it and visited on the next
     * iteration, so a block is split again until every part is uniform. For example, "cat, dog"
     * leaves "cat" as a word block, and ", dog" is later cut into a separator block ", " and the
     * word block "dog".
     */
    @Override
    public final void begin()
    {
        thematicIndexes.clear();
        labelIndexes.clear();
        controlIndexes.clear();

        ArticleBlock elem = stream.getHead();
        boolean isFavorite = output.getWordItem().isFavorite();

        while (elem != null)
          {
            if (elem.length > 0 && (elem.type == BlockType.BlockTypeText || elem.type == BlockType.BlockTypePhonetic))
              {
                // For a favourite word, text blocks are not split. A block with the same style as
                // a non-empty previous block is merged with it into a new SpanBlock that is linked
                // in place of both, and only URLs count as words.
                if (isFavorite && elem.type == BlockType.BlockTypeText)
                  {
                    // merge with the previous text block of the same style
                    if (elem.prev != null && elem.prev.length > 0 && elem.sameStyle(elem.prev))
                      {
                        SpanBlock data = new SpanBlock();
                        data.length = elem.prev.length + elem.length;
                        data.text = elem.prev.text.concat(elem.text);
                        data.type = elem.type;
                        data.lookupable = elem.lookupable;
                        data.isUrl = elem.isUrl;
                        data.styleId = elem.styleId;
                        data.prev = elem.prev.prev;
                        data.next = elem.next;

                        if (data.prev != null)
                            data.prev.next = data;
                        if (data.next != null)
                            data.next.prev = data;

                        elem = data;
                      }
                    // This path continues straight to the next block, so lookupable is not
                    // recomputed for these blocks.
                    elem.isWord = elem.isUrl;
                    elem = elem.next;
                    continue;
                  }

                // The kind of the first character decides whether the block starts as a word; the
                // loop then looks for the first character of the other kind.
                boolean checkType = output.isSeparator(elem.text.charAt(0));
                elem.isWord = !checkType;
                for (int i = 0; i < elem.text.length(); i++)
                    if (checkType != output.isSeparator(elem.text.charAt(i)))
                      {
                        // split the block where separators and word characters change
                        SpanBlock data = (SpanBlock) elem;
                        // The cut happens only inside the block's recorded length, and the loop
                        // stops at the first change because the rest is handled when the new tail
                        // block is visited.
                        if (i < data.length)
                          {
                            SpanBlock tail = new SpanBlock(data, i);
                            data.length = i;
                            data.text = data.text.substring(0, i);
                            if (data.next != null)
                                data.next.prev = tail;
                            tail.next = data.next;
                            data.next = tail;
                            tail.prev = data;
                            // After the cut the head block's word flag is computed again from its
                            // first character; an empty head keeps the earlier value.
                            if (data.length > 0)
                                data.isWord = !output.isSeparator(data.text.charAt(0));
                          }
                        break;
                    }
            }

            if (elem instanceof SpanBlock)
              {
                // Every span block reached here, words and separators alike, gets its lookupable
                // flag from the builder.
                elem.lookupable = output.isLookupable(elem);
            }

            elem = elem.next;
        }
    }

    /**
     * Writes the HTML for one block, chosen by its type. Opening and closing blocks of the same
     * kind reach this method separately, so each case writes only its own half of the markup.
     * Block types that have no case write nothing.
     */
    public final void renderBlock(ArticleBlock currentBlock)
    {
        switch (currentBlock.type)
        {
            case BlockTypeText:

                // Word text runs are wrapped in one lookup anchor: it is opened at the first
                // lookupable word of a run, calls g with the encoded run text and the word index,
                // and is closed after the last word of the run.
                if (currentBlock.isWord)
                {
                    SpanBlock text = (SpanBlock) currentBlock;
                    boolean isLast;

                    // True when the previous block is a lookupable word, meaning an anchor is
                    // already open and this block only continues it.
                    isLast = text.prev != null && text.prev.type == BlockType.BlockTypeText
                            && text.prev.lookupable && text.prev.isWord;

                    boolean huge = false;
                    // huge stays true only when every word in the run has the same style as the
                    // first. The style class then goes on the anchor itself and the per-block
                    // spans are left out.
                    if (text.lookupable  && !isLast && !text.isUrl && !hasInput)
                    {
                        huge = true;

                        ArticleBlock newCurrent;
                        for (newCurrent = text; (newCurrent != null && (newCurrent.type == BlockType.BlockTypeText) && newCurrent.lookupable && newCurrent.isWord); newCurrent = newCurrent.next)
                            huge &= newCurrent.sameStyle(text);

                        String textContent = getTextContent(text, true);
                        if (textContent != null)
                        {
                            StringBuffer tmpBuf = new StringBuffer();
                            // For a run whose text is "cats" and whose wordIndex is 4, this writes
                            // g('cats',4);.
                            tmpBuf.append("g('").append(URLEncoder.encode(textContent)).append("',").append(text.wordIndex).append(");");

                            output.append("<a shdd-onclick=\"").append(tmpBuf.toString()).append("\"");
                            if (huge)
                                output.append(" class=\"S").append(String.valueOf(text.styleId)).append("\"");
                            output.append("/>");
                        }
                    }

                    if (text.isUrl)
                    {
                        output.append("<a shdd-onclick=\"window.location='");
                        String thisLink = text.text.trim();

                        if (thisLink.contains("@"))
                            output.append("mailto:");
                        else
                        {
                            if (thisLink.startsWith("http://"))
                                thisLink = thisLink.substring(7);
                            output.append("http://");
                        }

                        output.append(URLEncoder.encode(thisLink));
                        output.append("'\">");
                    }

                    if (!huge)
                        output.append("<span class=\"S").append(String.valueOf(text.styleId)).append("\">");

                    if (text.highlighted)
                        output.append("<span shdd-hl>");

                    output.append(escapeText(text, false));

                    if (text.highlighted)
                        output.append("</span>");

                    if (!huge)
                        output.append("</span>");

                    // True when the next block is a lookupable word that continues the run.
                    boolean isForward = text.next != null && text.next.type == BlockType.BlockTypeText
                            && text.next.lookupable && text.next.isWord;
                    // The lookup anchor is closed after the last lookupable word of a run, except
                    // while a test input is open, because no anchor was opened then.
                    if ((text.lookupable && !isForward) || huge)
                    {
                        if (!hasInput)
                            output.append("</a>");
                    }
                }
                else
                    this.renderText((SpanBlock) currentBlock);
                break;
            // Phonetic word blocks get only their style span and no lookup anchor. Non-word
            // phonetic blocks go through renderText.
            case BlockTypePhonetic:
                if (currentBlock.isWord)
                {
                    SpanBlock bl = (SpanBlock) currentBlock;
                    output.append("<span class=\"S").append(String.valueOf(bl.styleId)).append("\">");
                    output.append(escapeText(bl, false));
                    output.append("</span>");
                }
                else
                    this.renderText((SpanBlock) currentBlock);
                break;
            case EBlockTypeLink:
                renderLink((LinkBlock) currentBlock);
                break;
            case EBlockTypeImage:
            {
                // An image is written from its opening block only. An external image is found
                // through its metadata key; an embedded one is found by index in the dictionary.
                ImageBlock image = (ImageBlock) currentBlock;
                if (!image.closing)
                {
                    StringBuilder img;
                    // When the key's metadata source cannot be found, the brand's missing-image
                    // URL is used instead.
                    if (image.imageIndex < 0 && image.extKey != null)
                    {
                        img = new StringBuilder("<img ");
                        img.append(classAttribute(image));
                        TMetadataExtKey extKey = image.extKey;
                        StreamSource source = output.getDictionary().getMetadataByKey(extKey);
                        Uri uri = Uri.parse(source == null ? BrandConfig.getInstance().missingImageUrl()
                                : LocalHttpServer.getServer(source).uriForMetadata(extKey).toString());
                        img.append(" src=\"").append(uri).append("\"");
                        img.append("style='");
                        img.append(BrandConfig.getInstance().extImageStyle());
                        img.append("'");
                        img.append("/>");
                    }
                    else
                    {
                        byte[] data = output.getDictionary().getWordBytes(image.imageIndex, -1);
                        String width;
                        String height;
                        // Explicit width and height text, when both are set, is used as is.
                        if (!TextUtils.isEmpty(image.widthText) && !TextUtils.isEmpty(image.heightText))
                        {
                            width = image.widthText;
                            height = image.heightText;
                        }
                        else
                        {
                            // The real size is read from the data when exactly one dimension is
                            // -1, or when both are -1 and the brand asks for unsized images to be
                            // measured. For example, width -1 and height 30 always trigger
                            // reading.
                            if ((image.width < 0 || image.height < 0)
                                    && (image.width == -1 && image.height == -1
                                            ? BrandConfig.getInstance().measureUnsizedImages()
                                            : image.width == -1 || image.height == -1))
                                image.readSize(data);
                            // Known sizes are scaled by the display scale: 100x50 at scale 1.5
                            // gives 150px by 75px. Markup-based (vector) data can get auto width
                            // if the brand allows it.
                            if (image.width >= 0 && image.height >= 0)
                            {
                                float scale = AppUtils.getScale(false);
                                int scaledWidth = Math.round(image.width * scale);
                                width = AppUtils.startsWithMarkup(data) && BrandConfig.getInstance().autoWidthForVectors()
                                        ? "auto" : Integer.toString(scaledWidth) + "px";
                                height = Integer.toString(Math.round(scale * image.height)) + "px";
                            }
                            else
                            {
                                height = "";
                                width = "";
                            }
                        }
                        img = new StringBuilder("");
                        float scale = AppUtils.getScale(false);
                        img.append("<img ");
                        img.append(classAttribute(image));
                        // The style is an explicit size when both values exist, max-width 100%
                        // when both dimensions are negative, and no style otherwise.
                        if (!TextUtils.isEmpty(width) && !TextUtils.isEmpty(height))
                            img.append("style='width:").append(width).append("; height:").append(height).append(";'");
                        else if (image.width < 0 && image.height < 0)
                            img.append("style='max-width: 100% !important; '");
                        // The server URI carries the scaled size, but only its authority and path
                        // are kept under an http scheme.
                        Uri uri = Uri.parse(formatText(String.valueOf(image.imageIndex),
                                Math.round(image.width * scale), Math.round(scale * image.height)));
                        img.append(" src=\"")
                                .append(new Uri.Builder().scheme("http").encodedAuthority(uri.getAuthority())
                                        .encodedPath(uri.getPath()).build()).append("\"/>");
                    }

                    if (image.fullImageIndex != -1 && image.imageIndex != image.fullImageIndex)
                    {
                        output.append("<a href=\"" + toImageUrl(String.valueOf(image.fullImageIndex)) + "\">");
                        output.append(img.toString());
                        output.append("</a>");
                    }
                    else if (image.fullExtKey != null && !image.fullExtKey.equals(image.extKey))
                    {
                        TMetadataExtKey fullKey = image.fullExtKey;
                        StreamSource source = output.getDictionary().getMetadataByKey(fullKey);
                        output.append("<a href=\"" + (source == null ? "extimage://localhost/" + fullKey.getId()
                                : LocalHttpServer.getServer(source).uriForMetadata(fullKey).toString()
                                        .replaceFirst("http", "extimage")) + "\">");
                        output.append(img.toString());
                        output.append("</a>");
                    }
                    else
                        output.append(img.toString());
                }
            }
            break;
            case EBlockTypeSound:
            {
                SoundBlock sound = (SoundBlock) currentBlock;
                // A sound shows nothing for local-only items. Otherwise the word item is marked as
                // having sound even when the brand hides the icon.
                if (!sound.closing && !output.getWordItem().isLocalOnly)
                {
                    if (output.getWordItem() != null)
                        output.getWordItem().setHasSound();
                    if (BrandConfig.getInstance().showSoundIcon(sound))
                    {
                        // The icon size is display density times the brand scale, rounded down. A
                        // density of 2.0 and a scale of 24 give 48 pixels.
                        int iconSize = (int) Math.floor(AppUtils.getDensity() * BrandConfig.getInstance().soundIconScale());
                        output.append("<img src='");
                        output.append(BrandConfig.getInstance().soundIconUrl(sound.language, iconSize, output.getContext()));
                        output.append("'");
                        output.append(BrandConfig.getInstance().soundIconAttributes());
                        output.append(" border=\"0\" width=\"");
                        output.append(String.valueOf(iconSize));
                        output.append("\" height=\"");
                        output.append(String.valueOf(iconSize));
                        output.append("\" ");
                        output.append(" shdd-onclick=\"arguments[0].stopPropagation(); window.location='");
                        if (!TextUtils.isEmpty(sound.extDictId) && sound.extKey != null)
                        {
                            // An external sound is addressed by list index, external dictionary id
                            // and the encoded key. A local sound is addressed by the current list's
                            // index and the sound index.
                            output.append("extsnd").append(":/").append(sound.extListIndex)
                                    .append("?extDixtId=").append(sound.extDictId).append("#")
                                    .append(URLEncoder.encode(sound.extKey));
                        }
                        else
                        {
                            // A local sound uses the current list index as the dictionary part of
                            // its sound:/ address.
                            int dictionaryId = output.getDictionary().getCurrentListIndex();
                            output.append("sound").append(":/").append(dictionaryId).append("?id=")
                                    .append(sound.soundIndex);
                        }
                        output.append("';\"/>");
                    }
                }
            }
            break;
            // A table collapses its borders and gets 2% padding when none is given. Width and
            // border-spacing are added only when they are set.
            case EBlockTypeTable:
                TableBlock table = (TableBlock) currentBlock;
                if (table.closing)
                {
                    output.append("</table>");
                }
                else
                {
                    output.append("<table");
                    output.append(classAttribute(table));
                    output.append(" style=\"border-collapse: collapse;");
                    if (!TextUtils.isEmpty(table.width))
                        output.append(" width: ").append(table.width).append(";");
                    output.append(" padding: ");
                    if (!TextUtils.isEmpty(table.padding))
                        output.append(table.padding);
                    else
                        output.append("2%");
                    output.append(";");

                    if (!TextUtils.isEmpty(table.spacing))
                        output.append(" border-spacing: ").append(table.spacing).append(";");

                    output.append("\">");
                }
                break;
            case EBlockTypeTableRow:
            {
                TableRowBlock tableRowBlock = (TableRowBlock) currentBlock;
                if (tableRowBlock.closing)
                {
                    output.append("</tr>");
                }
                else
                {
                    output.append("<tr");
                    output.append(classAttribute(tableRowBlock));
                    output.append(">");
                }
            }
            break;
            // A column writes rowspan and colspan only when they are positive. borderStyle 0 and
            // unlisted values add no border-style. Border colour and background are always
            // written, and a colour with zero alpha becomes transparent.
            case EBlockTypeTableColumn:
                TableColumnBlock column = (TableColumnBlock) currentBlock;
                if (column.closing)
                    output.append("</td>");
                else
                {
                    output.append("<td");
                    output.append(classAttribute(column));

                    if (column.rowSpan > 0)
                        output.append(" rowspan=\"").append(String.valueOf(column.rowSpan)).append("\"");
                    if (column.colSpan > 0)
                        output.append(" colspan=\"").append(String.valueOf(column.colSpan)).append("\"");
                    output.append(" style=\"");
                    if (!TextUtils.isEmpty(column.width))
                        output.append(" width: ").append(column.width).append(";");

                    String borderStyle = "";
                    switch (column.borderStyle)
                    {
                        case 0:
                            break;
                        case 1:
                            borderStyle = "hidden";
                            break;
                        case 2:
                            borderStyle = "dotted";
                            break;
                        case 3:
                            borderStyle = "dashed";
                            break;
                        case 4:
                            borderStyle = "solid";
                            break;
                        case 5:
                            borderStyle = "double";
                            break;
                        case 6:
                            borderStyle = "groove";
                            break;
                        case 7:
                            borderStyle = "ridge";
                            break;
                        case 8:
                            borderStyle = "inset";
                            break;
                        case 9:
                            borderStyle = "outset";
                            break;
                    }
                    if (!TextUtils.isEmpty(borderStyle))
                        output.append(" border-style: ").append(borderStyle).append(";");


                    if (!TextUtils.isEmpty(column.borderWidth))
                    {
                        // Size strings that SldStyleInfo.parseSize cannot parse, meaning it
                        // returns null, add no border-width rule.
                        final Pair result = SldStyleInfo.parseSize(column.borderWidth, -1, false);
                        if (result != null)
                        {
                            String value = SldStyleInfo.formatSize(result);
                            output.append(" border-width: ").append(value).append(";");
                        }
                    }

                    output.append(" border-color: ").append(toCssColor(column.borderColor)).append(";");
                    output.append(" background: ").append(toCssColor(column.backgroundColor)).append(";");

                    if (!TextUtils.isEmpty(column.borderTopWidth))
                    {
                        Pair result = SldStyleInfo.parseSize(column.borderTopWidth, -1, false);
                        if (result != null)
                            output.append(" border-top-width: " + SldStyleInfo.formatSize(result) + ";");
                    }

                    if (!TextUtils.isEmpty(column.borderBottomWidth))
                    {
                        Pair result = SldStyleInfo.parseSize(column.borderBottomWidth, -1, false);
                        if (result != null)
                            output.append(" border-bottom-width: " + SldStyleInfo.formatSize(result) + ";");
                    }

                    if (!TextUtils.isEmpty(column.borderLeftWidth))
                    {
                        Pair result = SldStyleInfo.parseSize(column.borderLeftWidth, -1, false);
                        if (result != null)
                            output.append(" border-left-width: " + SldStyleInfo.formatSize(result) + ";");
                    }

                    if (!TextUtils.isEmpty(column.borderRightWidth))
                    {
                        Pair result = SldStyleInfo.parseSize(column.borderRightWidth, -1, false);
                        if (result != null)
                            output.append(" border-right-width: " + SldStyleInfo.formatSize(result) + ";");
                    }

                    // textAlign 0, 1 and 2 map to left, center and right. verticalAlign 0 means
                    // middle here, and 1 and 2 mean top and bottom.
                    if (column.textAlign == 0)
                        output.append(" text-align:left;");
                    else if (column.textAlign == 1)
                        output.append(" text-align:center;");
                    else if (column.textAlign == 2)
                        output.append(" text-align:right;");
                    if (column.verticalAlign == 0)
                        output.append(" vertical-align:middle;");
                    else if (column.verticalAlign == 1)
                        output.append(" vertical-align:top;");
                    else if (column.verticalAlign == 2)
                        output.append(" vertical-align:bottom;");
                    output.append("\">");
                }
            break;
            // A paragraph becomes a DIV with its direction. RTL adds unicode-bidi embed and puts
            // the indent margin on the right, LTR on the left. textAlign 3 adds justify.
            case EBlockTypeParagraph:
            {
                ParagraphBlock param = (ParagraphBlock) currentBlock;
                if (param.closing)
                {
                    output.append("</DIV>");
                }
                else
                {
                    output.append("<DIV style=\"direction: ");
                    if (param.direction == TextDirection.RTL)
                    {
                        output.append("rtl; unicode-bidi: embed;");
                    }
                    else
                    {
                        output.append("ltr;");
                    }

                    if (!TextUtils.isEmpty(param.margin))
                        output.append(" margin-")
                                .append(param.direction == TextDirection.RTL ? "right" : "left")
                                .append(": ").append(param.margin).append(";");
                    if (!TextUtils.isEmpty(param.textIndent))
                        output.append(" text-indent: ").append(param.textIndent).append(";");
                    if (!TextUtils.isEmpty(param.marginTop))
                        output.append(" margin-top: ").append(param.marginTop).append(";");
                    if (!TextUtils.isEmpty(param.marginBottom))
                        output.append(" margin-bottom: ").append(param.marginBottom).append(";");
                    if (param.textAlign == 0)
                        output.append(" text-align:left;");
                    else if (param.textAlign == 1)
                        output.append(" text-align:center;");
                    else if (param.textAlign == 2)
                        output.append(" text-align:right;");
                    else if (param.textAlign == 3)
                        output.append(" text-align:justify;");
                    output.append("\">");
                }
            }
            break;
            case EBlockTypeDividerHorizontal:
                output.append("<hr>");
                break;
            // A label becomes a named anchor. highlightMark 1 first opens a div with the brand
            // highlight colour, and 2 closes such a div before the anchor is written.
            case EBlockTypeLabel:
            {
                LabelBlock label = (LabelBlock) currentBlock;
                if (label.closing)
                {
                    output.append("</a>");
                }
                else
                {
                    if (label.highlightMark == 1)
                    {
                        output.append("<div style=\"background-color:"
                                + BrandConfig.getInstance().highlightHex() + "\">");
                    }
                    else if (label.highlightMark == 2)
                        output.append("</div>");

                    output.append("<a id=\"" + URLEncoder.encode(label.name) + "\">");
                }
            }
            break;
            case EBlockTypeHide:
            {
                HideBlock hiddenBlock = (HideBlock) currentBlock;
                if (hiddenBlock.closing)
                {
                    output.append("</span>");
                    // The word item is marked as having hidden blocks only when the brand does not
                    // keep them inline.
                    if (!BrandConfig.getInstance().keepsHiddenInline())
                        output.getWordItem().setHasHiddenBlocks(true);
                }
                else
                {
                    // Labelled hide blocks without a control open their body span here and
                    // unlabelled ones a plain span; a controlled block's body span is opened by
                    // its control. The closing block's </span> balances each of them.
                    if (TextUtils.isEmpty(hiddenBlock.label) && !hiddenBlock.hasControl)
                        output.append("<span>");
                    else if (!hiddenBlock.hasControl)
                    {
                        // When the brand supports hide cards for this dictionary, the body span is
                        // written directly and is hidden only outside the favourites flow, without
                        // showAllHidden, and when the user's blocks state is Close.
                        if (BrandConfig.getInstance().supportsHideCards(output.getDictionary().getDictionaryId()))
                        {
                            // if current label is "moved" back to the main content
                            // (listed among the blocks shown), do not create a card button
                            if (HiddenBlocks.forProduct(LaunchApplication.getCurrentProduct()).isHidden(hiddenBlock.label)
                                    && !output.getWordItem().showAllHidden)
                            {
                                output.append("<span>");
                                // This break leaves the whole switch, so a label that is listed as
                                // hidden does not mark the word item as having hidden blocks.
                                break;
                            }

                            Boolean flow = output.getWordItem().getAttributes().isFromFavourites();
                            boolean closed = !(flow || output.getWordItem().showAllHidden)
                                    && TranslationCloseAction.Close.equals(SettingsStore.getBlocksState());
                            String style = "<span shdd-label='" + hiddenBlock.label
                                    + "' id='hide-body-" + hiddenBlock.id
                                    + "' name='hideblock' "
                                    + (closed ? " style='display:none'" : "") + ">";

                            output.append(style);
                            output.getWordItem().setHasHiddenBlocks(true);
                        }
                        else
                        {
                            renderHide(hiddenBlock.label, hiddenBlock.id, HideMode.SimpleHblock);

                            output.getWordItem().setHasHiddenBlocks(true);
                        }
                    }
                }
            }
            break;
            // A hide control writes the clickable head span on opening. Its onclick stops
            // propagation and calls MyShowHide with the head id, the body id and the brand
            // animation time. On closing it closes the head and opens the body span through
            // renderHide.
            case EBlockTypeHideControl:
                HideControlBlock hideLabel = (HideControlBlock) currentBlock;

                if (hideLabel.closing)
                {
                    Boolean favoritesFlow = output.getWordItem().getAttributes().isFromFavourites();
                    if (favoritesFlow & !SearchType.WILDCARD.equals(output.getWordItem().getAttributes().getSearchMode()))
                    {
                        // In the favourites flow outside wildcard search, and only with a
                        // non-empty brand template, the brand replacements are applied with the
                        // head marker. A second call then replaces the marker itself with an empty
                        // string.
                        String s = BrandConfig.getInstance().getHideHeadTemplate().trim();
                        boolean validStylesAvailable = !TextUtils.isEmpty(s);
                        if (validStylesAvailable)
                        {
                            String fstHideHeadBegIdBegin = "<!-- BEGIN-HIDE-HEAD -->";
                            Map fstHideHeadReplacements = BrandConfig
                                    .getInstance().getHideHeadReplacements();

                            output.applyReplacements(fstHideHeadReplacements, fstHideHeadBegIdBegin);

                            Map<String, String> sndHideHeadReplacements = new HashMap<String, String>();
                            sndHideHeadReplacements.put(fstHideHeadBegIdBegin, "");

                            output.applyReplacements(sndHideHeadReplacements, null);
                        }
                    }
                    output.append("</span>");
                    renderHide(hideLabel.label, hideLabel.bodyId, HideMode.ControllableHblock);
                }
                else
                {
                    String headTag = "<!-- BEGIN-HIDE-HEAD -->";
                    // The marker comment is written before each head span so that the closing
                    // branch has a point to apply replacements to.
                    output.append(headTag);
                    String animationTime = String.valueOf(BrandConfig.getInstance().getAnimationTime());
                    output.append("<span").append(" id='hide-head-" + hideLabel.id + "'")
                            .append(" style='cursor:pointer;'")
                            .append(" onclick=\"arguments[0].stopPropagation();"
                                    + " MyShowHide('hide-head-" + hideLabel.id + "',"
                                    + " 'hide-body-" + hideLabel.bodyId + "',"
                                    + animationTime + ");\"")
                            .append(">");
                }
            break;
            case EBlockTypeInvisibleSeparator:
                // An invisible separator is written as a single space in the fs class.
                output.append("<span class=\"fs\"> </span>");
            break;
            case EBlockTypeTest:
                TestBlock test = (TestBlock) currentBlock;

                if (test.closing)
                {
                    if (tester != null && tester.getState() == 3)
                    {
                    }
                }
                else
                {
                    // Each opening test block starts a new batch and restarts input numbering at
                    // 0.
                    tester = new EntryBatch();
                    tester.load(test.data);
                    inputCounter = 0;
                }

                break;
            case EBlockTypeTestInput:
                TestInputBlock inputBlock = (TestInputBlock) currentBlock;

                renderTestInput(inputBlock);

                break;
            case EBlockTypeTestToken:
                TestTokenBlock tokenBlock = (TestTokenBlock) currentBlock;

                // Tokens are collected only after a test block has created a batch; their closing
                // blocks add nothing.
                if (tester != null && !tokenBlock.closing)
                {
                    tester.addEntry(tokenBlock);
                }
            break;
            case EBlockPopupImage:
                PopupImageBlock popupImg = (PopupImageBlock) currentBlock;
                if (popupImg.closing)
                {
                    output.append("</a>");
                }
                else
                {
                    String imgUri = toImageUrl(String.valueOf(popupImg.imageIndex));
                    output.append("<a href=\"");
                    output.append(imgUri);
                    output.append("\">");
                }
                break;
            case EUiElement:
                TranslationHeader headerBlock = (TranslationHeader) currentBlock;

                // A UI element is handled only when it has a name, is an opening block, the item
                // is not local-only and the brand allows it. Allowed headers are also added to the
                // result's header list.
                if (!TextUtils.isEmpty(headerBlock.name) && !headerBlock.closing)
                  {
                    if (!output.getWordItem().isLocalOnly)
                      {
                        if (BrandConfig.getInstance().showUiElement(headerBlock, output.getWordItem(), output.getViewMode()))
                          {
                            output.getResult().getHeaders().add(headerBlock);

                            if (isInApp(headerBlock.name))
                              {
                                // append demo banner
                                renderDemoBanner();
                            }
                            else if ("sound_button".equals(headerBlock.name))
                              {
                                output.getWordItem().setHasSound();
                                // The pronounce icon is sized like the sound icon, density times
                                // brand scale rounded down, and calls Android.pronounce on click.
                                int kPronounceIconWidth = (int) Math.floor(
                                        AppUtils.getDensity() * BrandConfig.getInstance().soundIconScale());
                                output.append("<img src='" + BrandConfig.getInstance().soundIconUrl(null,
                                        kPronounceIconWidth, output.getContext()) + "'");
                                output.append(" style='vertical-align:text-bottom;margin-left:6px;'");
                                output.append(" width='" + String.valueOf(kPronounceIconWidth) + "'");
                                output.append(" height='" + String.valueOf(kPronounceIconWidth) + "'");
                                output.append(" shdd-onclick='arguments[0].stopPropagation(); Android.pronounce();'");
                                output.append("/>");
                            }
                            else if (headerBlock.name.startsWith("wordforms"))
                              {
                                output.getWordItem().setHasWordForms();

                                // The word-forms icon uses the same size formula and calls
                                // Android.morpho on click.
                                int kMorphoIcon = (int) Math.floor(AppUtils.getDensity() * BrandConfig.getInstance().soundIconScale());

                                BrandConfig.getInstance();
                                output.append("<img src='" + BrandConfig.wordFormsIconUrl() + "'");
                                output.append(" style='vertical-align:text-bottom;margin-left:6px;'");
                                output.append(" width='" + String.valueOf(kMorphoIcon) + "'");
                                output.append(" height='" + String.valueOf(kMorphoIcon) + "'");
                                output.append(" shdd-onclick='arguments[0].stopPropagation(); Android.morpho();'");
                                output.append("/>");
                              }
                            else if ("practical_pronunciation".equals(headerBlock.name))
                              {
                                WordItem word = output.getWordItem();
                                int sourceId = word.getSourceId();
                                int targetId = word.getListNumber();
                                // The button id joins list number, source id and header id, for
                                // example 2_5_9; all four buttons share it and differ only by
                                // scheme and prefix.
                                String id = String.format("%d_%d_%d",
                                        targetId, sourceId, headerBlock.id);

                                // Only the record button can start visible, and only when the
                                // brand does not use tabs; play, stop-play and stop-record start
                                // hidden.
                                boolean recordHidden = !BrandConfig.getInstance().usesTabs();
                                int kPronounceIconWidth = (int) Math.floor(AppUtils.getDensity() * BrandConfig.getInstance().soundIconScale());

                                renderAudioButton(id, kPronounceIconWidth,
                                        recordHidden, "startrecord", "record",
                                        "img/rec.png");

                                renderAudioButton(id, kPronounceIconWidth, true,
                                        "startplay", "play", "img/play.png");

                                renderAudioButton(id, kPronounceIconWidth, true,
                                        "stopplay", "stopplay", "img/stop_playback.png");

                                renderAudioButton(id, kPronounceIconWidth, true,
                                        "stoprecord", "stoprecord", "img/stop_rec.png");
                              }
                          }
                      }
                  }
            break;
            case EBlockUrl:
                UrlBlock url = (UrlBlock) currentBlock;
                if (url.closing)
                {
                    output.append("</a>");
                }
                else
                {
                    output.append("<a href=\"");
                    String tmpUrl = url.url;
                    if (!tmpUrl.contains(":"))
                    {
                        Log.e("Evrivo", "Missed URI Scheme in url [" + tmpUrl + "]. Probably database error.");
                        if (tmpUrl.contains("@"))
                            tmpUrl = String.format("mailto:%s", tmpUrl);
                        else
                            tmpUrl = String.format("http://%s", tmpUrl);
                    }
                    output.append(tmpUrl);

                    output.append("\">");
                }
                break;
            case EBlockPopupArticle:
                PopupArticleBlock popupArticle = (PopupArticleBlock) currentBlock;
                // On screens that are not hi-res tablets, and when the brand asks for links for
                // popups, a popup article is rendered like any other link; otherwise it calls
                // Android.showPopup with list and entry ids.
                if (!ScreenLayoutUtils.isTabletHiRes()
                        && BrandConfig.getInstance().linksForPopups())
                {
                    renderLink(popupArticle);
                }
                else
                {
                    if (!popupArticle.closing)
                        output.append("<a shdd-onclick=\"Android.showPopup(" + popupArticle.listId + "," + popupArticle.entryId + ")\">");
                    else
                    {
                        output.append("</a>");
                    }
                }
                break;
            case EBlockNoBr:
                // Closing a nobr adds a <wbr/> so a line can break right after the unbroken run,
                // and the depth counter keeps nested nobr blocks balanced.
                NoBreakBlock nb = (NoBreakBlock) currentBlock;
                if (nb.closing)
                {
                    output.append("</nobr>");
                    output.append("<wbr/>");
                    noBreakDepth--;
                }
                else
                {
                    output.append("<nobr>");
                    noBreakDepth++;
                }
                break;
            case EBlockList:
                ListBlock list = (ListBlock) currentBlock;
                // Lists are written as a table or as real HTML lists, depending on the brand. Any
                // other list style throws UnsupportedOperationException, which stops rendering.
                if (HtmlListStyle.AsHtmlTable.equals(BrandConfig.getInstance().listStyle()))
                  {
                    if (!list.closing)
                        output.append("<table class=\"list\">");
                    else
                        output.append("</table>");
                  }
                else if (HtmlListStyle.AsHtmlList.equals(BrandConfig.getInstance().listStyle()))
                  {
                    if (!list.closing)
                      {
                        // listType 0 and unknown values give ul, 1 gives ol, and 2 gives a
                        // reversed ol; the closing branch mirrors this.
                        if (0 == list.listType)
                            output.append("<ul");
                        else if (1 == list.listType)
                            output.append("<ol");
                        else if (2 == list.listType)
                            output.append("<ol reversed");
                        else
                            output.append("<ul");
                        ListStyleInfo ls = getListStyle(list);
                        if (ls != null)
                            output.append(" id=\"").append(ls.listId).append("\"");
                        // A positive start either resets the custom counter to start - 1, for
                        // lists that have an itemId, or becomes a plain start attribute.
                        if (list.start > 0)
                          {
                            if (ls != null && ls.itemId != null)
                                output.append(" style=\"counter-reset: item "
                                        + (list.start - 1) + ";\"");
                            else
                                output.append(" start=\"").append(String.valueOf(list.start))
                                        .append("\"");
                        }
                        output.append(">");
                    }
                    else
                      {
                        if (0 == list.listType)
                            output.append("</ul>");
                        else if (1 == list.listType || 2 == list.listType)
                            output.append("</ol>");
                        else
                            output.append("</ul>");
                    }
                  }
                else
                  {
                    throw new UnsupportedOperationException();
                  }
                break;
            // In table mode each item is a row with a bullet cell and a content cell, and the
            // bullet text is computed here from the list type, index and level.
            case EBlockLi:
                ListItemBlock li = (ListItemBlock) currentBlock;
                if (HtmlListStyle.AsHtmlTable.equals(BrandConfig.getInstance().listStyle()))
                  {
                    String bullet = "";
                    if (li.list != null)
                      {
                        ListBlock list_ = li.list;
                        int current = li.index;
                        int indentLevel = li.level;
                        if (0 == list_.listType)
                          {
                            if (!TextUtils.isEmpty(list_.listStyleType))
                              {
                                // An unordered list's style type may hold several values separated
                                // by '|', which are cycled by index. "disc|square" at index 3
                                // gives square, shown as U+25A0.
                                String[] bullets = list_.listStyleType.split("\\|");
                                bullet = bullets[current % bullets.length];
                            }
                            else if (indentLevel == 0)
                                bullet = "disc";
                            else if (indentLevel == 1)
                                bullet = "circle";
                            else
                                bullet = "square";
                            if (bullet.equals("disc"))
                                bullet = "\u25cf";
                            else if (bullet.equals("circle"))
                                bullet = "\u25cb";
                            else if (bullet.equals("square"))
                                bullet = "\u25a0";
                            else if (bullet.equals("none"))
                                bullet = "";
                        }
                        else
                          {
                            // With a positive start, an ordered list shifts the index by start -
                            // 1, and a reversed list counts down. Start 5 at index 1 gives 3,
                            // which is shown as "4.".
                            if (list_.start > 0)
                              {
                                if (list_.listType == 1)
                                    current += (list_.start - 1);
                                else if (list_.listType == 2)
                                    current = (list_.start - current - 1);
                            }
                            String nss = null;
                            if (!TextUtils.isEmpty(list_.listStyleType))
                              {
                                // Letter styles add the index to the code point of the first
                                // letter, so lower-latin index 2 gives 'c'. Roman styles use index
                                // + 1.
                                if (list_.listStyleType.equals("lower-cyrillic"))
                                    nss = Character.toString((char) (current + 1072));
                                else if (list_.listStyleType.equals("lower-latin"))
                                    nss = Character.toString((char) (current + 97));
                                else if (list_.listStyleType.equals("lower-greek"))
                                    nss = Character.toString((char) (current + 945));
                                else if (list_.listStyleType.equals("lower-roman"))
                                    nss = AppUtils.toRomanNumeral((current + 1)).toLowerCase();
                                else if (list_.listStyleType.equals("upper-cyrillic"))
                                    nss = Character.toString((char) (current + 1040));
                                else if (list_.listStyleType.equals("upper-latin"))
                                    nss = Character.toString((char) (current + 65));
                                else if (list_.listStyleType.equals("upper-roman"))
                                    nss = AppUtils.toRomanNumeral((current + 1)).toUpperCase();
                                else if (list_.listStyleType.equals("none"))
                                    nss = "";
                            }
                            // Unrecognised or empty style types fall back to decimal numbering
                            // from 1, and every non-empty marker gets a trailing period, so index
                            // 0 shows "1.".
                            if (nss == null)
                              {
                                current++;
                                bullet = Integer.toString(current);
                            }
                            else
                                bullet = nss;
                            if (bullet.length() > 0)
                                bullet += ".";
                        }
                        if (bullet == null)
                            bullet = "";
                    }
                    // An empty bullet gives a single content cell that spans both columns.
                    if (!li.closing)
                      {
                        if (!TextUtils.isEmpty(bullet))
                          {
                            if (li.highlightMark == 1)
                                output.append("<tr style=\"background-color:"
                                        + BrandConfig.getInstance().highlightHex() + "\">");
                            else
                                output.append("<tr>");
                            output.append("<td class=\"bullet\">");
                            output.append("<span class=\"S").append(String.valueOf(li.list.itemStyleId)).append("\">");
                            output.append(bullet);
                            output.append("</span></td><td class=\"listitem\">");
                        }
                        else
                            output.append("<tr><td class=\"listitem\" colspan=\"2\">");
                    }
                    else
                        output.append("</td></tr>");
                  }
                else if (HtmlListStyle.AsHtmlList.equals(BrandConfig.getInstance().listStyle()))
                  {
                    // In HTML-list mode each item gets its list's item style class. Items of a
                    // list with a custom counter also get the item id and an inner div shifted up
                    // and left to sit beside the :before marker.
                    if (!li.closing)
                      {
                        output.append("<li class=\"S").append(String.valueOf(li.list.itemStyleId)).append("\"");
                        ListStyleInfo ls = getListStyle(li.list);
                        if (ls != null)
                            if (ls.itemId != null)
                                output.append(" id=\"").append(ls.itemId).append("\"");
                        output.append(">");
                        output.append("<div");
                        if (ls != null)
                            if (ls.itemId != null)
                                output.append(" style=\"margin-top: -2em; margin-left: -0.5em;\"");
                        output.append(">");
                      }
                    else
                      {
                        output.append("</div>");
                        output.append("</li>");
                    }
                  }
                else
                  {
                    throw new UnsupportedOperationException();
                }
                break;
            case EBlockMediaContainer:
                MediaContainerBlock container = (MediaContainerBlock) currentBlock;
                renderMediaContainer(container);
                break;
            // An info block only matters when its target contains "inapp"; it then shows the demo
            // banner once.
            case EInfoBlock:
                ReferenceBlock infoBlock = (ReferenceBlock) currentBlock;
                if (isInApp(infoBlock.target))
                    renderDemoBanner();
            break;
            case EBlockTypeSwitch:
                SwitchBlock switch_ = (SwitchBlock) currentBlock;
                renderSwitch(switch_);
            break;
            case EBlockTypeSwitchState:
                SwitchStateBlock state = (SwitchStateBlock) currentBlock;
                renderSwitchState(state);
            break;
            case EBlockTypeSwitchControl:
                NamedTypeSwitchBlock control = (NamedTypeSwitchBlock) currentBlock;
                renderSwitchControl(control);
            break;
            // A div block writes <div> or </div>, and only the opening tag carries class
            // attributes.
            case EBlockTypeDiv:
                output.append("<");
                DivBlock div = (DivBlock) currentBlock;
                if (div.closing)
                    output.append("/");
                output.append("div");
                if (!div.closing)
                  {
                    output.append(classAttribute(div));
                }
                output.append(">");
            break;
            default:
                break;
        }
    }

    /**
     * Applies search and label highlights, then scans the chain to record, for each switch around
     * a highlighted block, the index of the state holding it. It repeats the counter steps that
     * renderSwitch and renderSwitchState use, so the indexes match what rendering will compute.
     */
    @Override
    public final void start(List variantsList)
    {
        ArticleBlock head = stream.getHead();
        new Highlighter(output, this).highlightMatches(variantsList, head);

        WordItem word = output.getWordItem();
        if (!TextUtils.isEmpty(word.getLabel()))
          {
            LabelExtras extras = LabelExtras.fromJsonString(word.getLabel());
            if (extras != null && !extras.getHighlightLabels().isEmpty())
                Highlighter.applyHighlights(extras.getHighlightLabels(), head);
          }

        hasInput = false;

        thematicIndexes.clear();
        labelIndexes.clear();
        controlIndexes.clear();
        switchStateStack.clear();
        switchIndexStack.clear();

        while (head != null)
          {
            if (head.type == BlockType.EBlockTypeSwitch ||
                    head.type == BlockType.EBlockTypeSwitchControl)
              {
                // Same push and pop rules as renderSwitch and renderSwitchControl, which keeps the
                // two counter stacks in step.
                if (!((SwitchBaseBlock)head).closing)
                    switchIndexStack.push(0);
                else if (switchIndexStack.size() > 0)
                    switchIndexStack.pop();
              }
            else if (head.type == BlockType.EBlockTypeSwitchState)
              {
                SwitchStateBlock sw = (SwitchStateBlock)head;
                if (!sw.closing)
                  {
                    switchStateStack.push(sw);
                    // The counter ends one past the open state's index. For the second state of a
                    // switch it becomes 2, and the index used below is 2 - 1 = 1.
                    if (switchIndexStack.size() > 0)
                        switchIndexStack.push(switchIndexStack.pop() + 1);
                }
                else if (switchStateStack.size() > 0)
                        switchStateStack.pop();
            }

            // remember the states that contain a highlighted block
            if (head.highlighted)
              {
                Stack<SwitchStateBlock> tmpStack1 = new Stack<SwitchStateBlock>();
                Stack<Integer> tmpStack2 = new Stack<Integer>();
                // Pops the two stacks together from innermost to outermost, so every enclosing
                // switch records which of its states holds the highlight. Existing keys are not
                // overwritten, so the first highlight met in chain order wins.
                while (switchStateStack.size() > 0 && switchIndexStack.size() > 0)
                  {
                    tmpStack1.push(switchStateStack.pop());
                    tmpStack2.push(switchIndexStack.pop());
                    SwitchStateBlock sw = tmpStack1.peek();
                    SwitchBaseBlock swb = sw.owner;
                    int i = tmpStack2.peek() - 1;
                    if (swb.type == BlockType.EBlockTypeSwitch)
                      {

                        SwitchBlock sw2 = (SwitchBlock) swb;
                        if (sw2.managedBy == 1)
                          {
                            if (!thematicIndexes.containsKey(sw2.thematic))
                                thematicIndexes.put(sw2.thematic, i);
                        }
                        else if (sw2.managedBy == 0)
                          {
                            if (!labelIndexes.containsKey(sw2.label))
                                labelIndexes.put(sw2.label, i);
                        }
                    }
                    else if (swb.type == BlockType.EBlockTypeSwitchControl)
                      {

                        NamedTypeSwitchBlock sw2 = (NamedTypeSwitchBlock) swb;
                        if (!controlIndexes.containsKey(sw2.id))
                            controlIndexes.put(sw2.id, i);
                      for(String l : sw2.labels)
                            if (!labelIndexes.containsKey(l))
                                labelIndexes.put(l, i);
                    }
                }
                // The temporary stacks are emptied back in reverse, which restores both stacks to
                // their order before the walk.
                while (tmpStack1.size() > 0)
                    switchStateStack.push(tmpStack1.pop());
                while (tmpStack2.size() > 0)
                    switchIndexStack.push(tmpStack2.pop());
            }

            // A control that shares a label with an already recorded label takes on that index for
            // its id and for all its labels. break only leaves the inner loop, so when several
            // labels match, the last match in the TreeMap's sorted key order wins.
            if (head.type == BlockType.EBlockTypeSwitchControl)
              {
                NamedTypeSwitchBlock sw = (NamedTypeSwitchBlock) head;
                Integer idx = null;
                for (Map.Entry<String, Integer> entry : labelIndexes.entrySet())
                  {
                  for(String l : sw.labels)
                      if (l.equals(entry.getKey()))
                      {
                        idx = entry.getValue();
                        break;
                    }
                  }
                if (idx != null)
                  {
                    controlIndexes.put(sw.id, idx);
                    for(String key : sw.labels)
                      labelIndexes.put(key, idx);
                }
            }

            head = head.next;
        }

        // Both stacks are left empty, so rendering starts its own counting from the head of the
        // chain.
        switchStateStack.clear();
        switchIndexStack.clear();
    }

    /**
     * Gives every radio-group switch a state and stores it in thematicStates under the switcher
     * id. The first switcher of a group with a recorded index and a label sets a target. The first
     * control in the group carrying that label then becomes the group's reference control with
     * that index.
     */
    @Override
    public final void flush()
    {
        switchIndexStack.clear();
        switchStateStack.clear();
        thematicStates.clear();


        Map<String, Pair<String, Integer>> enforcedTerms = new TreeMap<String, Pair<String, Integer>>();
        Map<String, Pair<NamedTypeSwitchBlock, Integer>> enforced = new TreeMap<String, Pair<NamedTypeSwitchBlock, Integer>>();

        List<SwitchBaseBlock> bls = new ArrayList<SwitchBaseBlock>();
        ArticleBlock block = this.stream.getHead();
        while (block != null)
          {
            if (block.type == BlockType.EBlockTypeSwitch ||
                block.type == BlockType.EBlockTypeSwitchControl)
              {
                SwitchBaseBlock switchBlock = (SwitchBaseBlock)block;
                String name = switchBlock.radioGroup;
                // Only opening blocks with a radio group take part; closing blocks and ungrouped
                // switches are skipped.
                if (name != null &&
                    !switchBlock.closing)
                  {
                    bls.add(switchBlock);
                    if (!enforcedTerms.containsKey(name))
                      {
                        Integer foundIndex = findSwitchIndex(switchBlock);
                        if (foundIndex != null)
                          {
                            String targetName = null;
                            if (switchBlock.type == BlockType.EBlockTypeSwitch)
                                targetName = ((SwitchBlock)switchBlock).label;
                            else if (switchBlock.type == BlockType.EBlockTypeSwitchControl)
                              {
                                NamedTypeSwitchBlock control = (NamedTypeSwitchBlock) switchBlock;
                                if (!control.labels.isEmpty())
                                    targetName = control.labels.iterator().next();
                            }

                            if (targetName != null)
                                enforcedTerms.put(name, new Pair<String, Integer>(targetName, foundIndex));
                        }
                    }
                }
            }
            block = block.next;
        }

        for (SwitchBaseBlock switcher : bls)
          {
            if (switcher.type == BlockType.EBlockTypeSwitchControl)
              {
                NamedTypeSwitchBlock controlSwitch = (NamedTypeSwitchBlock) switcher;
                String name = controlSwitch.radioGroup;

                if (enforcedTerms.containsKey(name) && !enforced.containsKey(name))
                  {
                    String elementLabel = enforcedTerms.get(name).first;
                    if (controlSwitch.labels.contains(elementLabel))
                      {
                        Integer foundIndex = enforcedTerms.get(name).second;
                        enforced.put(name, new Pair<NamedTypeSwitchBlock, Integer>(controlSwitch, foundIndex));
                      }
                  }
              }
          }

        Map<String, Integer> attempts = new TreeMap<String, Integer>();

        // Groups with no reference yet are settled in two passes. In pass 0, each control in such
        // a group raises the group's attempt count until it equals the brand threshold, and the
        // control that finds the count at the threshold becomes the reference. With threshold 1,
        // the first control raises the count to 1 and the second one is chosen. Pass 1 picks the
        // first remaining control. Both use the brand's default status.
        for (int iteration = 0; iteration < 2; ++iteration)
          {
            for (SwitchBaseBlock switcher : bls)
              {
                if (switcher.type == BlockType.EBlockTypeSwitchControl)
                  {
                    NamedTypeSwitchBlock controlSwitch = (NamedTypeSwitchBlock) switcher;
                    String name = controlSwitch.radioGroup;
                    if (!enforced.containsKey(name))
                      {
                        Integer foundStatus;

                        boolean strongEnforce = false;
                        if (iteration > 0)
                            strongEnforce = true;

                        if (iteration == 0)
                          {
                            int threshold = BrandConfig.getInstance().indentLevel(output.getWordItem());
                            int searchAttempts = 0;

                            if (attempts.containsKey(name))
                                searchAttempts = attempts.get(name);

                            if (searchAttempts == threshold)
                                strongEnforce = true;
                            else
                                attempts.put(name, ++searchAttempts);
                          }

                        if (strongEnforce)
                          {
                            foundStatus = BrandConfig.getInstance().extraStatus();
                            enforced.put(name, new Pair<NamedTypeSwitchBlock, Integer>(controlSwitch, foundStatus));
                          }
                      }
                  }
              }
          }

        // A switcher takes its group's status when it is the reference control, or a switch whose
        // label the reference carries, and status + 1 otherwise. The result is taken modulo its
        // state count, so with status 0 and two states the reference shows state 0 and the others
        // state 1.
        for (SwitchBaseBlock switcher : bls)
          {
            String name = switcher.radioGroup;
            // The result is stored under the switcher's id, which renderSwitchState reads through
            // state.owner.id.
            int thematic = switcher.id;

            Pair<NamedTypeSwitchBlock, Integer> pair = enforced.get(name);
            int status = pair.second;
            if (switcher.type == BlockType.EBlockTypeSwitch)
              {
                SwitchBlock sb = (SwitchBlock)switcher;
                if (!pair.first.labels.contains(sb.label))
                    status += 1;
              }
            else if (switcher.type == BlockType.EBlockTypeSwitchControl)
              {
                if ((NamedTypeSwitchBlock) switcher != pair.first)
                  {
                    status += 1;
                  }
              }

            int stateIndex = status % switcher.stateCount;
            thematicStates.put(thematic, stateIndex);
          }
      }

    @Override
    public final void render()
      {
        // The head is read before the base class render step runs. hasInput is reset so that input
        // state does not carry over from an earlier render, and then each block is written in
        // chain order.
        ArticleBlock element = this.stream.getHead();
        super.render();

        hasInput = false;

        while (element != null)
        {
            renderBlock(element);
            element = element.next;
        }
    }

    /**
     * Adds nothing to the base class finish step.
     */
    @Override
    public final void finish()
    {
        super.finish();
    }

    /**
     * True while at least one nobr block is open; escapeText checks it before writing a break
     * hint.
     */
    final boolean isNoBreak()
    {
        return noBreakDepth > 0;
    }
}
