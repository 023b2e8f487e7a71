/*
 * Declares a single btnClick callback that takes no arguments, with the same shape as
 * MessageDialogInterface.
 */
package com.app.weavy.interfaces;

public interface MessageFreeSend {
    public void btnClick();
}
