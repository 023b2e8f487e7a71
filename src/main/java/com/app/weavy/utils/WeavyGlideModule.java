/*
 * Registers an app Glide module with default settings for Glide's generated API.
 */
package com.app.weavy.utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public  class WeavyGlideModule extends AppGlideModule {
}
