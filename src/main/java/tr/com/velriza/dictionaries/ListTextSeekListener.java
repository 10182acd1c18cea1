/*
 * Seek bar listener for the list text size. It resizes the TextView preview on every change. When
 * the match option is checked, a drag by the user also moves the article bar proportionally.
 */
package tr.com.velriza.dictionaries;

import android.widget.SeekBar;

final class ListTextSeekListener implements SeekBar.OnSeekBarChangeListener {

    final FontSettingsController controller;

    ListTextSeekListener(FontSettingsController fontsettingscontroller) {
        controller = fontsettingscontroller;
    }

    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromtouch) {
        // The size is not rounded, so the preview can take fractional sizes between whole points.
        float textsize = (SettingsFontFragment.maxListTextSize - SettingsFontFragment.minListTextSize) / SettingsFontFragment.sizeSteps * progress + SettingsFontFragment.minListTextSize;
        controller.listPreview.setTextSize(textsize);
        // Programmatic moves from the article listener arrive with fromtouch false, which stops
        // the two bars from feeding changes back to each other.
        if (fromtouch) {
            // Integer scaling, for example list 5 of 20 onto an article max of 20 gives 5.
            if (controller.matchFontCheck != null && controller.matchFontCheck.isChecked())
            controller.articleFontSeek.setProgress(controller.listTextSeek.getProgress() * controller.articleFontSeek.getMax() / controller.listTextSeek.getMax());
        }
    }

    public final void onStartTrackingTouch(SeekBar seekbar) {
    }

    public final void onStopTrackingTouch(SeekBar seekbar) {
    }
}
