/*
 * Two constants choosing between rendering a list as an HTML table or an HTML list.
 */
package com.evrivo.branding;

public enum HtmlListStyle {
    AsHtmlTable, AsHtmlList;
}
