/*
 * Reacts to the news toggle in three steps: it stores the new state through SettingsActivity,
 * reports an ENABLE_NEWS or DISABLE_NEWS event in the NEWS category, then asks the news manager to
 * refresh.
 */
package tr.com.velriza.dictionaries;

import android.content.Context;
import android.widget.CompoundButton;

import com.torvibex.component.news.NewsManager;
import com.torvibex.dictionary.LaunchApplication;

final class NewsCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsFragment fragment;
    final Context context;

    NewsCheckedListener(SettingsFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SettingsActivity.setNewsEnabled(isChecked);
        LaunchApplication.getInstance().getAnalytics().trackEvent(isChecked ? "ENABLE_NEWS" : "DISABLE_NEWS", "NEWS");
        // Runs last, after the flag has been updated, and uses the context captured when the
        // listener was built rather than the button's.
        NewsManager.getInstance().refresh(context);
    }
}
