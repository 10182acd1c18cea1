/*
 * A clickable text span that shows the upgrade steps using the clicked view's context.
 */
package com.evrivo.branding;

import android.text.style.ClickableSpan;
import android.view.View;

final class HelpLinkSpan extends ClickableSpan {
  public HelpLinkSpan() {}

  @Override
  public final void onClick(View view) {
    Oald9Branding.showUpgradeSteps(view.getContext());
  }
}
