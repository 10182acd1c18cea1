/*
 * Runs when the fade-in ends and shows both views, whatever state the animation left them in.
 * Restoring from savedState then happens only when no card is on screen. It is also skipped when
 * the run is complete and its result HTML is already kept, so the result page stays.
 */
package tr.com.velriza.dictionaries.flashcard.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * End of the fade-in of the bullets and the card frame: both stay visible and, when no card is on
 * screen and the result page is not showing, the quiz starts or resumes from the saved state.
 */
final class AnimEndListener implements Animation.AnimationListener {

    private final FCQuizFragment fragment;

    AnimEndListener(FCQuizFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.bullets.setVisibility(View.VISIBLE);
        fragment.cardFrame.setVisibility(View.VISIBLE);
        if (fragment.card == null
                && (fragment.getStatus() != QuizStatus.COMPLETE || fragment.html == null)) {
            FCQuizFragment.restoreState(fragment, fragment.savedState);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
