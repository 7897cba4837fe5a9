package s;

import androidx.camera.camera2.internal.compat.CameraCharacteristicsCompat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the camera library's per-camera quirk registry (obfuscated name, no published library).
 */
public final class QuirkResolver {
    private static final Map<String, QuirkResolver> cameras = new ConcurrentHashMap<>();
    private final Map<Class<?>, Object> quirks = new ConcurrentHashMap<>();

    public static QuirkResolver forCamera(String cameraId, CameraCharacteristicsCompat characteristics) {
        return cameras.computeIfAbsent(cameraId, id -> new QuirkResolver());
    }

    public Object get(Class<?> type) {
        return quirks.get(type);
    }

    public <T> void put(Class<T> type, T quirk) {
        quirks.put(type, quirk);
    }
}
