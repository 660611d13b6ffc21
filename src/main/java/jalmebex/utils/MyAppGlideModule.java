/*
 * Subclasses Glide's AppGlideModule with no overrides, leaving Glide's default configuration in
 * place.
 */
package jalmebex.utils;

import com.bumptech.glide.module.AppGlideModule;

public final class MyAppGlideModule extends AppGlideModule {}
