/*
 * Walks a folder tree depth first, one step per call, and hands each step's result to an
 * HtmlBuilderHandler. The stack holds one ExportWalker per open level. A step either emits the
 * next subfolder name, pushing that subfolder's level if it has content, or emits the top level's
 * words and pops it. Each walking step sends one what=0 message to builder, whose reply triggers
 * the next step. Once the stack is empty, a what=1 request brings back the finished HTML, which is
 * shared before the export thread stops.
 */
package com.torvibex.export;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;

import com.torvibex.dictionary.SortOrder;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.core.adapter.FavoritesAdapter;
import com.evrivo.core.folders.WordList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

final class ExportWorkerHandler extends Handler {
    // Work state: 0 before the first level is loaded, 1 while walking, 2 once the stack is empty
    private int index;

    // The folder levels still being walked
    private final Stack stack;

    // The path of the folder to export
    private final List items;

    private final Dictionary dictionary;
    private final WeakReference activityRef;
    /**
     * Must be assigned before step first runs, as HtmlExporter.export does.
     */
    HtmlBuilderHandler builder;

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so steps run there
     * while builder runs on the export thread.
     */
    ExportWorkerHandler(HtmlExporter activity, List items, Dictionary dictionary) {
        this.dictionary = dictionary;
        this.activityRef = new WeakReference<>(activity);
        this.stack = new Stack();
        this.items = items;
        this.index = 0;
    }

    // Loads one folder level: leading subfolder names, then the remaining words
    private ExportWalker loadLevel(WordList list, List path, SortOrder order) {
        List children = FavoritesAdapter.searchFolderSorted(dictionary, list, path, order);
        List placeholders = new ArrayList(), cursor = new ArrayList();
        // Example: sorted [Nouns(placeholder), Verbs(placeholder), apple, bee] gives placeholders
        // [Nouns, Verbs] and children [apple, bee].
        for (int i = 0; i < children.size(); i++) {
            if (WordItem.isPlaceholder((WordItem) children.get(i))) placeholders.add(((WordItem) children.get(i)).getWord());
            else {
                cursor.addAll(children.subList(i, children.size()));
                break;
            }
        }
        return new ExportWalker(new LinkedList(path), cursor, placeholders);
    }

    final void step() {
        HtmlExporter exporter = (HtmlExporter) activityRef.get();
        if (exporter == null) return;
        switch (index) {
            case 0:
                stack.push(loadLevel(exporter.dictionary, items, exporter.sourceHelper.getSortOrder()));
                index = 1;
            // No break: the call that loads the root level goes on to process its first step.
            case 1:
                Message message = Message.obtain(builder, 0);
                ExportWalker currentLevel = (ExportWalker) stack.lastElement();
                if (currentLevel.iterator.hasNext()) {
                    final String next = (String) currentLevel.iterator.next();
                    Spannable str = new SpannableStringBuilder(next);
                    str.setSpan(new StyleSpan(Typeface.BOLD), 0, next.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    message.getData().putString("folder", Html.toHtml(str));
                    List childPath = new LinkedList(currentLevel.path);
                    childPath.add(next);
                    ExportWalker searchResult = loadLevel(exporter.dictionary, childPath, exporter.sourceHelper.getSortOrder());
                    // An empty subfolder is not pushed; the empty flag makes builder close the
                    // list it opens for this folder at once.
                    if (ExportWalker.hasContent(searchResult)) {
                        stack.push(searchResult);
                    } else message.getData().putBoolean("empty", true);
                } else {
                    // The subfolders are exhausted, so content here means words; they are
                    // converted to HTML, then the level is closed and popped.
                    if (ExportWalker.hasContent(currentLevel)) {
                        ArrayList<String> strings = new ArrayList<>();
                        Iterator iterator = currentLevel.children.iterator();
                        while (iterator.hasNext()) {
                            WordItem item = (WordItem) iterator.next();
                            strings.add(Html.toHtml((Spanned) BrandConfig.getInstance().buildItemTitle(item, exporter.activity)));
                        }
                        message.getData().putStringArrayList("children", strings);
                        message.getData().putBoolean("level_up", true);
                        stack.pop();
                    } else {
                        message.getData().putBoolean("level_up", true);
                        stack.pop();
                    }
                }
                message.sendToTarget();
                // Example: a root holding subfolder Verbs with one word, plus one root word. The
                // walk emits Verbs and pushes it, emits its word and pops, then emits the root
                // word and pops. The stack is now empty, so the next step finishes.
                if (stack.isEmpty()) index = 2;
                break;
            case 2:
                // Finished
                Message.obtain(builder, 1).sendToTarget();
                break;
        }
    }

    /**
     * what=0 replies from builder drive the next step; what=1 carries the finished html and
     * header.
     */
    @Override public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: step(); break;
            case 1:
                HtmlExporter exporter = (HtmlExporter) activityRef.get();
                if (exporter == null) return;
                String htmlData = msg.getData().getString("html");
                String header = msg.getData().getString("header");
                HtmlExporter.share(exporter, exporter.activity, htmlData, header, exporter.sourceHelper.getChooserTitle());
                exporter.stop();
                break;
        }
    }
}
