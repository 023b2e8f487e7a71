/*
 * Declares a single btnClick callback that takes no arguments and returns nothing.
 */
package com.app.weavy.interfaces;

public interface MessageDialogInterface {
    public void btnClick();
}
