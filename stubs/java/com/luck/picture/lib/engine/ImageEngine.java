package com.luck.picture.lib.engine;

/**
 * Stand-in for PictureSelector v3's image loader (see basic.PictureSelector); the system picker
 * draws its own thumbnails, so nothing is called on it.
 */
public interface ImageEngine {
}
