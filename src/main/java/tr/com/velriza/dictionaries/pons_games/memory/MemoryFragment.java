/*
 * Runs a memory game: each question and its answer are dealt face down onto random grid cells, and
 * the player turns up two cards at a time looking for pairs. Clicks drive a state machine and
 * start a flip-over animation; when it ends the faces swap and a flip-back plays, and when that
 * ends with two cards up the pair is checked. A matched pair is marked removed and flies away, and
 * once every card is removed a win screen replaces this fragment. Card state lives in each view's
 * CardTag, and grid positions are what gets saved and restored.
 */
package tr.com.velriza.dictionaries.pons_games.memory;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;
import tr.com.velriza.dictionaries.pons_games.YouWinFragment;
import tr.com.velriza.dictionaries.pons_games.alphabet_soup.AlphabetSoupFragment;
import tr.com.velriza.dictionaries.pons_games.profitest.ProfitestFragment;
import tr.com.velriza.dictionaries.pons_games.snake.SnakeFragment;
import tr.com.velriza.dictionaries.pons_games.wordcombination.WordcombinatorFragment;

public class MemoryFragment extends Fragment implements View.OnClickListener, Animation.AnimationListener {
    private static final String TAG = MemoryFragment.class.getSimpleName();

    private String[] questions;
    private String[] answers;
    private String question;
    private String answer;
    /**
     * One suffix text per pair; an empty string means no suffix is added to that pair.
     */
    private ArrayList prefixes;
    /**
     * One Boolean per pair: true puts the suffix on the question, false on the answer.
     */
    private ArrayList wayTranslations;
    /**
     * For pair i, the positions in cardViews of its question card and its answer card; these are
     * what onSaveInstanceState stores.
     */
    private int[] questionIndexes;
    private int[] answerIndexes;
    private int cardCount;
    private int rowCount;
    private int columnCount;
    /**
     * Maps each question card view to its answer card view, so a pair is found in either direction
     * with one lookup each.
     */
    private Map cardPairs = new HashMap(cardCount);
    /**
     * The face-up cards of the current turn, in the order they were turned.
     */
    View firstFlipped;
    View secondFlipped;
    /**
     * Cards a click has queued to flip; onClick fills them and onAnimationEnd clears them once the
     * flip-over finishes.
     */
    View revealedView;
    View hideFirst;
    View hideSecond;

    private static final String QUESTIONS_KEY = "questions";
    private static final String PREFIXES_KEY = "prefixes";
    private static final String WAYTRANSLATIONS_KEY = "waytranslations";
    private static final String ANSWERS_KEY = "answers";
    private static final String QUESTION_INDEXES_KEY = "questionIndexes";
    private static final String ANSWER_INDEXES_KEY = "answerIndexes";
    private static final String OPENEDVIEWS_INDEXES_KEY = "openedViewsIndexes";
    private static final String REMOVEDVIEWS_INDEXES_KEY = "removedViewsIndexes";

    /**
     * One of the MemoryState values; it only moves to TWO_FLIPPED from ONE_FLIPPED, and to WON
     * when every card is removed.
     */
    int flipState = MemoryState.IDLE;
    /**
     * Card views in row-major order, so a card at row r and column c sits at r * columnCount + c.
     */
    private List cardViews = new LinkedList();
    Random random = new Random();
    /**
     * Set false by onAnimationStart; a click or background tap while it is false is ignored.
     */
    boolean inputEnabled = true;
    private View rootView;
    /**
     * Screen sides in pixels regardless of orientation; they size the card text.
     */
    private int shortSide;
    private int longSide;
    Animation flipOverAnimation;
    private Animation flipBackAnimation;
    private Animation flyAwayAnimation;
    private float actionBarHeight;
    /**
     * Entry 0 is always this class, and its name is what the win screen receives.
     */
    Class[] gameClasses;

    /**
     * Draws random positions until it hits a card not yet in alreadyPicked, then records it. The
     * loop only ends while some card is still free, so the caller must ask for no more cards than
     * cardViews holds.
     */
    private View pickRandomCard( List alreadyPicked ) {
        int rndIndex;
        View tmpCard;
        do {
            rndIndex = random.nextInt( cardViews.size() );
            tmpCard = (View) cardViews.get( rndIndex );
        } while( alreadyPicked.contains( tmpCard ) );
        alreadyPicked.add( tmpCard );
        return tmpCard;
    }

    /**
     * Picks two cards per pair, 2 * cardCount in all, which is exactly the number of grid cells,
     * so every cell gets one card. Both cards of pair i get a tag with index i.
     */
    private void dealNewGame() {
        cardPairs.clear();
        questionIndexes = new int[cardCount];
        answerIndexes = new int[cardCount];

        LinkedList alreadyPicked = new LinkedList();
        View questionCard;
        View answerCard;

        for( int i = 0; i < cardCount; i++ ) {

            questionCard = pickRandomCard( alreadyPicked );
            answerCard = pickRandomCard( alreadyPicked );

            // Each card gets a fresh tag, so it starts face down and not removed.
            setCardContent( i, questionCard, questions[i] );
            setCardContent( i, answerCard, answers[i] );

            // Positions are stored so a restore can put the same texts on the same cells.
            questionIndexes[i] = cardViews.indexOf( questionCard );
            answerIndexes[i] = cardViews.indexOf( answerCard );
            cardPairs.put( questionCard, answerCard );
        }
    }

    /**
     * Replaces the view's tag, which also resets any face-up or removed flag that card had.
     */
    private void setCardContent( int index, View cardView, String cardText ) {
        cardView.setTag( new CardTag( index, cardText, cardView ) );
        TextView front = (TextView) cardView.findViewById( R.id.card_front_view );
        fitCardText( front, cardText, getActivity().getResources().getConfiguration() );
    }

    /**
     * Reads the pair texts, suffix list and side list from either the arguments or saved state;
     * the grid size is derived from the number of questions.
     */
    private void loadGameData( Bundle sourceBundle ) {

        questions = (String[]) sourceBundle.getSerializable( QUESTIONS_KEY );
        answers = (String[]) sourceBundle.getSerializable( ANSWERS_KEY );
        wayTranslations = (ArrayList) sourceBundle.getSerializable( WAYTRANSLATIONS_KEY );
        prefixes = (ArrayList) sourceBundle.getSerializable( PREFIXES_KEY );

        // Assumes prefixes and wayTranslations have at least as many entries as answers. The texts
        // saved in onSaveInstanceState already carry their suffix, so only the texts of the
        // arguments get it.
        for( int i = 0; i < answers.length; i++ ) {
            if( !( (String) prefixes.get( i ) ).equals( "" ) && sourceBundle == getArguments() ) {
                if( !(Boolean) wayTranslations.get( i ) ) {
                    answers[i] = answers[i].trim();
                    answers[i] += " (" + (String) prefixes.get( i ) + ")";
                } else {
                    questions[i] = questions[i].trim();
                    questions[i] += " (" + (String) prefixes.get( i ) + ")";
                }
            }
        }

        // Example: cardCount 6 on a tablet gives 4 columns and 3 rows, which is 12 cells.
        cardCount = questions.length;
        // A phone gives 2 * cardCount cells in 2 columns, and a tablet gives 4 * (cardCount / 2)
        // cells. With an odd cardCount on a tablet, 2 columns are used so every card has a cell.
        columnCount = ScreenLayoutUtils.isTablet() && cardCount % 2 == 0 ? 4 : 2;
        rowCount = columnCount == 4 ? cardCount / 2 : cardCount;
    }

    /**
     * Puts the text on a card front and sizes it to the screen. Spaces are turned into line breaks
     * only on tablets or outside landscape, and the view is set single-line when the words would
     * need too much height.
     */
    private void fitCardText( TextView frontTextView, String cardText, Configuration currentConfiguration ) {

        int lineCount = 1;
        if( ScreenLayoutUtils.isTablet() || currentConfiguration.orientation != Configuration.ORIENTATION_LANDSCAPE ) {
            if( cardText.contains( " " ) ) {
                String[] split = cardText.split( " " );
                // lineCount is the number of space-separated words, not the number of lines
                // produced below.
                lineCount = split.length;
                int longestWordLength = 0;
                for( int j = 0; j < split.length; j++ ) {
                    if( longestWordLength < split[j].length() ) {
                        longestWordLength = split[j].length();
                    }
                }
                // This first scan only decides whether the loop below runs at all.
                boolean breakSomeSpaces = false;
                for( int i = 0; i < cardText.length(); i++ ) {
                    if( cardText.charAt( i ) == ' ' && canBreakAt( cardText, i ) ) {
                        breakSomeSpaces = true;
                        break;
                    }
                }

                // Each pass breaks the first space that canBreakAt allows and restarts from the
                // beginning, until no space qualifies. Example: in "Guten Morgen lieber Freund"
                // only the space at 12 breaks, giving "Guten Morgen\nlieber Freund".
                while( breakSomeSpaces ) {
                    breakSomeSpaces = false;
                    for( int i = 0; i < cardText.length(); i++ ) {
                        if( cardText.charAt( i ) == ' ' && canBreakAt( cardText, i ) ) {
                            char[] ctArray = cardText.toCharArray();
                            ctArray[i] = '\n';
                            cardText = String.valueOf( ctArray );
                            breakSomeSpaces = true;
                            break;
                        }
                    }
                }
            }
        }
        frontTextView.setText( cardText );
        if( currentConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT ) {
            // Text size is a fixed share of the usable height; for example, longSide 1920 and an
            // action bar of 168 give 1752 / 40 = 43.8 px in portrait.
            frontTextView.setTextSize( TypedValue.COMPLEX_UNIT_PX, ( this.longSide - this.actionBarHeight ) / 40 );
        } else {
            frontTextView.setTextSize( TypedValue.COMPLEX_UNIT_PX, ( this.shortSide - this.actionBarHeight ) / 23 );
        }
        // The word count is tested against one fifth of the usable height; if getLineHeight were
        // 51 with 3 words, 51 * 3 * 1.1 = 168.3 stays under 1752 / 5 = 350.4.
        if( frontTextView.getLineHeight() * lineCount * 1.1 > ( ( currentConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT ? this.longSide : this.shortSide ) - this.actionBarHeight ) / 5 ) {
            frontTextView.setSingleLine( true );
        } else if( lineCount == 1 || ( !ScreenLayoutUtils.isTablet() && currentConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE ) ) {
            frontTextView.setSingleLine( true );
        } else {
            frontTextView.setSingleLine( false );
        }
    }

    /**
     * Shows the front or the back from the tag's faceUp flag. It runs halfway through a flip, when
     * the flip-over ends. Removed cards are left as they are.
     */
    private static void updateCardFace( CardTag cardTag ) {
        if( cardTag.removed ) {
            return;
        }

        View backView = cardTag.cardView.findViewById( R.id.card_back_view );
        View backFrameView = cardTag.cardView.findViewById( R.id.card_back_frame_view );
        View frontView = cardTag.cardView.findViewById( R.id.card_front_view );

        if( cardTag.faceUp ) {
            backView.setVisibility( View.INVISIBLE );
            backFrameView.setVisibility( View.INVISIBLE );
            frontView.setVisibility( View.VISIBLE );
        } else {
            backView.setVisibility( View.VISIBLE );
            backFrameView.setVisibility( View.VISIBLE );
            frontView.setVisibility( View.INVISIBLE );
        }
    }

    // A space becomes a line break only once enough text precedes it on the current line.
    private static boolean canBreakAt( String cardText, int i ) {

        // Breaking at any space before position 8 is refused.
        if( i < 8 ) {
            return false;
        }

        String cardTextBeforeNextSpace = cardText.substring( 0, i );
        if( cardTextBeforeNextSpace.contains( "\n" ) ) {
            // Finds the last newline in the whole text, not just the part before i. Since earlier
            // spaces are broken first, that newline normally lies before i. The break is allowed
            // only more than 9 characters after it, so a break at 12 refuses the space at 19.
            for( int j = cardText.length() - 1; j >= 0; j-- ) {
                if( cardText.charAt( j ) == '\n' ) {
                    if( i - j > 9 && i != j ) {
                        return true;
                    }
                    return false;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Rebuilds the deal from saved positions, not at random, so each text returns to its old cell.
     * It relies on cardViews having been built in the same row-major order as when saving.
     */
    private void restoreGameState( Bundle stateBundle ) {

        cardPairs.clear();
        questionIndexes = new int[cardCount];
        answerIndexes = new int[cardCount];
        questionIndexes = stateBundle.getIntArray( QUESTION_INDEXES_KEY );
        answerIndexes = stateBundle.getIntArray( ANSWER_INDEXES_KEY );

        for( int i = 0; i < cardCount; i++ ) {

            View questionCard = (View) cardViews.get( questionIndexes[i] );
            View answerCard = (View) cardViews.get( answerIndexes[i] );

            setCardContent( i, questionCard, questions[i] );
            setCardContent( i, answerCard, answers[i] );
            cardPairs.put( questionCard, answerCard );
        }

        // Saved face-up cards are shown face up at once, with no animation.
        int[] openedViewsIndexes = stateBundle.getIntArray( OPENEDVIEWS_INDEXES_KEY );

        for( int i = 0; i < openedViewsIndexes.length; i++ ) {
            CardTag tag = (CardTag) ( (View) cardViews.get( openedViewsIndexes[i] ) ).getTag();
            tag.faceUp = true;
            updateCardFace( tag );
        }

        flipState = MemoryState.IDLE;
        // One or two open cards bring back the matching mid-turn state, so the next click goes on
        // from it.
        if( openedViewsIndexes.length == 1 ) {
            flipState = MemoryState.ONE_FLIPPED;
            firstFlipped = (View) cardViews.get( openedViewsIndexes[0] );
        } else if( openedViewsIndexes.length == 2 ) {
            flipState = MemoryState.TWO_FLIPPED;
            firstFlipped = (View) cardViews.get( openedViewsIndexes[0] );
            secondFlipped = (View) cardViews.get( openedViewsIndexes[1] );
        }

        int[] removedViewsIndexes = stateBundle.getIntArray( REMOVEDVIEWS_INDEXES_KEY );

        // Matched cards stay in the grid as invisible cells, so the other cells keep their
        // positions.
        for( int i = 0; i < removedViewsIndexes.length; i++ ) {
            ( (CardTag) ( (View) cardViews.get( removedViewsIndexes[i] ) ).getTag() ).removed = true;
            ( (View) cardViews.get( removedViewsIndexes[i] ) ).setVisibility( View.INVISIBLE );
        }
        // When the saved state was taken with every pair already matched, the win screen is shown
        // straight away.
        if( allCardsRemoved() ) {
            flipState = MemoryState.WON;

            YouWinFragment yWin = new YouWinFragment();
            Bundle youWinBundle = new Bundle();
            youWinBundle.putString( "question", this.question );
            youWinBundle.putString( "answer", this.answer );
            youWinBundle.putSerializable( QUESTIONS_KEY, this.questions );
            youWinBundle.putSerializable( ANSWERS_KEY, this.answers );
            if( Build.VERSION.SDK_INT > 10 ) {
                youWinBundle.putInt( "game_number", 0 );
                youWinBundle.putString( "gameClass", gameClasses[0].getCanonicalName() );
            } else {
                youWinBundle.putInt( "game_number", 0 );
                youWinBundle.putString( "gameClass", gameClasses[0].getCanonicalName() );
            }
            yWin.setArguments( youWinBundle );
            getFragmentManager().beginTransaction().replace( R.id.fragment_pons_game, yWin ).commit();
        }
    }

    /**
     * Returns true for an empty card list too.
     */
    private boolean allCardsRemoved() {

        for( View tmpCard : (List<View>) cardViews ) {
            CardTag tag = (CardTag) tmpCard.getTag();
            if( tag.removed == false ) {
                return false;
            }
        }
        return true;
    }

    /**
     * Lists, in cardViews order, the position of every card whose tag is marked removed.
     */
    private int[] collectRemovedIndexes() {
        Vector removedViewsList = new Vector();
        for( View tmpCard : (List<View>) cardViews ) {
            CardTag tag = (CardTag) tmpCard.getTag();
            if( tag.removed ) {
                removedViewsList.add( (int) cardViews.indexOf( tmpCard ) );
            }
        }
        int[] removedViewsIndexes = new int[removedViewsList.size()];
        for( int i = 0; i < removedViewsIndexes.length; i++ ) {
            removedViewsIndexes[i] = (Integer) removedViewsList.get( i );
        }
        return removedViewsIndexes;
    }

    @Override
    public void onAnimationEnd( Animation animation ) {

        // The flip-over has turned the cards edge-on, so their faces are swapped here before the
        // flip-back runs. Input stays off, since the flip-back will re-enable it when it ends.
        if( animation == flipOverAnimation ) {
            if( revealedView != null ) {
                updateCardFace( (CardTag) revealedView.getTag() );
                revealedView.startAnimation( flipBackAnimation );
            }
            if( hideFirst != null ) {
                updateCardFace( (CardTag) hideFirst.getTag() );
                hideFirst.startAnimation( flipBackAnimation );
            }
            if( hideSecond != null ) {
                updateCardFace( (CardTag) hideSecond.getTag() );
                hideSecond.startAnimation( flipBackAnimation );
            }
            hideFirst = null;
            hideSecond = null;
            revealedView = null;
            return;
        } else if( ( animation == flipBackAnimation && flipState == MemoryState.TWO_FLIPPED ) ) {

            if( firstFlipped != null && secondFlipped != null ) {
                CardTag tag1 = (CardTag) firstFlipped.getTag();
                CardTag tag2 = (CardTag) secondFlipped.getTag();
                // A pair matches when either card maps to the other in cardPairs.
                if( firstFlipped != cardPairs.get( secondFlipped ) ) {
                    if( secondFlipped != cardPairs.get( firstFlipped ) ) {
                        boolean inArray = false;
                        // Otherwise the texts on both fronts are compared with each pair's
                        // question and answer, in either order, so cards with the same texts as a
                        // real pair also count.
                        for( int i = 0; i < answers.length; i++ ) {
                            if( ( (TextView) ( (CardTag) firstFlipped.getTag() ).cardView.findViewById( R.id.card_front_view ) ).getText().equals( answers[i] )
                                    && ( (TextView) ( (CardTag) secondFlipped.getTag() ).cardView.findViewById( R.id.card_front_view ) ).getText().equals( questions[i] )
                                    || ( (TextView) ( (CardTag) firstFlipped.getTag() ).cardView.findViewById( R.id.card_front_view ) ).getText().equals( questions[i] )
                                    && ( (TextView) ( (CardTag) secondFlipped.getTag() ).cardView.findViewById( R.id.card_front_view ) ).getText().equals( answers[i] ) ) {
                                inArray = true;
                                break;
                            }
                        }
                        // With no match both cards stay face up in TWO_FLIPPED; the next card tap
                        // or background tap turns them back.
                        if( !inArray ) {
                            inputEnabled = true;
                            return;
                        }
                    }
                }

                // Marking both removed before the fly-away keeps updateCardFace from touching them
                // again.
                tag1.removed = true;
                tag2.removed = true;

                // Touches on the whole window are blocked while the pair flies away;
                // WindowFlagClearer lifts the block 1000 ms later.
                getActivity().getWindow().setFlags( WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE );

                new Handler().postDelayed( new WindowFlagClearer( this ), 1000 );
                firstFlipped.startAnimation( flyAwayAnimation );
                secondFlipped.startAnimation( flyAwayAnimation );
                return;
            }
        }

        // The fly-away has ended, so both cards become invisible but stay in the grid.
        if( animation == flyAwayAnimation ) {
            firstFlipped.setVisibility( View.INVISIBLE );
            secondFlipped.setVisibility( View.INVISIBLE );
            firstFlipped = null;
            secondFlipped = null;
            if( allCardsRemoved() ) {

                flipState = MemoryState.WON;

                YouWinFragment yWin = new YouWinFragment();
                Bundle youWinBundle = new Bundle();
                if( Build.VERSION.SDK_INT > 10 ) {
                    youWinBundle.putInt( "game_number", 0 );
                    youWinBundle.putString( "gameClass", gameClasses[0].getCanonicalName() );
                } else {
                    youWinBundle.putInt( "game_number", 0 );
                    youWinBundle.putString( "gameClass", gameClasses[0].getCanonicalName() );
                }
                yWin.setArguments( youWinBundle );
                // The win screen replaces this fragment in the game container.
                getFragmentManager().beginTransaction().replace( R.id.fragment_pons_game, yWin ).commit();
            } else {
                // This ends the turn and the next click starts a new one.
                flipState = MemoryState.IDLE;
            }
        }

        // Reached after any flip-back without two cards up, and after a fly-away.
        inputEnabled = true;
    }

    @Override
    public void onAnimationRepeat( Animation animation ) {
    }

    @Override
    public void onAnimationStart( Animation animation ) {

        // Every animation start blocks input, and only the ends handled in onAnimationEnd turn it
        // back on.
        inputEnabled = false;
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {

        super.onCreate( savedInstanceState );
        // This fragment listens to all three animations, and onAnimationEnd tells them apart by
        // identity.
        this.flipOverAnimation = AnimationUtils.loadAnimation( getActivity(), R.anim.memory_flip_animation_1 );
        this.flipBackAnimation = AnimationUtils.loadAnimation( getActivity(), R.anim.memory_flip_animation_2 );
        this.flyAwayAnimation = AnimationUtils.loadAnimation( getActivity(), R.anim.memory_fly_away_animation );
        this.flipOverAnimation.setAnimationListener( this );
        this.flipBackAnimation.setAnimationListener( this );
        this.flyAwayAnimation.setAnimationListener( this );
        // Saved state takes precedence over the arguments, so a recreated fragment goes on with
        // the texts it saved.
        if( savedInstanceState != null ) {
            loadGameData( savedInstanceState );
        } else {
            Bundle newGameBundle = getArguments();
            if( newGameBundle != null ) {
                loadGameData( newGameBundle );
            }
        }
        if( Build.VERSION.SDK_INT >= 11 ) {
            gameClasses = new Class[5];
            gameClasses[0] = MemoryFragment.class;
            gameClasses[1] = WordcombinatorFragment.class;
            gameClasses[2] = SnakeFragment.class;
            gameClasses[3] = AlphabetSoupFragment.class;
            gameClasses[4] = ProfitestFragment.class;
        } else {
            gameClasses = new Class[3];
            gameClasses[0] = MemoryFragment.class;
            gameClasses[1] = AlphabetSoupFragment.class;
            gameClasses[2] = ProfitestFragment.class;

        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // The root view is kept across view recreation; it is detached from its old parent because
        // a view can have only one parent.
        if( rootView != null ) {
            ViewParent parent = rootView.getParent();
            if( parent != null && parent instanceof ViewGroup ) {
                ViewGroup originalViewContainer = (ViewGroup) parent;
                originalViewContainer.removeView( rootView );
            }
        } else {
            rootView = (View) getActivity().getLayoutInflater().inflate(
                    R.layout.memory_layout, container, false );
        }

        TypedValue tv = new TypedValue();
        this.actionBarHeight = 0;
        // actionBarHeight stays 0 when the theme has no action bar size attribute.
        if( getActivity().getTheme().resolveAttribute( android.R.attr.actionBarSize, tv, true ) ) {
            this.actionBarHeight = (float) TypedValue.complexToDimensionPixelSize( tv.data,
                    getResources().getDisplayMetrics() );
        }

        ( (View) this.rootView ).setOnClickListener( new FlipBackClickListener( this ) );

        // Sides are taken by length, so for a 1080 x 1920 display longSide is 1920 in both
        // orientations.
        if( getActivity().getResources().getDisplayMetrics().heightPixels
                > getActivity().getResources().getDisplayMetrics().widthPixels ) {
            longSide = getActivity().getResources().getDisplayMetrics().heightPixels;
            shortSide = getActivity().getResources().getDisplayMetrics().widthPixels;
        } else {
            longSide = getActivity().getResources().getDisplayMetrics().widthPixels;
            shortSide = getActivity().getResources().getDisplayMetrics().heightPixels;
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState( Bundle outState ) {

        super.onSaveInstanceState( outState );
        outState.putSerializable( QUESTIONS_KEY, questions );
        outState.putSerializable( ANSWERS_KEY, answers );
        outState.putSerializable( PREFIXES_KEY, prefixes );
        outState.putSerializable( WAYTRANSLATIONS_KEY, wayTranslations );
        outState.putIntArray( QUESTION_INDEXES_KEY, questionIndexes );
        outState.putIntArray( ANSWER_INDEXES_KEY, answerIndexes );

        // A card is saved as open only if it is face up and not removed; matched cards go in the
        // removed list instead.
        Vector openedViewsList = new Vector();
        for( View tmpCard : (List<View>) cardViews ) {
            CardTag tag = (CardTag) tmpCard.getTag();
            if( tag.faceUp && !tag.removed ) {
                openedViewsList.add( (int) cardViews.indexOf( tmpCard ) );
            }
        }
        int[] openedViewsIndexes = new int[openedViewsList.size()];
        for( int i = 0; i < openedViewsIndexes.length; i++ ) {
            openedViewsIndexes[i] = (Integer) openedViewsList.get( i );
        }
        outState.putIntArray( OPENEDVIEWS_INDEXES_KEY, openedViewsIndexes );
        outState.putIntArray( REMOVEDVIEWS_INDEXES_KEY, collectRemovedIndexes() );
    }

    /**
     * Refits the original question and answer texts for the new orientation, leaving the grid and
     * the card state as they are.
     */
    @Override
    public void onConfigurationChanged( Configuration newConfig ) {
        super.onConfigurationChanged( newConfig );
        for( int i = 0; i < cardCount; i++ ) {

            View questionCardFront = ( (View) cardViews.get( questionIndexes[i] ) ).findViewById( R.id.card_front_view );
            View answerCardFront = ( (View) cardViews.get( answerIndexes[i] ) ).findViewById( R.id.card_front_view );

            fitCardText( (TextView) questionCardFront, questions[i], newConfig );
            fitCardText( (TextView) answerCardFront, answers[i], newConfig );
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The grid is built once for the kept root view, so the saved indexes refer to
        // positions in this list.
        if( !cardViews.isEmpty() ) {
            return;
        }
        cardViews.clear();
        ViewGroup container = (ViewGroup) this.rootView;
        // Children may draw past their bounds with clipping off.
        container.setClipChildren(false);
        for (int j = 0; j < rowCount; j++) {
            LinearLayout row = new LinearLayout(getActivity());
            row.setOrientation(LinearLayout.HORIZONTAL);
            // Every row gets weight 1, so the rows split the height equally.
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            row.setLayoutParams(rowParams);
            row.setGravity(Gravity.CENTER);
            for (int i = 0; i < columnCount; i++) {
                View v = getActivity().getLayoutInflater().inflate(
                        R.layout.memory_card_view, row, false);
                cardViews.add(v);
                v.setOnClickListener(this);
                row.addView(v);
            }
            container.addView(row);
        }
        // The deal is restored only when the bundle holds saved positions.
        if (savedInstanceState != null
                && savedInstanceState.containsKey(QUESTION_INDEXES_KEY)) {
            restoreGameState(savedInstanceState);
        } else {
            dealNewGame();
        }
    }

    @Override
    public void onClick(View v) {
        if (this.inputEnabled == false) {
            return;
        }
        // The queue is cleared first, so only cards chosen by this click start flipping.
        revealedView = null;
        hideFirst = null;
        hideSecond = null;

        CardTag tag = (CardTag) v.getTag();
        if (flipState == MemoryState.IDLE) {
            tag.faceUp = true;
            revealedView = v;
            firstFlipped = v;
            flipState = MemoryState.ONE_FLIPPED;
        } else if (flipState == MemoryState.ONE_FLIPPED) {
            if (tag.faceUp) {
                tag.faceUp = false;
                hideFirst = v;
                firstFlipped = null;
                flipState = MemoryState.IDLE;
            } else {
                tag.faceUp = true;
                revealedView = v;
                secondFlipped = v;
                flipState = MemoryState.TWO_FLIPPED;
            }
        } else if (flipState == MemoryState.TWO_FLIPPED) {
            // Both branches turn the two open cards back and go to IDLE; a face-down tapped card
            // stays face down and is not flipped.
            if (!tag.faceUp) {
                ((CardTag) firstFlipped.getTag()).faceUp = false;
                ((CardTag) secondFlipped.getTag()).faceUp = false;
                hideFirst = firstFlipped;
                hideSecond = secondFlipped;
                firstFlipped = null;
                secondFlipped = null;
                tag.faceUp = false;
                revealedView = null;
                flipState = MemoryState.IDLE;
            } else {
                ((CardTag) firstFlipped.getTag()).faceUp = false;
                ((CardTag) secondFlipped.getTag()).faceUp = false;
                hideFirst = firstFlipped;
                hideSecond = secondFlipped;
                firstFlipped = null;
                secondFlipped = null;
                flipState = MemoryState.IDLE;
            }
        }

        if (revealedView != null) {
            revealedView.startAnimation(flipOverAnimation);
        }
        if (hideFirst != null) {
            hideFirst.startAnimation(flipOverAnimation);
        }
        if (hideSecond != null) {
            hideSecond.startAnimation(flipOverAnimation);
        }
    }
}
