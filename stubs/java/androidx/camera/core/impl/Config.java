package androidx.camera.core.impl;

/**
 * Stand-in for CameraX's option set (camera-core is not served here).
 */
public interface Config {
}
