package s;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the camera library's device-quirk registry (obfuscated name, no published library):
 * the features that this device has, by type; a type that no one put answers null.
 */
public final class ServiceLocator {
    private static final Map<Class<?>, Object> features = new ConcurrentHashMap<>();

    public static Object get(Class<?> type) {
        return features.get(type);
    }

    public static <T> void put(Class<T> type, T feature) {
        features.put(type, feature);
    }
}
