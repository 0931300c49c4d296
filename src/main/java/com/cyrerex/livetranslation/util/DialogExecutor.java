/*
 * Callback pair for a dialog: executeOK gets a string, executeCancel gets nothing.
 */
package com.cyrerex.livetranslation.util;

public interface DialogExecutor {
    public void executeOK(String pnumber);
    
    public void executeCancel();
}
