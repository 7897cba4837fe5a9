package androidx.camera.core.impl;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for CameraX's capture session configuration (camera-core is not served here).
 */
public class SessionConfig {
    public static class Builder {
        private final List<Config> implementationOptions = new ArrayList<>();

        public Builder addImplementationOptions(Config config) {
            implementationOptions.add(config);
            return this;
        }

        public List<Config> getImplementationOptions() {
            return implementationOptions;
        }
    }
}
