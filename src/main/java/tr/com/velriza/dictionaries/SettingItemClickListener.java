/*
 * Forwards a click on a settings row to the item's performClick, so subclasses such as
 * CheckboxSettingItem can replace the default action.
 */
package tr.com.velriza.dictionaries;

import android.view.View;

final class SettingItemClickListener implements View.OnClickListener {
    final SettingItem item;

    SettingItemClickListener(SettingItem item) {
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        item.performClick();
    }
}
