package com.dranelix.yapsnapp.utils;

import com.bumptech.glide.request.RequestOptions;

/**
 * The {@link RequestOptions} type of the generated Glide API. GlideRequests.setRequestOptions
 * copies plain RequestOptions into one; no extra options are defined.
 *
 * @see RequestOptions
 */
@SuppressWarnings("deprecation")
public final class GlideOptions extends RequestOptions implements Cloneable {
}
