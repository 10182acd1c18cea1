/*
 * Lets a tap anywhere on the match row flip the check box. The toggle then runs
 * MatchFontCheckedListener, which saves the choice and syncs the bars.
 */
package tr.com.velriza.dictionaries;

import android.view.View;

final class MatchFontClickListener implements View.OnClickListener {

    final FontSettingsController controller;

    MatchFontClickListener(FontSettingsController fontsettingscontroller) {
        controller = fontsettingscontroller;
    }

    public final void onClick(View view) {
        // Attached only when the match row is shown, so the check box exists here.
        controller.matchFontCheck.toggle();
    }
}
