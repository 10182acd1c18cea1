package tr.com.velriza.dictionaries.spell_game;

import android.widget.ImageView;
import android.widget.TextView;

// Caches the children views of each word-record item.
final class WordViewHolder {

    /**
     * Filled once per inflated row by WordStatsAdapter.getView.
     */
    TextView wordName;
    TextView wordAccuracy;
    TextView wordNameSecondary;
    ImageView selectMarker;
}
