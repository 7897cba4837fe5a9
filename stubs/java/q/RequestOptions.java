package q;

import android.hardware.camera2.CaptureRequest;

import androidx.camera.core.impl.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the camera library's capture request options (obfuscated name, no published library).
 */
public class RequestOptions implements Config {
    private final Map<CaptureRequest.Key<?>, Object> values;

    private RequestOptions(Map<CaptureRequest.Key<?>, Object> values) {
        this.values = values;
    }

    public Object get(CaptureRequest.Key<?> key) {
        return values.get(key);
    }

    public static class RequestOptionsBuilder {
        private final Map<CaptureRequest.Key<?>, Object> values = new HashMap<>();

        public <T> RequestOptionsBuilder set(CaptureRequest.Key<T> key, T value) {
            values.put(key, value);
            return this;
        }

        public RequestOptions build() {
            return new RequestOptions(new HashMap<>(values));
        }
    }
}
