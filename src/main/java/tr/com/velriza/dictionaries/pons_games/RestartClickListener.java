/*
 * Restarts the host activity when the win screen's restart button is clicked, by relaunching the
 * intent that started it.
 */
package tr.com.velriza.dictionaries.pons_games;

import android.content.Intent;
import android.view.View;

final class RestartClickListener implements View.OnClickListener {
    final YouWinFragment fragment;

    RestartClickListener(YouWinFragment f) {
        this.fragment=f;
    }

    @Override
    public final void onClick(View v) {
    	// The launching intent is read before finish() so the same extras start the new instance;
    	// finish() then closes the current screen before startActivity opens the replacement.
    	Intent aIntent = this.fragment.getActivity().getIntent();
		 this.fragment.getActivity().finish();
		 this.fragment.startActivity(aIntent);
    }
}
