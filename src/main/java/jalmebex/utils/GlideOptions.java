package jalmebex.utils;

import com.bumptech.glide.request.RequestOptions;

// What Glide's annotation processor writes beside GlideRequests: the app's RequestOptions.
public final class GlideOptions extends RequestOptions implements Cloneable {
}
