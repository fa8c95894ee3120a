// Stand-in for the Aviary photo editor SDK: ImageInfo, plain, not the real library.
package com.aviary.android.feather.sdk.internal.utils;

/** Information about a decoded picture. The stand-in records nothing. */
public class ImageInfo {

    public ImageInfo() {
    }
}
