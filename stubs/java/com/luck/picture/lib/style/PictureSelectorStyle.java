package com.luck.picture.lib.style;

/**
 * Stand-in for PictureSelector v3's picker style (see basic.PictureSelector); the system picker
 * has its own look.
 */
public class PictureSelectorStyle {
}
