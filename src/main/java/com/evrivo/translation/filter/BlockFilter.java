/*
 * Links related blocks of an article as they arrive one at a time through accept. Opening and
 * closing list, media-container and switch blocks are matched with stacks. List items get their
 * list, index and depth, and switch-state and managed-switch blocks are attached to the innermost
 * open switch. Switches are tied to radio groups by name; a switch whose name has no known group
 * yet waits in a pending list until a managed switch inside a switch control supplies that group.
 * All this state lasts across calls, so blocks must be fed in document order, and reset clears it
 * before another article.
 */
package com.evrivo.translation.filter;

import android.text.TextUtils;

import com.evrivo.translation.block.ArticleBlock;
import com.evrivo.translation.block.BlockType;
import com.evrivo.translation.block.ListBlock;
import com.evrivo.translation.block.ListItemBlock;
import com.evrivo.translation.block.ManagedSwitchBlock;
import com.evrivo.translation.block.MediaContainerBlock;
import com.evrivo.translation.block.NamedTypeSwitchBlock;
import com.evrivo.translation.block.SwitchBaseBlock;
import com.evrivo.translation.block.SwitchBlock;
import com.evrivo.translation.block.SwitchStateBlock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;

public abstract class BlockFilter {

    /**
     * One ListFrame per list opened and not yet closed; the top is the innermost list.
     */
    private Stack openLists;
    /**
     * Opening media containers still waiting for their closing block.
     */
    private Stack mediaStack;
    /**
     * Opening switch and switch-control blocks not yet closed; the top is the innermost.
     */
    private Stack switchStack;
    private ArticleBlock lastBlock;
    /**
     * Numbers switch blocks, opening and closing alike, in arrival order from 0.
     */
    private int blockIndex;
    /**
     * Maps a managed switch name to the radio group of the control it appeared in.
     */
    private Map switchNames;
    /**
     * Maps a name to the switch blocks that referenced it before its radio group was known.
     */
    private Map pendingRefs;

    // decodes "\%XX" hex escapes into the character they stand for
    protected static String unescapePercent(String input) {
        if (!TextUtils.isEmpty(input)) {
            StringBuffer sb = new StringBuffer(input);
            // Each "\%" must be followed by two hex digits, or substring or parseInt throws.
            // "\%2F" becomes '/', the buffer shrinks by three, and the next search starts past the
            // new character, so that character is not read again.
            for (int i = sb.indexOf("\\%"); i != -1; i = sb.indexOf("\\%", i+1)) {
                sb.replace(i, i+4, Character.toString((char)Integer.parseInt(sb.substring(i+2, i+4), 16)));
            }
            input = sb.toString();
        }
        return input;
    }

    public BlockFilter() {
        openLists = new Stack();
        mediaStack = new Stack();
        switchStack = new Stack();
        switchNames = new TreeMap();
        pendingRefs = new TreeMap();
    }

    /**
     * Always returns true: blocks are only annotated, never dropped. Blocks of other types pass
     * through and only update lastBlock.
     */
    public boolean accept(ArticleBlock block) {
        if (block.type == BlockType.EBlockList) {
            ListBlock l = (ListBlock) block;
            if (!l.closing) {
                // Items are given the stack size minus one as depth, so items of the outermost
                // list get level 0; items outside any list are left untouched.
                openLists.push(new ListFrame(this, l));
            } else if (openLists.size() > 0) {
                // A closing list takes the openBlock of its matching opening list; a closing list
                // with no open list is left as is.
                l.openBlock = ((ListFrame) openLists.pop()).list.openBlock;
            }
        } else if (block.type == BlockType.EBlockLi && openLists.size() > 0) {
            ((ListFrame) openLists.peek()).apply((ListItemBlock) block, openLists.size()-1);
        } else if (block.type == BlockType.EBlockMediaContainer) {
            MediaContainerBlock c = (MediaContainerBlock) block;
            if (!c.closing) {
                mediaStack.push(c);
                // An opening container that directly follows a closing one is linked back to it as
                // its partner; a closing container instead gets its opener popped.
                if (lastBlock != null && lastBlock.type == BlockType.EBlockMediaContainer) {
                    MediaContainerBlock p = (MediaContainerBlock) lastBlock;
                    if (p.closing) {
                        c.partner = p;
                    }
                }
            } else if (mediaStack.size() > 0) {
                c.partner = (MediaContainerBlock) mediaStack.pop();
            }
        } else if (block.type == BlockType.EBlockTypeSwitch || block.type == BlockType.EBlockTypeSwitchControl) {
            SwitchBaseBlock swb = (SwitchBaseBlock)block;
            // Opening and closing switch blocks both consume an index, so a pair with nothing
            // nested between them gets two consecutive numbers.
            swb.index = blockIndex++;
            if (!swb.closing) switchStack.push(swb);
            else if (switchStack.size() > 0) switchStack.pop();

            if (swb.type == BlockType.EBlockTypeSwitch && !swb.closing) {
                SwitchBlock sb = (SwitchBlock)swb;
                // Only unmanaged switches are resolved by label; if no control has published a
                // group for the label yet, the switch is queued. The label must not be null, since
                // a TreeMap with natural ordering rejects null keys.
                if (sb.managedBy == 0) {
                    String templateName = sb.label;
                    if (switchNames.containsKey(templateName)) {
                        sb.radioGroup = (String)switchNames.get(templateName);
                    } else {
                        List l = (List)pendingRefs.get(templateName);
                        if (l == null) {
                            l = new ArrayList();
                            pendingRefs.put(templateName, l);
                        }
                        l.add(sb);
                    }
                }
            }
        } else if (block.type == BlockType.EBlockTypeSwitchState) {
            // Switch states and managed switches that arrive outside any open switch are ignored.
            if (switchStack.size() > 0) {
                SwitchStateBlock stateBlock = (SwitchStateBlock) block;
                stateBlock.owner = (SwitchBaseBlock) switchStack.peek();
            }
        } else if (block.type == BlockType.EBlockTypeManagedSwitch) {
            if (switchStack.size() > 0) {
                ManagedSwitchBlock mb = (ManagedSwitchBlock)block;
                SwitchBaseBlock parent = (SwitchBaseBlock)switchStack.peek();
                String templateName = mb.switchName;
                // Only an opening, named managed switch directly inside a switch control registers
                // its name.
                if (!mb.closing && !TextUtils.isEmpty(templateName) && parent.type == BlockType.EBlockTypeSwitchControl) {
                    NamedTypeSwitchBlock t = (NamedTypeSwitchBlock)parent;
                    t.labels.add(templateName);

                    String resolvedName = t.radioGroup;
                    // If the control has no radio group, the name is only added to its labels and
                    // queued switches keep waiting.
                    if (resolvedName != null) {
                        switchNames.put(templateName, resolvedName);
                        List l = (List)pendingRefs.get(templateName);
                        if (l != null) {
                            Iterator i = l.iterator();
                            while (i.hasNext()) {
                                SwitchBlock sb = (SwitchBlock)i.next();
                                sb.radioGroup = resolvedName;
                            }
                            // Once resolved, the queue is dropped; later switches with this name
                            // find it in switchNames immediately.
                            pendingRefs.remove(templateName);
                        }
                    }
                }
            }
        }
        // Recorded for every block, so the media-container check above only ever sees the
        // immediately preceding block.
        lastBlock = block;
        return true;
    }

    public abstract String getTag();

    /**
     * Must run between articles, or the stacks, name maps and index carry over.
     */
    public void reset() {
        openLists.clear();
        mediaStack.clear();
        switchStack.clear();
        switchNames.clear();
        pendingRefs.clear();
        lastBlock = null;
        blockIndex = 0;
    }
}
