/*
 * Applies one picture load to a list item view. It reads the view holder through a weak reference,
 * shows or hides the icon by the item's picture index and greys out locked items. It then drops
 * itself from the owner's pending list if it was queued. PonsPictureBranding.updateThumbnail
 * creates it and either runs it at once or posts it to a handler.
 */
package com.evrivo.branding;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.ImageView;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.core.adapter.ClickEvent;

final class ImageLoadTask implements Runnable {
    final PendingImageTask task;
    final WordItem wordItem;
    final Dictionary dictionary;
    final PonsPictureBranding owner;
    
    ImageLoadTask(PonsPictureBranding o, PendingImageTask t, WordItem w, Dictionary d) {
        owner = o; task = t; wordItem = w; dictionary = d;
    }

    @Override
    public final void run() {
        // The holder may have been collected by now; then nothing is drawn, but the cleanup at the
        // end still runs.
        final ClickEvent event = task.viewRef.get();
        if (event != null) {
            final ImageView image = event.icon;
            // A negative picture index means the item has no picture, so the image is hidden.
            if (wordItem.getPictureIndex() >= 0) {
                image.setVisibility(View.VISIBLE);
                image.setImageDrawable(dictionary.getWordPicture(wordItem));
                // The same holder can be bound to a locked item earlier, so unlocked items must
                // clear any leftover filter.
                if (!wordItem.isLocked()) {
                    image.clearColorFilter();
                } else {
                    ColorMatrix param = new ColorMatrix();
                    // Locked items keep their picture but drawn at 8% saturation, nearly grey.
                    param.setSaturation(0.08f);
                    image.setColorFilter(new ColorMatrixColorFilter(param));
                }
            } else {
                image.setVisibility(View.GONE);
            }
        }
        
        // Clear up the task from list
        if (task.scheduled) { owner.pendingTasks.remove(task); }
    }
}
