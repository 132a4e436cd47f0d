/*
 * Builds Glide's singleton on the Robolectric application and expects PREFER_ARGB_8888, the format
 * the app's manifest-declared module is meant to set.
 */
package com.bumptech.glide;

import static org.junit.Assert.assertEquals;

import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** In Glide's package, where the decode format that Glide was built with can be read. */
@RunWith(RobolectricTestRunner.class)
public class GlideConfigurationTest {
    @Test
    public void theAppsModuleFromTheManifestMakesGlideDecodeArgb8888() {
        assertEquals(DecodeFormat.PREFER_ARGB_8888, Glide.get(RuntimeEnvironment.getApplication()).getDecodeFormat());
    }
}
