/*
 * Abstract base for a screen that shows dictionary articles in a WebView. Links clicked in the
 * page arrive in handleUrl and are dispatched by scheme to translation, sound, navigation, image
 * and recording actions. The view drives the page by loading javascript: URLs whose string
 * arguments go through jsString. setUpWebView installs the JsBridge as the page's Android object
 * along with the web view client. moveNext records words in a back/forward SearchSession that
 * goBack and goForward replay through prepareWord and showWord, while subclasses supply view
 * creation and content loading.
 */
package com.evrivo.translation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.TranslationImageActivity;
import com.evrivo.branding.BrandConfig;
import com.evrivo.branding.recording.AudioRecorder;
import com.evrivo.core.AppUtils;
import com.evrivo.core.Dictionary;
import com.evrivo.core.EngineController;
import com.evrivo.core.IntentHelper;
import com.evrivo.core.TranslateArgs;
import com.evrivo.core.WordItem;
import com.evrivo.core.adapter.FavoritesAdapter;
import com.evrivo.core.folders.FavoritesTable;
import com.evrivo.core.folders.WordList;
import com.evrivo.jni.engine.TMetadataExtKey;
import com.evrivo.lookup.sound.SlovoSoundClient;

import java.net.URLDecoder;
import java.util.EnumSet;
import java.util.LinkedList;

import org.json.JSONObject;

import tr.com.velriza.dictionaries.Dialogs;
import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DictionaryStatus;
import tr.com.velriza.dictionaries.DictionaryType;
import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.DownloadManager;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;

public abstract class TranslationView {

	private ArticleListener articleListener;
	/**
	 * Volatile, so a value set on one thread is seen by reads on another.
	 */
	private volatile boolean active;
	/**
	 * Created only under tab branding; cancelRecording checks it for null.
	 */
	private AudioRecorder recorder;
	/**
	 * Created and opened lazily by prepareWord and kept until releaseSpeech closes its connector.
	 */
	private FavoritesTable favoritesTable;
    /**
     * Set only under compact branding, where followed dict links go to this fragment instead of
     * the engine.
     */
    private ApiClient apiClient;
	public final boolean inlineMode;
	public SearchSession history;
	WordItem currentWord;
	EngineController session;
	protected WebView webView;
	public final ActionBarActivity activity;
	TranslationListener switchListener;

    public TranslationView(ActionBarActivity activity, EngineController session, WebView webView) {
        this.inlineMode = false;
        this.activity = activity;
        this.session = session;
        this.webView = webView;
        history = new SearchSession((byte) 0);
        if (BrandConfig.getInstance().isCompact()) {
            // Reuses a fragment already registered under API_CLIENT in this activity, so building
            // another view does not add a second one.
            final Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("API_CLIENT");
            if (fragment != null && fragment instanceof ApiClient) {
                apiClient = (ApiClient) fragment;
            } else {
                activity.getSupportFragmentManager().beginTransaction().add(apiClient = new ApiClient(), "API_CLIENT").commit();
            }
        }
        if (BrandConfig.getInstance().usesTabs()) {
            // The callback routes playback end and recording timeout back to stopPlay and
            // stopRecord.
            recorder = new AudioRecorder(new PlaybackCallback(this));
        }
	}

	/**
	 * Returns null for null, and returns a word that is not from favourites unchanged. For a
	 * favourite, it looks up the word's neighbours in its favourites folder of the default
	 * dictionary. If that lookup throws or returns null, the item drops favourite mode, swiping,
	 * running heads, extra info and transcription.
	 */
	private WordItem prepareWord(WordItem previous) {
		if (previous == null) {
			return null;
		}
		final TranslateArgs attrs = previous.getAttributes();
		if (!attrs.isFromFavourites()) {
			return previous;
		}

		// prepared is the same object as previous, so the changes below modify the caller's item
		// in place.
		WordItem prepared = previous;

		// Turn off 'from favorites' flag if the currently selected dictionary's favorites can't
		// be mapped onto the current word.
		Pair<WordItem, WordItem> swipeLimits = null;
		final Dictionary target = session.getDefaultDictionary();
		if (favoritesTable == null) {
			favoritesTable = new FavoritesTable(LaunchApplication.getInstance().getApplicationContext());
		}
		final WordList words = favoritesTable.isOpen() ? favoritesTable : favoritesTable.open();
		try {
			swipeLimits = FavoritesAdapter.neighborsOf(FavoritesAdapter.filterVisible(
			    FavoritesAdapter.searchFolder(target, words, attrs.getFavouriteFolder())), previous);
		} catch (Exception ignored) {
		}
		if (swipeLimits == null) {
			attrs.setFromFavourites(false);
			attrs.setSwipeAllowed(false);
			attrs.setShowRunningHeads(false);
			prepared.setExtraInfo(null);
			prepared.setTranscription(null);
		}

		return prepared;
	}


	public final void setArticleListener(ArticleListener listener) {
		articleListener = listener;
	}

	public final void setSwitchListener(TranslationListener listener) {
		switchListener = listener;
	}


	/**
	 * Synchronized, so concurrent calls cannot interleave these steps. Null is ignored, as when
	 * history has no entry in the requested direction. The page load and the running translator
	 * are stopped and switch blocks reset before the engine receives the word.
	 */
	public synchronized void showWord(WordItem word) {
	    if (word != null) {
			if (webView != null) {
				webView.stopLoading();
			}
			stopActiveDictionary();
			refreshSwitchBlocks();
	        session.updateWordItem(word);
	    }
	}

	private void stopActiveDictionary() {
		if (session.getTranslator() != null) {
			session.getTranslator().stop();
		}
	}

	private void refreshSwitchBlocks() {
		if (switchListener != null) {
			switchListener.onReset();
		}
	}

	public final void loadTranslation (String data) {
		showTranslation(webView, data);
	}

	public abstract View createView();
	public abstract boolean isReady();
	public abstract void loadArticle(WordItem item, String productId, String data, ArticleListener articleListener);
	public abstract void loadDictionary(String data, ArticleListener articleListener);
	public abstract void loadWord(WordItem item);
	public abstract void loadPage(int href, String _name);
	public abstract void onSwitchBlockInfo(JSONObject json);
	public abstract void refresh();
	protected void onSwipe(boolean forward) {}

	public final void setCurrentWord(WordItem currentWord) {
        this.currentWord = currentWord;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

	public final boolean isActive() {
		return active;
	}

	/**
	 * Subclasses must override pronounce and showMorphology; calling the base versions throws.
	 */
	public void pronounce() {
        throw new IllegalAccessError();
	}

	public void showMorphology() {
        throw new IllegalAccessError();
	}

	/**
	 * Stops any load and blanks the page with empty HTML under the shdd:/clear base URL.
	 */
	public static void clearView(WebView view) {
		view.stopLoading();
		view.loadDataWithBaseURL("shdd:/clear", "", "text/html", null, null);
	}

	/**
	 * Clears the web view's own back history, then loads the HTML under shdd:/translation, the
	 * base the self-link branch of handleUrl appends anchors to.
	 */
	public static void showTranslation(WebView webView, String data) {
		webView.clearHistory();
		webView.loadDataWithBaseURL("shdd:/translation", data, "text/html", null, null);
	}

	/**
	 * Returns true for every scheme it knows, even when the action ends up skipped, and false for
	 * any other, including https. Every scheme except table first stops the running translator.
	 */
	public final boolean handleUrl(String url) {
		final Uri uri = Uri.parse(url);
		final String scheme = uri.getScheme();
		if (!scheme.equals("table")) {
			stopActiveDictionary();
		}
		// The first path segment is read as a number, so dict:/3?lang=7#cat gives 3. It stays 0
		// when there is no segment or it is not numeric.
		int langId = 0;
		try {
			langId = Integer.parseInt(uri.getPathSegments().get(0));
		} catch (Exception ignored) {
		}
		if (scheme.equals("dict")) {
			final String shortLang = uri.getQueryParameter("lang");
			final Dictionary dict = session.getDefaultDictionary();
			// The default dictionary switches to list langId before the word is handled.
			dict.selectList(langId);
			// URL-decoding turns %20 and + into spaces.
			final String word = URLDecoder.decode(uri.getFragment());
			// Branding decides whether the link is followed at all. Compact builds pass the word
			// to the ApiClient fragment. Others run a query translation with args from createState
			// and reset switch blocks only when it succeeds.
			if (BrandConfig.getInstance().shouldHandleLink(shortLang, word, currentWord)) {
                if (BrandConfig.getInstance().isCompact()) {
                    apiClient.startTranslation(word);
                } else {
                    final TranslateArgs args = createState();
                    final boolean success = session.translateFromQuery(word, shortLang, args);
                    if (success) {
                        refreshSwitchBlocks();
                    }
                }
            }
	    	return true;
	    } else if (scheme.equals("sound")) {
			// The id query value is passed with langId to the engine controller.
			final int index = Integer.valueOf(uri.getQueryParameter("id"));
	    	session.loadDataForDictionary(langId, index);
	    	return true;
	    } else if (scheme.equals("extsnd")) {
            // The query key is spelled extDixtId, and links must use that exact name.
            final String externalDictId = uri.getQueryParameter("extDixtId");
	    	openExternalDictionary(activity, session, uri, langId, externalDictId);
	    	return true;
	    } else if (scheme.equals("link")) {
			final boolean self = Boolean.parseBoolean(uri.getQueryParameter("self"));
			final String fragment = uri.getFragment();
			// A swipe parameter takes precedence: only the value forward swipes forward, and any
			// other value swipes back.
			if (uri.getQueryParameter("swipe") != null) {
				onSwipe("forward".equals(uri.getQueryParameter("swipe")));
			} else if (self) {
				// Loads the bare anchor before the target anchor, so the second load always
				// changes the URL, even when the same anchor is clicked twice.
				webView.loadUrl("shdd:/translation" + "#");
				webView.loadUrl("shdd:/translation" + "#" + fragment);
			} else {
                final String word = TextUtils.isEmpty(fragment) ? null : URLDecoder.decode(fragment);
                // For example, link:/2?id=15&type=1#word gives list 2, entry 15, the LinkType at
                // index 1 and label word. A negative list or entry, or no engine listener, ends
                // the link quietly.
                final int id = Integer.parseInt(uri.getQueryParameter("id"));
                if (langId < 0 || id < 0) {
                    return true;
                }
                if (session.getListener() == null) {
                    return true;
                }
                // On tablets, a list the engine knows is sent as an engine message instead of an
                // article state.
                if (ScreenLayoutUtils.isTablet() && session.getEngine().getDictionaryLists().contains(langId)) {
                    session.sendMessageFor(null, langId, id);
                    return true;
                }
                try {
                    ListLinkState articleState = new ListLinkState(LinkType.values()[Integer.parseInt(uri.getQueryParameter("type"))], langId, id, word);
                    // A PATH link stays a path only if every path for the entry is valid;
                    // otherwise it opens as an ARTICLE with the same list, entry and label.
                    if (articleState.type == LinkType.PATH) {
                        final Dictionary dict2 = session.getDictionary(articleState.listId);
                        // Saves the dictionary's current path so the finally block can restore the
                        // list selection after the check, even if the check throws.
                        final LinkedList path = dict2.getCurrentPath();
                        try {
                            dict2.selectWordIndex(-1);
                            if (!dict2.allIdsValid(dict2.getPathsForList(articleState.entryId))) {
                                articleState = new ListLinkState(LinkType.ARTICLE, articleState.listId, articleState.entryId, articleState.label);
                            }
                        } finally {
                            dict2.selectWordIndex(-1).selectLists(path);
                        }
                    }

                    session.getListener().showTranslation(articleState);
                } catch (Exception e) {
                    new Exception("Can't open link: " + uri, e).printStackTrace();
                }
            }
			return true;
	    } else if (scheme.equals("info")) {
	    	final String token = uri.getFragment();
	    	// The fragment is passed as the message token for list langId.
	    	EngineController.showMessage(session, langId, token);
	    	return true;
	    } else if (scheme.equals("image")) {
			activity.startActivity(new Intent(activity, TranslationImageActivity.class)
					.putExtra("w", activity.getAppMode())
					.putExtra("tag", "img")
					.putExtra("url", new Uri.Builder().scheme("http").encodedAuthority(uri.getAuthority()).encodedPath(uri.getPath()).build().toString()));
			return true;
	    } else if (scheme.equals("extimage")) {
	    	// Strips a leading slash and a .jpg ending, so /pic12.jpg gives pic12.
	    	String s = uri.getPath();
	    	if (s.startsWith("/")) {
				s = s.substring(1);
			}
			if (s.endsWith(".jpg")) {
				s = s.substring(0, s.length() - 4);
			}
			final String imageName = s;

			TMetadataExtKey.parse(imageName);

			final Dictionary2 dictionary = LaunchApplication.getCurrentProduct();
			// Picture content counts as present only when it is downloaded or bundled in assets;
			// demo builds check the demo picture type.
			final DictionaryStatus dictionaryState = DownloadManager.getInstance().getDownloadState(dictionary, LaunchApplication.isDemo() ? DictionaryType.DEMO_PICT : DictionaryType.PICT);
			if (EnumSet.of(DictionaryStatus.DOWNLOADED, DictionaryStatus.ASSETS).contains(dictionaryState)) {
				activity.startActivity(new Intent(activity, TranslationImageActivity.class)
						.putExtra("w", activity.getAppMode())
						.putExtra("tag", "extimage")
						.putExtra("url", new Uri.Builder().scheme("http").encodedAuthority(uri.getEncodedAuthority()).encodedPath(uri.getEncodedPath()).build().toString()));
			} else if (BrandConfig.getInstance().showsMissingImageDialog()) {
                // When pictures are missing and branding allows it, an error dialog is shown whose
                // callback runs ManageDictionariesTask.
                Dialogs.showErrorWithCallback(activity, DictionaryUtils.getLocalizedString("missing_ext_img"), new ManageDictionariesTask(this));
			}
	    	return true;
	    } else if (scheme.equals("table")) {
			// The path without its leading slash becomes the url extra, so table:/t5 gives t5.
			activity.startActivity(new Intent(activity, TranslationImageActivity.class)
					.putExtra("w", activity.getAppMode())
					.putExtra("tag", "table")
					.putExtra("url", uri.getPath().substring(1)));
	    	return true;
	    } else if (scheme.equals("mailto")) {
			final Intent intent = BrandConfig.getInstance().createMailIntent(activity, url);
			// Started only when some activity can take the intent, so without a mail app the link
			// is just consumed.
			if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            }
			return true;
	    } else if (scheme.equals("http")) {
			// The whole URL is decoded before it is opened.
			IntentHelper.openUrl(activity, URLDecoder.decode(url));
			return true;
        } else if (scheme.equals("startrecord")) {
            // The authority is the recording's tag. The page hears of it through onRecordClick
            // only when the recorder reports the start succeeded.
            if (recorder.startRecording(uri.getAuthority())) {
                final String name = uri.getAuthority();
                if (webView != null) {
                    webView.loadUrl("javascript:onRecordClick(" + jsString(name) + ")");
                }
            }
            return true;
        } else if (scheme.equals("stoprecord")) {
            // The page is notified before the recorder is stopped; the stopplay branch keeps the
            // same order.
            stopRecord(uri.getAuthority());
            recorder.stopRecording();
            return true;
        } else if (scheme.equals("startplay")) {
            // As with recording, onPlayClick is sent only when playback actually starts.
            if (recorder.playRecording(uri.getAuthority())) {
                final String name = uri.getAuthority();
                if (webView != null) {
                    webView.loadUrl("javascript:onPlayClick(" + jsString(name) + ")");
                }
            }
            return true;
        } else if (scheme.equals("stopplay")) {
            stopPlay(uri.getAuthority());
            recorder.stopPlayback();
            return true;
        }
	    return false;
	}


	/**
	 * Hook for subclasses to supply the args of query translations started from dict links; the
	 * base returns a fresh default TranslateArgs.
	 */
	protected TranslateArgs createState() {
        return new TranslateArgs();
    }

	public final void reloadContent() {
		clearView(webView);
	}

	public final void moveNext() {
		// Pushes the current word, which may be null, onto history for later goBack and goForward.
		SearchSession.push(history, currentWord);
	}

	public final boolean hasPrevious() {
		return history.hasBack();
	}

	public final void goBack() {
        // The restored word passes through prepareWord, so a favourite whose folder no longer maps
        // loses its favourite mode before it is shown.
        showWord(prepareWord((WordItem) SearchSession.back(history)));
	}

	public final ArticleListener getArticleListener() {
		return articleListener;
	}

	public final boolean hasNext() {
		return history.hasForward();
	}

	public final void goForward() {
        showWord(prepareWord((WordItem) SearchSession.forward(history)));
	}

	public final void cancelRecording() {
        if (recorder != null) {
            recorder.reset();
        }
    }

	public final void releaseSpeech() {
		// Only closes the connector; the table object is kept, so a later prepareWord reopens it.
		if (favoritesTable != null && favoritesTable.isOpen()) {
			favoritesTable.closeConnector();
		}
	}

	public final WordItem getCurrentWord() {
		return currentWord;
	}

	/**
	 * Called from handleUrl and, through PlaybackCallback, when the recorder times out; the tag is
	 * escaped with jsString.
	 */
	public final void stopRecord(String tag) {
        if (webView != null) {
            webView.loadUrl("javascript:onStopRecordClick(" + jsString(tag) + ")");
        }
	}

	public final void stopPlay(String tag) {
        if (webView != null) {
            webView.loadUrl("javascript:onStopPlayClick(" + jsString(tag) + ")");
        }
	}

    /**
     * Builds a single-quoted JavaScript string literal. ASCII letters and digits are kept, and
     * every other char becomes a backslash-u escape of four lowercase hex digits, so no value can
     * close the literal inside a javascript: URL. For example, a space is written as hex 0020 and
     * an apostrophe as 0027, and a null value yields the literal text null.
     */
    private static String jsString(String value) {
        final String text = String.valueOf(value);
        final StringBuilder sb = new StringBuilder(text.length() + 2);
        sb.append('\'');
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            if (c < 128 && Character.isLetterOrDigit(c)) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    public final void clearTouchListener() {
		webView.setOnTouchListener(null);
	}

    /**
     * While set, the web view receives no touches at all; clearTouchListener restores normal
     * handling.
     */
    public final void setTouchBlocker() {
		webView.setOnTouchListener(new ConsumeTouchListener(this));
	}

    public final void switchStateInfo(String data) {
		// Null data sends nothing to the page.
		if (data != null) {
			webView.loadUrl("javascript:OnSwitchStateInfoRequested(" + jsString(data) + ")");
		}
	}

    public final void switchBlocks(String blockId) {
		// Null or empty ids call SwitchBlocks with no argument; otherwise the escaped id is
		// passed.
		if (TextUtils.isEmpty(blockId)) {
			webView.loadUrl("javascript:SwitchBlocks()");
		} else {
			webView.loadUrl("javascript:SwitchBlocks(" + jsString(blockId) + ")");
		}
	}

    public final void hideBlocks() {
		webView.loadUrl("javascript:HideBlocks()");
	}

    public final void showBlocks() {
        webView.loadUrl("javascript:ShowBlocks()");
    }

    public final void scrollToHighlight() {
		webView.loadUrl("javascript:scrollToFirstHighLight()");
	}

    /**
     * Enables JavaScript and registers a new JsBridge as the page's Android object. It then
     * installs the article web view client and applies the system font scale and a minimum font
     * size. Each call adds a fresh bridge, as switchWebView relies on.
     */
    public final void setUpWebView() {
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsBridge(TranslationView.this), "Android");
        webView.setFocusableInTouchMode(false);
        webView.setFocusable(true);
        setupWebViewClient();

        applyFontScale(activity, webView);
        setMinimumFont(webView);
    }

    /** Moves the translation onto another web view and sets that view up. */
    protected final void switchWebView(WebView view) {
        webView = view;
        setUpWebView();
    }

    /** Shows a message of the engine to the user. */
    public final void showMessage(int code, String text) {
        AppUtils.showMessageToast(activity, text);
    }

    @SuppressLint("NewApi")
    public static void applyFontScale(Context context, WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            final float fontScale = context.getResources().getConfiguration().fontScale;
            // Zoom is the font scale in percent, so a scale of 1.5 gives 150.
            webView.getSettings().setTextZoom((int) (fontScale * 100));
        }
    }

    public static void setMinimumFont(WebView webView) {
        // A minimum of 1 lets the page's own small font sizes stand instead of being raised.
        webView.getSettings().setMinimumFontSize(1);
    }

    public final void setupWebViewClient() {
        webView.setWebViewClient(new ArticleWebViewClient(this));
    }

    /**
     * Plays the sound for the link's decoded fragment word from an external dictionary. The id is
     * looked up as a demo or full dictionary type of the current product, and an unknown id does
     * nothing. If that type is downloaded or bundled, the id's four characters are packed into an
     * int, byte-reversed, and used to select the sound through the engine. Otherwise, only when
     * branding is online, the sound is played through SlovoSoundClient; in any other case nothing
     * happens.
     */
    public static void openExternalDictionary(ActionBarActivity activity, EngineController session, Uri uri, int languageId, String externalDictionaryId) {
        final Dictionary2 dictionary2 = LaunchApplication.getCurrentProduct();
        final String word = URLDecoder.decode(uri.getFragment());
        final DictionaryType dt = LaunchApplication.isDemo() ? DictionaryType.findDemoType(dictionary2,
                externalDictionaryId) : DictionaryType.findType(dictionary2, externalDictionaryId);
        if (dt == null) {
            return;
        }
        final DictionaryStatus dictionaryState = DownloadManager.getInstance().getDownloadState(dictionary2, dt);
        if (EnumSet.of(DictionaryStatus.DOWNLOADED, DictionaryStatus.ASSETS).contains(dictionaryState)) {
            // if external dictionary is downloaded
            int extId = AppUtils.packFourChars(externalDictionaryId);
            extId = AppUtils.reverseBytes(extId);
            session.selectSoundByWord(extId, word);
        } else if (BrandConfig.getInstance().isOnline()) {
            // if external dictionary is not downloaded, but branding allows playing it anyway
            SlovoSoundClient.playSound(activity, languageId, externalDictionaryId, word);
        }
    }
}
