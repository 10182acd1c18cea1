/*
 * Holds the badge views of a product row. The constructor hides the container and all four badges,
 * and show reveals one badge together with its container.
 */
package tr.com.velriza.dictionaries;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ProductBadgeHolder {

    final ImageView neuBadge;
    final View bestsellerBadge;
    final TextView discountText;
    final ImageView discountImage;

    final View view;

    ProductBadgeHolder(View view) {
        this.view = view;
        view.setVisibility(View.GONE);
        neuBadge = (ImageView) view.findViewById(R.id.neu);
        neuBadge.setVisibility(View.GONE);
        bestsellerBadge = view.findViewById(R.id.bestseller);
        bestsellerBadge.setVisibility(View.GONE);
        discountText = (TextView) view.findViewById(R.id.discount_text);
        discountText.setVisibility(View.GONE);
        discountImage = (ImageView) view.findViewById(R.id.discount_image);
        discountImage.setVisibility(View.GONE);
    }

    /**
     * Badges start hidden, so each call reveals only the given badge and the container; nothing
     * here hides a badge again.
     */
    final void show(View image) {
        image.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
    }

}
