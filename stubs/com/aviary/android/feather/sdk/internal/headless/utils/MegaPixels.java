// Stand-in for the Aviary photo editor SDK: MegaPixels, plain, not the real library.
package com.aviary.android.feather.sdk.internal.headless.utils;

/** Output size of the edited picture, in megapixels. */
public enum MegaPixels {
    /** About five megapixels. */
    Mp5
}
