package androidx.camera.camera2.internal.compat;

/**
 * Stand-in for CameraX's camera characteristics wrapper (camera-camera2 is not served here).
 */
public class CameraCharacteristicsCompat {
}
