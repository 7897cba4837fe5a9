// Stand-in for the PictureSelector v3 picker library (its AndroidX dependencies are not served here), written from its callers.
package com.luck.picture.lib.style;

/**
 * The picker's look. The stand-in picker is the system's, which has its own, so it holds nothing.
 */
public class PictureSelectorStyle {
}
