/*
 * Declares a callback that passes a clicked string and a key string.
 */
package com.app.weavy.interfaces;

public interface DialogClickInterface {
    public void DialogClicked(String clicked, String key);
}
