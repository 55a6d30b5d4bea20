/*
 * Clickable span that holds a table's raw inner HTML in a field subclasses can read. tableHtml
 * stays null until setTableHtml is called. newInstance lets code holding only this base type
 * create a fresh span of the concrete subclass.
 */
package com.ralravik.easytask.htmltextview;

import android.text.style.ClickableSpan;

public abstract class ClickableTableSpan extends ClickableSpan {
    protected String tableHtml;

    /**
     * Sets the inner raw HTML of the table
     */
    public void setTableHtml(String tableHtml) {
        this.tableHtml = tableHtml;
    }

    /**
     * Returns the inner raw HTML of the table
     */
    public String getTableHtml() {
        return tableHtml;
    }

    public abstract ClickableTableSpan newInstance();
}
