/*
 * A drag shadow builder that draws nothing, so a drag started with it shows no image under the
 * finger.
 */
package tr.com.velriza.dictionaries.pons_games.snake;

import android.graphics.Canvas;
import android.view.View;

final class EmptyDragShadowBuilder extends View.DragShadowBuilder {
    final SnakeFragment fragment;

    EmptyDragShadowBuilder(SnakeFragment snakeFragment, View view) {
        super(view);
        this.fragment = snakeFragment;
    }

    /**
     * The canvas is left untouched, so the shadow stays blank while the base class still sizes it
     * from the view.
     */
    @Override
    public final void onDrawShadow(Canvas canvas) {
    }
}
