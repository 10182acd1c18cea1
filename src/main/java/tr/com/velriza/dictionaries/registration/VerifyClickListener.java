/*
 * OK handler attached on first show. It reads the fields through the ShowListener's dialog, joins
 * them with hyphens and upper-cases with Locale.ENGLISH, so device locale rules such as the
 * Turkish dotted i cannot alter letters.
 */
package tr.com.velriza.dictionaries.registration;

import android.view.View;

import java.util.Locale;

import tr.com.velriza.dictionaries.Dialogs;

final class VerifyClickListener implements View.OnClickListener {
    final ShowListener showListener;
    
    VerifyClickListener(ShowListener act) {
        showListener = act;
    }
    
    @Override
    public final void onClick(View v) {
        String str = showListener.dialog.part1.getText() + "-" + showListener.dialog.part2.getText() + "-"
                + showListener.dialog.part3.getText() + "-" + showListener.dialog.part4.getText();
        
        str = str.toUpperCase(Locale.ENGLISH);
        Dialogs.checkSerialNumber(showListener.dialog.activity, showListener.dialog, str);
    }
}
