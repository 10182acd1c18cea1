/*
 * Supplies the completion button's label and the action run when it is tapped.
 */
package com.evrivo.branding.favorites;

public interface ImportCallback {

	String getCompleteText();

	void onOpen();
}
