/*
 * Hosts the flashcard settings screen. It opens per-card detail settings when a card is selected,
 * refreshes the settings fragment after a result with request code 42, and finishes when the list
 * reports it is empty. The action bar has an up button, and the product icon is used unless
 * branding supplies a custom one.
 */
package tr.com.velriza.dictionaries.flashcard.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.branding.BrandConfig;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;
import tr.com.velriza.dictionaries.flashcard.model.FlashCard;

public class FCSettingsActivity extends ActionBarActivity implements CardSelectListener, SettingsCallback {

    private FCSettingsFragment settingsFragment;

    /**
     * Launched for a result with request code 4242, which onActivityResult does not refresh on.
     */
    public static void start(Activity activity) {
        final Intent intent = new Intent(activity, FCSettingsActivity.class);
        activity.startActivityForResult(intent, 4242);
    }

    @Override
    public final void onCardSelected(final FlashCard card) {
    	FCDetailSettingsActivity.start(this, card.getId());
    }

    /**
     * The view-mode change is accepted and ignored here.
     */
    @Override
    public final void onViewModeChanged(final ViewMode viewMode) {
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 42 triggers the refresh; every other code only reaches the super call.
        if (requestCode == 42) {
            settingsFragment.refreshItems();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        ScreenLayoutUtils.applySpacerWeights(this, R.dimen.left_right_spacer_weight_center);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutInflater().inflate(R.layout.mflashcard_settings_activity, null));
        ScreenLayoutUtils.applySpacerWeights(this, R.dimen.left_right_spacer_weight_center);

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayUseLogoEnabled(false);

        // The product's icon is set only when the branding has no custom icon.
        if (!BrandConfig.getInstance().hasCustomIcon(this)) {
            this.getSupportActionBar().setIcon(
                    LaunchApplication.getCurrentProduct().resolveIconId(getResources(), getPackageName()));
        }

        this.getSupportActionBar().setTitle(R.string.flashcard_main_settings);
        this.settingsFragment = (FCSettingsFragment) this.getSupportFragmentManager()
                .findFragmentById(R.id.settings_fragment);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean ret = true;

        // When the guard fails, the item is reported as handled without any action.
        if (FCMainActivity.handleQuizGuard(this)) {

            if (android.R.id.home == item.getItemId()) {
                this.finish();
            } else {
                ret = super.onOptionsItemSelected(item);
            }

        }

        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!FCMainActivity.handleQuizGuard(this)) {
            return;
        }

    }

    /**
     * Closes the screen as soon as the fragment has no cards left to list.
     */
    @Override
    public final void onListEmpty() {
        this.finish();
    }
}
