/*
 * Persists the match font choice. When the choice turns on, it snaps the article bar to the list
 * bar's proportional position.
 */
package tr.com.velriza.dictionaries;

import android.widget.CompoundButton;

final class MatchFontCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final FontSettingsController controller;

    MatchFontCheckedListener(FontSettingsController fontsettingscontroller) {
        controller = fontsettingscontroller;
    }

    public final void onCheckedChanged(CompoundButton compoundbutton, boolean checked) {
        // commit writes synchronously, unlike the apply calls in saveFontSizes.
        controller.prefs.edit().putBoolean("key_match_font", checked).commit();
        // The article bar's setProgress reaches its listener with touched false, so the list bar
        // is not moved back.
        if (controller.matchFontCheck != null && controller.matchFontCheck.isChecked())
            controller.articleFontSeek.setProgress(controller.listTextSeek.getProgress() *
                controller.articleFontSeek.getMax() / controller.listTextSeek.getMax());
    }
}
