/*
 * Runs a flashcard quiz for the current flashcard set. It builds a CardQueue from the manager's
 * cards, or from a saved QuizSnapshot plus stored card ids. It renders each card's front in webOne
 * and loads the back through FlashCard.loadBack. The positive and negative buttons record the
 * answer, persist it and advance to the next card. When the queue has no next card, webOne shows
 * the queue's result HTML and the status becomes COMPLETE. Both WebViews share one JavaScript
 * bridge, and a main-thread Handler delays the progress-bar task. Instance state is written under
 * three bundle keys that onCreateView reads back.
 */
package tr.com.velriza.dictionaries.flashcard.ui;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.WordItem;
import com.evrivo.widget.FlipAnimation;

import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.ThemeChooser;
import tr.com.velriza.dictionaries.flashcard.FlashCardLoader;
import tr.com.velriza.dictionaries.flashcard.FlashcardManager;
import tr.com.velriza.dictionaries.flashcard.model.CardEntry;
import tr.com.velriza.dictionaries.flashcard.model.CardKind;
import tr.com.velriza.dictionaries.flashcard.quiz.CardListener;
import tr.com.velriza.dictionaries.flashcard.quiz.CardQueue;
import tr.com.velriza.dictionaries.flashcard.quiz.CardSide;
import tr.com.velriza.dictionaries.flashcard.quiz.CardState;
import tr.com.velriza.dictionaries.flashcard.quiz.FlashCard;
import tr.com.velriza.dictionaries.flashcard.quiz.QuizSnapshot;

public class FCQuizFragment extends Fragment implements View.OnClickListener, CardListener {

    /**
     * IN_PROGRESS while cards remain; set to COMPLETE by showNextCard once the queue is exhausted,
     * and saved and restored across recreation.
     */
    private QuizStatus status;
    CardQueue queue;
    FlashCard card;
    WordItem currentItem;
    private FlashCardLoader loader;
    String html;
    CardRenderer renderer;
    CardPresenter cardView;
    Animation fadeIn;
    private Animation fadeOut;
    Animation fadeLong;
    private View root;
    View bullets;
    View cardFrame;
    WebView webOne;
    WebView webTwo;
    MenuItem soundItem;
    private MenuItem deleteItem;
    View progressBar;
    private boolean cardShown;
    boolean progressShown;
    Bundle savedState;
    private JsBridge bridge;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * creates the fragment.
     */
    private Handler handler = new Handler();

    /**
     * Posted with a 500 ms delay by showCard and cancelled by hideProgressBar, so at most one
     * pending copy exists at a time.
     */
    private Runnable hideProgressTask = new HideProgressTask(this);

    private Animation.AnimationListener animListener = new AnimEndListener(this);

    /**
     * Package-visible so helper classes can chain the back-side fade; it is not attached anywhere
     * in this class.
     */
    Animation.AnimationListener flipListener = new BackFadeListener(this);

    /**
     * Only one JsBridge instance is created, and it is exposed as "Android" to page scripts in
     * both WebViews.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setupWebView(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);

        if (this.bridge == null) {
            this.bridge = new JsBridge(this, (byte) 0);
        }

        webView.addJavascriptInterface(this.bridge, "Android");
    }

    private void showCard(FlashCard card) {
        // requestFront returns whether the card could be shown right away; cardShown keeps that
        // result.
        this.cardShown = card.requestFront(this);
        if (!cardShown) {
            // The task is removed before it is reposted, so repeated calls leave only one pending
            // run, 500 ms after the latest call.
            handler.removeCallbacks(hideProgressTask);
            progressShown = false;
            handler.postDelayed(hideProgressTask, 500);
            setDeleteEnabled(false);
        }
    }

    // Resumes the saved quiz, or moves on to the next card when there is nothing to resume.
    static void restoreState(FCQuizFragment fragment, Bundle bundle) {
        if (bundle == null) {
            fragment.showNextCard();
        } else {
            fragment.webOne.setVisibility(View.VISIBLE);
            fragment.webTwo.setVisibility(View.INVISIBLE);
            // A restored queue with no cards falls through to showNextCard, which then takes its
            // no-next-card branch.
            if (fragment.queue.getCards().isEmpty()) {
                fragment.showNextCard();
            } else {
                fragment.card = fragment.queue.current();
                switch (fragment.card.getState()) {
                    case WAIT_FOR_SHOW:
                    case SHOWING_FRONT_SIDE:
                        fragment.showCard(fragment.card);
                        break;
                    case SHOWING_BACK_SIDE:
                        fragment.showBackSide();
                        break;
                    // Returns early because showNextCard has already loaded the item and the sound
                    // state for the following card.
                    case COMPLETE:
                        fragment.showNextCard();
                        return;
                    default:
                        break;
                }
                // Also runs for the default state, which only reloads the item and the animation
                // without rendering anything.
                fragment.currentItem = fragment.loadCurrentItem();
                fragment.updateSoundVisibility(true);
                fragment.cardView.animateState(fragment.card.getState(), fragment.fadeIn);
            }
        }
    }

    /**
     * Order matters here: the item's statistics and the COMPLETE state are set before save(), so
     * the stored data includes this answer before showNextCard replaces card. For example, an item
     * shown 3 times with 2 correct, answered wrongly, ends at 4 shown and 2 correct, with
     * lastShown set to the current time.
     */
    private void recordAnswer(boolean correct) {
        card.setAnswer(correct);
        card.getItem().setLastShown(System.currentTimeMillis());
        card.getItem().incrementShown();
        if (correct) {
            card.getItem().incrementCorrect();
        }
        card.setState(CardState.COMPLETE);
        cardView.getView().setVisibility(View.INVISIBLE);
        setDeleteEnabled(false);
        LaunchApplication.getInstance().getEngineController().getCurrentFlashcard().save();
        showNextCard();
    }

    private void applyTheme() {
        ThemeChooser themeChooser = BrandConfig.getInstance().getEngineHolder();
        if (themeChooser != null) {
            themeChooser.applyBackground(true, root);
        }
    }

    /**
     * The sound action is shown only when every condition holds. There must be a current item with
     * a source id other than -1, it must have pronunciation, sound must not be disabled by
     * branding, and the item must allow playback. Passing false hides the action in all cases.
     * soundItem must already have been set by onCreateOptionsMenu.
     */
    final void updateSoundVisibility(boolean visible) {
        soundItem.setVisible(visible && currentItem != null && currentItem.getSourceId() != -1 && currentItem.hasPronunciation() 
        		&& !BrandConfig.getInstance().isSoundDisabled() && currentItem.shouldPlaySound());
    }

    final void showNextCard() {
        // Clears any leftover flip from the turn button, so the new card starts unrotated with
        // webOne in front.
        cardFrame.clearAnimation();
        webTwo.setVisibility(View.INVISIBLE);
        webOne.setVisibility(View.VISIBLE);
        if (queue.hasNext()) {
            card = queue.next();
            currentItem = loadCurrentItem();
            updateSoundVisibility(true);
            showCard(card);
        } else {
        	// End of the queue: the renderer's front client is detached and card and item are
        	// cleared, so sound and delete stay off on the result screen.
        	renderer.setFrontClient(null);
            card = null;
            currentItem = null;
            updateSoundVisibility(false);
            
            if (queue.getCards().isEmpty()) {
                cardView.getView().setVisibility(View.INVISIBLE);
            } else {
                cardView.animateState(CardState.COMPLETE, fadeIn);
            }
            setDeleteEnabled(false);
            status = QuizStatus.COMPLETE;
            CardQueue queue1 = queue;
            // The WebViewClient is removed first so the result page is not handled by the last
            // card's FrontClient.
            webOne.setWebViewClient(null);
            String htmlTemplate = queue1.getResultHtml();
            html = htmlTemplate;
            webOne.loadDataWithBaseURL("card://", htmlTemplate, "text/html", "utf-8", null);
            webOne.startAnimation(fadeLong);
        }
    }

    /**
     * Swaps the icon as well as the enabled flag, so the disabled look does not depend on how the
     * menu renders disabled items. deleteItem is only available after onCreateOptionsMenu.
     */
    final void setDeleteEnabled(boolean enabled) {
        this.deleteItem.setEnabled(enabled);
        this.deleteItem.setIcon(DictionaryUtils.resolveResourceId(this.getActivity(),
                enabled ? R.drawable.icn_delete : R.drawable.icn_delete_dis));
    }

    final WordItem loadCurrentItem() {
        CardEntry entry;

        // Cards of kind MANY_CARDS_FOR_ARTICLE take the entry from the shown item; every other
        // kind uses the flashcard's own entry. The entry's dictionary id, list index and word
        // index then locate the WordItem.
        if (CardKind.MANY_CARDS_FOR_ARTICLE == this.card.getFlashCard().getKind()) {
            entry = this.card.getItem().getEntry();
        } else {
            entry = this.card.getFlashCard().getEntry();
        }

        WordItem wordItem = LaunchApplication.getInstance().getEngineController().getDictionary(entry.dictionaryId)
                .selectList(entry.listIndex).buildItemWithOptions(null, entry.wordIndex, false, true);
        return wordItem;
    }

    /**
     * The front client is detached from the renderer before the back side loads, and a
     * FlipCallback is passed as the listener.
     */
    final void showBackSide() {
    	renderer.setFrontClient(null);
        this.card.loadBack(new FlipCallback(this));
    }

    /**
     * Hides the bar at once. The fade-out animation plays only if progressShown was true, and the
     * flag is then reset.
     */
    final void hideProgressBar() {
        handler.removeCallbacks(hideProgressTask);
        progressBar.setVisibility(View.INVISIBLE);

        if (progressShown) {
            progressShown = false;
            progressBar.startAnimation(fadeOut);
        }

    }

    public final QuizStatus getStatus() {
        return this.status;
    }

    /**
     * Runs for both sides. Only a FRONT result loads webOne, moves the card to SHOWING_FRONT_SIDE
     * and starts loading the back with the same FrontClient as listener. Every call gives webTwo a
     * fresh BackClient.
     */
    @Override
    public final void onCardReady(String htmlText, CardSide cardSide, FlashCard quizCard) {
        hideProgressBar();

        if (cardSide.equals(CardSide.FRONT)) {
            FrontClient frontClient = new FrontClient(this, (byte) 0);
            this.webOne.setWebViewClient(frontClient);
            this.webOne.loadDataWithBaseURL("card://", htmlText, "text/html", "utf-8",
                    null);
            this.html = htmlText;
            quizCard.setState(CardState.SHOWING_FRONT_SIDE);
            this.renderer.setFrontClient(frontClient);
            quizCard.loadBack(frontClient);
        }

        this.webTwo.setWebViewClient(new BackClient(this, (byte) 0));
    }

    @Override
    public void onClick(View view) {
        // Every button is ignored when FCMainActivity.handleQuizGuard returns false.
        if (!FCMainActivity.handleQuizGuard((ActionBarActivity) getActivity())) {
            return;
        }
        
        switch (view.getId()) {
            case R.id.btn_positive_quiz: {
                recordAnswer(true);
                break;
            }
            case R.id.btn_negative_quiz: {
                recordAnswer(false);
                break;
            }
            case R.id.btn_turn_card_quiz: {
            	// The flip pivots on the frame centre, with depth 0.7 times its width. For a
            	// 400x600 frame, the pivot is (200, 300) and the depth is 280. The animation turns
            	// 0 to 90 degrees in 300 ms, and fillAfter holds the edge-on pose for
            	// TurnAnimListener.
            	float cx = cardFrame.getWidth() / 2.f;
            	float cy = cardFrame.getHeight() / 2.f;
            	float z = 0.7f * cardFrame.getWidth();
                FlipAnimation flipAnim = new FlipAnimation(0, 90, cx, cy, z, true);
                flipAnim.setDuration(300);
                flipAnim.setFillAfter(true);
                flipAnim.setInterpolator(new AccelerateInterpolator());
                TurnAnimListener flipAnimListener = new TurnAnimListener(this, (byte) 0);
                flipAnim.setAnimationListener(flipAnimListener);
                cardFrame.startAnimation(flipAnim);
                
                setDeleteEnabled(false);

                break;
            }
            // Restarts the same cards, built from the old queue, with a new presenter, renderer
            // and loader. It mirrors the setup done at the end of onCreateView.
            case R.id.btn_repeat_quiz: {
                savedState = null;
                cardView = new CardPresenter(this, root);
                cardView.setState(CardState.WAIT_FOR_SHOW);
                cardView.getView().setVisibility(View.INVISIBLE);
                queue = new CardQueue(this.queue);
                status = QuizStatus.IN_PROGRESS;
                renderer = new CardRenderer(root, queue);
                webOne.loadDataWithBaseURL("card://", "", "text/html", "utf-8", null);
                // Any running loader is cancelled before a new one is started for the new queue.
                if (loader != null) {
                    loader.cancel();
                }
                loader = FlashCardLoader.restart();
                loader.loadFull(this.queue.getCards());
                cardFrame.setVisibility(View.INVISIBLE);

                fadeIn.setAnimationListener(this.animListener);
                bullets.setVisibility(View.INVISIBLE);
                bullets.startAnimation(fadeIn);
                cardFrame.startAnimation(fadeIn);
                
                break;
            }
            default:
                //ignore
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Nothing is redrawn once the quiz is complete.
        if (status == QuizStatus.COMPLETE) {
            return;
        }
        if (card == null) {
            // With no card yet, the fade-in end handler is invoked directly, as if the entry
            // animation had just finished.
            animListener.onAnimationEnd(fadeIn);
        } else {
            // Only the back side is rebuilt: the flip is cleared, webOne is made visible again,
            // and the back is reloaded.
            if (card.getState() == CardState.SHOWING_BACK_SIDE) {
                webOne.setVisibility(View.VISIBLE);
                webTwo.setVisibility(View.INVISIBLE);
                cardFrame.clearAnimation();
                showBackSide();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.flashcard_quiz, menu);
        soundItem = menu.findItem(R.id.sound);
        deleteItem = menu.findItem(R.id.delete);
        // Delete starts disabled until a card becomes available for it.
        setDeleteEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup parent,
                             @Nullable Bundle savedInstanceState) {
        this.savedState = savedInstanceState;
        
        setHasOptionsMenu(true);
        fadeIn = AnimationUtils.loadAnimation(this.getActivity(), R.anim.fade_in);

        // Loaded as a separate instance so the longer duration applies only to the result-page
        // fade, not to fadeIn.
        fadeLong = AnimationUtils.loadAnimation(this.getActivity(), R.anim.fade_in);
        fadeLong.setDuration(getResources().getInteger(R.integer.flashcard_long_fade_duration));
        fadeOut = AnimationUtils.loadAnimation(this.getActivity(), R.anim.fade_out);

        this.root = layoutInflater.inflate(R.layout.mflashcard_exercise_view, parent, false);
        bullets = root.findViewById(R.id.quiz_panel_bullets);

        progressBar = root.findViewById(R.id.progressBar);

        this.cardView = new CardPresenter(this, this.root);
        this.cardView.setState(CardState.WAIT_FOR_SHOW);
        this.cardView.getView().setVisibility(View.INVISIBLE);

        this.cardFrame = root.findViewById(R.id.card_frame);
        int backgroundColor = Color.parseColor("#f3f3f3");

        this.webOne = (WebView) this.root.findViewById(R.id.card_webview_one);
        this.setupWebView(this.webOne);
        this.webOne.setBackgroundColor(backgroundColor);

        // Software layers are set from API 11, where setLayerType is available.
        if (Build.VERSION.SDK_INT >= 11) {
            this.webOne.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        this.webTwo = (WebView) this.root.findViewById(R.id.card_webview_two);
        this.setupWebView(this.webTwo);
        this.webTwo.setBackgroundColor(backgroundColor);

        if (Build.VERSION.SDK_INT >= 11) {
            this.webTwo.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        this.savedState = savedInstanceState;

        // A fresh start uses all of the manager's cards. A restore rebuilds the queue from the
        // snapshot and the ids saved in onSaveInstanceState, in the same order.
        if (this.savedState == null) {
            FlashcardManager manager = LaunchApplication.getInstance().getEngineController().getCurrentFlashcard();

            this.queue = new CardQueue(manager.getCards());
            this.status = QuizStatus.IN_PROGRESS;

        } else {
            QuizSnapshot quizSnapshot = (QuizSnapshot) savedState.getSerializable("STATE_KEY_QUIZ");
            long[] ids = savedState.getLongArray("STATE_KEY_CARD_BOX_IDS");

            FlashcardManager flashcardManager = LaunchApplication.getInstance().getEngineController().getCurrentFlashcard();

            this.queue = new CardQueue(quizSnapshot, flashcardManager.getCardsByIds(ids));
            this.status = (QuizStatus) this.savedState.getSerializable("STATE_KEY_FRAGMENT_STATE");
        }

        this.renderer = new CardRenderer(this.root, this.queue);
        // Both WebViews start blank; the card frame stays hidden until fadeIn's listener runs.
        this.webOne.loadDataWithBaseURL("card://", "", "text/html", "utf-8", null);
        this.webTwo.loadDataWithBaseURL("card://", "", "text/html", "utf-8", null);
        this.loader = FlashCardLoader.restart();
        this.loader.loadFull(this.queue.getCards());
        this.cardFrame.setVisibility(View.INVISIBLE);

        this.fadeIn.setAnimationListener(this.animListener);
        this.bullets.setVisibility(View.INVISIBLE);
        this.bullets.startAnimation(this.fadeIn);
        this.cardFrame.startAnimation(this.fadeIn);

        this.applyTheme();
        return this.root;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;

        // Sound passes the current item to selectWord; delete asks for confirmation and hands the
        // result to DeleteCallback.
        if (item.getItemId() == soundItem.getItemId()) {
            LaunchApplication.getInstance().getEngineController().selectWord(this.currentItem);
        } else if (item.getItemId() == R.id.delete) {
            BrandConfig.getInstance().confirmDeleteFlashcards(getActivity(), new DeleteCallback(this));
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The loader is cancelled before the state is saved.
        this.loader.cancel();
        super.onSaveInstanceState(outState);
        outState.putSerializable("STATE_KEY_QUIZ", this.queue.getSnapshot());
        outState.putSerializable("STATE_KEY_FRAGMENT_STATE", this.status);

        // Ids are stored in queue order, one per card, and onCreateView passes them back to
        // getCardsByIds.
        long[] values = new long[this.queue.getCards().size()];
        int index = 0;

        for (FlashCard card : this.queue.getCards()) {
            values[index++] = card.getFlashCard().getId();
        }

        outState.putLongArray("STATE_KEY_CARD_BOX_IDS", values);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.applyTheme();
    }

}
