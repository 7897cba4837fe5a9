package s;

import androidx.camera.core.impl.CameraInfoInternal;

/**
 * Stand-in for a camera device quirk (obfuscated name, no published library) that applies to some cameras.
 */
public interface FlashFeature {
    boolean appliesTo(CameraInfoInternal cameraInfo);
}
