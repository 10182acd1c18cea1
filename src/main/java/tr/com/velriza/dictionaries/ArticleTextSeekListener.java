/*
 * Seek bar listener for the article font size. Every position change reloads the preview HTML at
 * the mapped size. When the match option is checked, a drag by the user also moves the list text
 * bar to the same proportional position.
 */
package tr.com.velriza.dictionaries;

import android.widget.SeekBar;

final class ArticleTextSeekListener implements SeekBar.OnSeekBarChangeListener {

    final FontSettingsController controller;

    ArticleTextSeekListener(FontSettingsController fontsettingscontroller) {
        controller = fontsettingscontroller;
    }

    public final void onProgressChanged(SeekBar seekbar, int progress, boolean touched) {
        // Linear map from bar position to size, rounded up. For example, with min 50, max 200 and
        // 20 steps, each step is 7.5, so progress 3 gives ceil(22.5) + 50 = 73.
        int size = (int)Math.ceil(((double)SettingsFontFragment.maxArticleFontSize - SettingsFontFragment.minArticleFontSize) / SettingsFontFragment.sizeSteps * progress) + SettingsFontFragment.minArticleFontSize;
        // Runs for programmatic changes too, so the preview follows the bar when the match option
        // moves it.
        controller.articlePreview.loadDataWithBaseURL("shdd:/translation",
            FontSettingsController.buildArticleHtml(size), "text/html", null, null);
        // Only user drags are mirrored. A setProgress call made by the other listener arrives with
        // touched false, which stops the two bars from bouncing updates back and forth.
        if (touched) {
            // matchFontCheck is null when the match row is hidden. The mirror uses integer
            // scaling, for example article 7 of 20 onto a list max of 40 gives 14.
            if (controller.matchFontCheck != null && controller.matchFontCheck.isChecked())
            controller.listTextSeek.setProgress(controller.articleFontSeek.getProgress() * controller.listTextSeek.getMax() / controller.articleFontSeek.getMax());
        }
    }

    public final void onStartTrackingTouch(SeekBar seekbar) {
    }

    public final void onStopTrackingTouch(SeekBar seekbar) {
    }
}
