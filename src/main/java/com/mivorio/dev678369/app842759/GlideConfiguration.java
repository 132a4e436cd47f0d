package com.mivorio.dev678369.app842759;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Makes Glide prefer ARGB_8888 bitmaps so that alpha-channel information is preserved.
 */
public class GlideConfiguration implements com.bumptech.glide.d.a_2 {

    @Override
    public final void a(GlideBuilder builder) {
        // ARGB_8888 keeps alpha but uses 4 bytes per pixel, twice what RGB_565 uses.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
