/*
 * Configures Glide's builder when it loads this module: applyOptions sets the decode format, and
 * registerComponents leaves Glide's component registry as it is.
 */
package com.mivorio.dev678369.app842759;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

/**
 * Makes Glide prefer ARGB_8888 bitmaps so that alpha-channel information is preserved.
 */
public class GlideConfiguration implements GlideModule {

    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public final void registerComponents(Context context, Glide glide) {
    }
}
