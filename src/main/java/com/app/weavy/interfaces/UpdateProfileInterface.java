package com.app.weavy.interfaces;

/**
 * Declares a callback that receives a single status string.
 */
public interface UpdateProfileInterface {
    void updateProfileFinish(String status);
}
