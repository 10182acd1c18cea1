/*
 * Callback given to the import-favourites dialog. When opened, it starts the favourites screen
 * through Navigator.startWithChildCheck for the stored type, and it takes its completion text from
 * the dialog class.
 */
package tr.com.velriza.dictionaries;

import android.app.Activity;
import android.content.Intent;

import com.torvibex.dictionary.FavoritesActivity;
import com.evrivo.branding.favorites.ImportCallback;
import com.evrivo.branding.favorites.ImportFavouritesDialog;

final class FavoritesAction implements ImportCallback
{
    final Activity activity;
    final AnalyticsEvent type;

    FavoritesAction(Activity activity, AnalyticsEvent type)
    {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void onOpen()
    {
        Intent intent = new Intent(activity, FavoritesActivity.class);
        Navigator.startWithChildCheck(activity, intent, type);
    }

    @Override
    public final String getCompleteText()
    {
        return ImportFavouritesDialog.getOpenText();
    }
}
