/*
 * Supplies a list view with one row per game name: it inflates or reuses a settings cell, sets the
 * name, sizes text and spacing for tablet or phone, and puts a lock on every row but the first
 * when the app has neither a license nor a trial.
 */
package tr.com.velriza.dictionaries.pons_games.game_settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvibex.dictionary.LaunchApplication;

import java.util.ArrayList;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;

public final class GamesSettingsAdapter extends BaseAdapter {
    
    Context context;
    ArrayList names;
    LayoutInflater inflater;

    /**
     * The inflater is fetched once from the context, and each getView call reuses it.
     */
    GamesSettingsAdapter(Context context, ArrayList names) {
        this.context = context;
        this.names = names;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        return names.size();
    }

    @Override
    public final Object getItem(int position) {
        // Each element of names must be a String, or this cast and the CharSequence cast in
        // getView throw ClassCastException.
        return (String) names.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is. Only a new row is inflated, with attachToRoot false
        // because the list view adds the row itself.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.settings_games_change_cell, parent, false);
        }

        TextView gameName = (TextView) convertView.findViewById(R.id.game_name);

        gameName.setText((CharSequence) names.get(position));

        // Both casts require game_name and game_status to sit directly in a LinearLayout in the
        // cell. The params objects are changed in place below.
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) convertView.findViewById(R.id.game_name).getLayoutParams();
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) convertView.findViewById(R.id.game_status).getLayoutParams();

        // Tablets get 25 sp text, vertical margins from games_padding and a status icon sized by
        // games_lock_icon_size. getDimension returns pixels, which the int cast truncates.
        if (ScreenLayoutUtils.isTablet()) {
            ((TextView) convertView.findViewById(R.id.game_name)).setTextSize(25);
            layoutParams1.topMargin = (int) context.getResources().getDimension(R.dimen.games_padding);
            layoutParams1.bottomMargin = (int) context.getResources().getDimension(R.dimen.games_padding);

            layoutParams2.width = (int) context.getResources().getDimension(R.dimen.games_lock_icon_size);
            layoutParams2.height = (int) context.getResources().getDimension(R.dimen.games_lock_icon_size);
        } else {
            ((TextView) convertView.findViewById(R.id.game_name)).setTextSize(15);
        }

        // Without full access only the first game is unlocked
        if (LaunchApplication.hasLicense() || LaunchApplication.isTrial()) {
        } else if (position == 0) {
            // Resource id 0 clears the background, so the first game shows no lock.
            convertView.findViewById(R.id.game_status).setBackgroundResource(0);
        } else {
            convertView.findViewById(R.id.game_status).setBackgroundResource(R.drawable.icon_lock);
        }

        return convertView;
    }
}
