/*
 * In-page text search for a WebView, with an open button and a search bar that take turns being
 * visible. The constructor finds the bar's views and wires the input and buttons to small listener
 * classes, which call back into search, findNextMatch and setBarVisible. Subclasses do the actual
 * searching in those abstract methods and keep matchCount, currentMatch and searchActive up to
 * date. updateCounter turns that shared state into the counter text, the trimmed hint and the
 * arrows' enabled state, while setBarVisible shows or hides the bar and resets the search state on
 * hide.
 */
package com.torvibex.dictionary;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvibex.ActionBarActivity;
import com.evrivo.branding.BrandConfig;
import com.evrivo.widget.SimpleEditText;

import java.lang.reflect.Method;

import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.TypefaceUtils;

abstract class FindBar {
    final ActionBarActivity activity;
    final View barView;
    final View container;
    final SimpleEditText input;
    final WebView webView;
    final TextView counter;
    final View prevButton;
    final View nextButton;
    final View closeButton;
    final ImageView openButton;
    /**
     * When true, every show or hide asks the activity to rebuild its options menu.
     */
    final boolean invalidateMenu;

    final HintProvider hintProvider;
    private final VisibilityListener visibilityListener;

    private View previousFocus;

    int matchCount;
    /**
     * One-based position of the highlighted match, 0 when there is none; shown as
     * currentMatch/matchCount.
     */
    int currentMatch;
    /**
     * False until a search runs and again after the bar is hidden, so the next arrow press starts
     * a new search instead of moving.
     */
    boolean searchActive;
    boolean findIsUp;

    FindBar(ActionBarActivity activity, ImageView openButton, ViewGroup container, WebView webView, VisibilityListener visibilityListener, HintProvider hintProvider, boolean invalidateMenu) {
        this.activity = activity;
        this.container = container;
        this.webView = webView;
        this.visibilityListener = visibilityListener;
        this.hintProvider = hintProvider;
        this.invalidateMenu = invalidateMenu;

        this.openButton = openButton;
        // The container may itself be the search bar (id searchc) or hold it as a child; the
        // counter below is looked up in the container, not the bar.
        this.barView = (container.getId() != R.id.searchc) ? this.container.findViewById(R.id.searchc) : container;
        this.input = (SimpleEditText) barView.findViewById(R.id.input);
        this.counter = (TextView) this.container.findViewById(R.id.counter);
        this.prevButton = barView.findViewById(R.id.prev);
        this.nextButton = barView.findViewById(R.id.next);
        this.closeButton = barView.findViewById(R.id.close);

        openButton.setOnClickListener(new FindBarShowListener(this));

        input.addTextChangedListener(new SearchTextWatcher(this));
        input.setOnEditorActionListener(new SearchEditorActionListener(this));
        input.setListener(new SearchHintListener(this));

        final FontInfo font = BrandConfig.getInstance().nullFont();
        if (font != null) {
            TypefaceUtils.setTypeface(input, FontManager.loadTypeface(activity.getAssets(), font.fileName));
        }

        prevButton.setOnClickListener(new PrevClickListener(this));
        nextButton.setOnClickListener(new NextClickListener(this));
        closeButton.setOnClickListener(new CloseClickListener2(this));
    }

    // Hides both the open button and the bar, or brings back the open button when neither is shown.
    static void setSuppressed(FindBar findBar, boolean suppressed) {
        if (suppressed) {
            findBar.openButton.setVisibility(View.GONE);
            findBar.barView.setVisibility(View.GONE);
        } else if (findBar.openButton.getVisibility() == View.GONE && findBar.barView.getVisibility() == View.GONE) {
            findBar.openButton.setVisibility(View.VISIBLE);
        }
    }

    final void updateHint() {
        String hint = hintProvider.getHint(activity);
        // Drops one trailing character at a time until the hint fits the width inside the padding;
        // a hint measuring 130 px in a 100 px area loses characters until it measures at most 100.
        // Before layout the width is 0, so the hint is cut down to nothing.
        while (Math.ceil(input.getPaint()
                .measureText(hint)) > input.getWidth() - input.getPaddingLeft() - input.getPaddingRight()) {
            if (hint.length() <= 0) {
                break;
            }
            hint = hint.substring(0, hint.length() - 1);
        }
        input.setHint(hint);
    }

    abstract void search();

    abstract void onFindVisibility(boolean visible);

    abstract void findNextMatch(boolean forward);

    final boolean isBarVisible() {
        return barView.getVisibility() == View.VISIBLE;
    }

    final void updateCounter() {
        // Shows, for example, "2/5" only while a search is active and the input has text; the
        // arrows are enabled whenever the input has text, whether or not anything matched.
        if (searchActive && input.getText().length() > 0) {
            counter.setText(currentMatch + "/" + matchCount);
            counter.setVisibility(View.VISIBLE);
        } else {
            counter.setVisibility(View.GONE);
        }

        updateHint();
        setNavEnabled(input.getText().length() > 0);
    }

    public final void setControlsClickable(boolean clickable) {
        openButton.setClickable(!clickable);
        input.setClickable(!clickable);
        prevButton.setClickable(!clickable);
        nextButton.setClickable(!clickable);
        closeButton.setClickable(!clickable);
    }

    public final void ensureHidden() {
        if (!isBarVisible()) {
        }
    }

    public void setBarVisible(boolean visible) {
        // Does nothing when the container is not attached, when both views are hidden (the state
        // setSuppressed creates), or when the bar is already in the requested state.
        if (container.getParent() == null ||
                (barView.getVisibility() == View.GONE && openButton.getVisibility() == View.GONE) ||
                (visible && barView.getVisibility() == View.VISIBLE) ||
                (!visible && openButton.getVisibility() == View.VISIBLE)
                ) {
            return;
        }

        openButton.setVisibility(visible ? View.GONE : View.VISIBLE);
        barView.setVisibility(visible ? View.VISIBLE : View.GONE);

        if (!visible) {
            DictionaryUtils.hideKeyboard(input);
        }

        // A supplied VisibilityListener takes the place of onFindVisibility, so the two are never
        // both called.
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(visible);
        } else {
            onFindVisibility(visible);
        }

        if (visible) {
            // findIsUp is set before the reflective call to a non-public WebView method, so a
            // failing call is not retried, and every failure is swallowed.
            if (!findIsUp) {
                findIsUp = true;
                try {
                    Method setFindIsUp = WebView.class.getDeclaredMethod("setFindIsUp", boolean.class);
                    setFindIsUp.setAccessible(true);
                    setFindIsUp.invoke(webView, true);
                } catch (Throwable e) {
                    // Ignore
                }
            }

            updateCounter();
            // Moving the cursor to the end and then selecting all of the text leaves the previous
            // query selected, so typing replaces it.
            input.setSelection(input.getText().length());
            input.setSelection(0, input.getText().length());
            // Captured before showKeyboard so that the view focused before opening can be given
            // focus back on close.
            previousFocus = activity.getCurrentFocus();
            DictionaryUtils.showKeyboard(input);
        } else {
            webView.clearMatches();
            if (previousFocus != null) {
                previousFocus.requestFocus();
            }

            // Resetting the counts and searchActive makes the next findNextMatch start a fresh
            // search.
            matchCount = 0;
            currentMatch = 0;
            searchActive = false;
        }

        if (invalidateMenu) {
            activity.supportInvalidateOptionsMenu();
        }
    }

    final void setNavEnabled(boolean enabled) {
        prevButton.setEnabled(enabled);
        nextButton.setEnabled(enabled);
    }
}
