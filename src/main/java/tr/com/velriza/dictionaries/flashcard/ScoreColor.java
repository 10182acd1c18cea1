/*
 * Picks a color by score: below 40 red, 40–54 orange, 55–69 gray, 70–84 blue, 85 and up green.
 */
package tr.com.velriza.dictionaries.flashcard;

import android.content.Context;

import tr.com.velriza.dictionaries.R;

public final class ScoreColor {
    public static int getScoreColor(Context context, byte score) {
        return score < 40 ? context.getResources().getColor(R.color.fc_red) : score < 55 ? context.getResources().getColor(R.color.fc_orange) : score < 70 ? context.getResources().getColor(R.color.fc_gray) : score < 85 ? context.getResources().getColor(R.color.fc_blue) : context.getResources().getColor(R.color.fc_green);
    }
}
