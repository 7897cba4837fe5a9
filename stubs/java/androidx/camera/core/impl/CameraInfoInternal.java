package androidx.camera.core.impl;

/**
 * Stand-in for CameraX's camera information (camera-core is not served here).
 */
public interface CameraInfoInternal {
}
