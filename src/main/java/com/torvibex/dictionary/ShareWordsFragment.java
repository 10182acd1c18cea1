/*
 * Shows the shared text with a clickable span for each matched piece that has dictionary items,
 * and tells ShareActivity which piece is selected. setMatches stores the matches and text, and
 * buildText runs only after the first onResume has set loaded; later calls rebuild at once.
 * buildText selects the first span, which shows its translation, or reports finishLoading when no
 * piece has items. updateSelectedWord keeps or drops the selection as the translation shown
 * changes.
 */
package com.torvibex.dictionary;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrivo.core.WordItem;
import com.evrivo.morphology.WordMatch;

import java.util.LinkedList;

import tr.com.velriza.dictionaries.R;

/**
 * A fragment that shows text of the incoming intent.
 * 
 */
public class ShareWordsFragment extends Fragment {

    /**
     * Appended to every text, so the text always has at least two characters and the final span in
     * buildText covers a valid range.
     */
    private static String separator = "\n ";
    
    private ShareActivity activity;
    private ScrollView scrollView;
    private TextView textView;

    private String text;
    private LinkedList<WordMatch> matches;
    private LinkedList<WordLinkSpan> spans;
    SpannableStringBuilder spannable;
    WordLinkSpan selectedSpan;
    
    private boolean loaded;

    /**
     * Rebuilds the spannable from scratch and drops any selection, so every call starts from an
     * unselected state.
     */
    private void buildText() {
        
        selectedSpan = null;

        // create spannable and init spans
        spannable = new SpannableStringBuilder(text);
        spans = new LinkedList<WordLinkSpan>();

        // add spans into the spannable
        {
            int offset = 0;
            WordLinkSpan first  = null;
            for (WordMatch match : matches) {
                // Searches from the end of the previous piece, so matches must come in text order;
                // a repeated word maps to its next occurrence.
                int start = text.indexOf(match.text, offset);
                // Pieces without items get no span but still move the offset forward.
                WordLinkSpan span = match.items.isEmpty() ? null : new WordLinkSpan(this, match, start, start + match.text.length());
                if (span != null) {
                    spannable.setSpan(span, start, start + match.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spans.add(span);
                }
                offset = start + match.text.length();
                // first ends up as the first non-null span, since a null span leaves it unset for
                // the next piece.
                if (first == null) {
                    first = span;
                }
            }
            
            // need spanning dummy at the end for proper text shaping
            spannable.setSpan(new RelativeSizeSpan(0.01F), text.length() - 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            // select the first span
            scrollView.scrollTo(0, 0);
            // With no clickable piece the plain text is shown and the activity switches to its
            // no-match state.
            if (first == null) {
                textView.setText(spannable);
                activity.finishLoading();
            } else {
                selectSpan(first);
            }
        }
    }

    /**
     * The text is set again after the style change so the TextView redraws the spans.
     */
    final void selectSpan(WordLinkSpan span) {
        if (selectedSpan != null) {
            selectedSpan.applyStyle(false);
        }
        selectedSpan = span;
        selectedSpan.applyStyle(true);
        textView.setText(spannable);
        activity.showMatchTranslation(selectedSpan.matches);
    }

    /**
     * An item with the same source id and list number as one in the selected match keeps the
     * selection and becomes its word; any other item clears the selection.
     */
    final void updateSelectedWord(WordItem item) {
        if (selectedSpan != null) {
            // keep the selection if the item belongs to the selected match
            for (Object candidate : selectedSpan.matches.items) {
                WordItem existing = (WordItem) candidate;
                if (item.getSourceId() == existing.getSourceId() && item.getListNumber() == existing.getListNumber()) {
                    selectedSpan.word = existing;
                    return;
                }
            }
            selectedSpan.applyStyle(false);
            selectedSpan = null;
            textView.setText(spannable);
        }
    }

    /**
     * Before the first onResume only the values are stored; buildText runs there.
     */
    final void setMatches(LinkedList<WordMatch> matches, String text) {
        this.matches = matches;
        this.text = text + separator;
        if (loaded) {
            buildText();
        }
    }
    
    /**
     * Requires onCreateView to have run, since textView is created there.
     */
    final void setBlocked(boolean flag) {
        textView.setEnabled(!flag);
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (ShareActivity) activity;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.share_words, null);
        scrollView = (ScrollView) content.findViewById(R.id.scroll);
        // On API 11 and above the scroll view is drawn with a software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            scrollView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        textView = (TextView) content.findViewById(R.id.text);
        return content;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs once per instance: the movement method makes the spans clickable, and loaded lets
        // later setMatches calls rebuild at once.
        if (!loaded) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            buildText();
            loaded = true;
        }
    }
}
