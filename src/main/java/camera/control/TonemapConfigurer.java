/*
 * Adds tonemap mode 2, TONEMAP_MODE_HIGH_QUALITY in camera2, to a session's implementation
 * options, but only when a TonemapFeature is registered; otherwise the builder is left untouched.
 */
package camera.control;

import android.hardware.camera2.CaptureRequest;

import androidx.camera.core.impl.SessionConfig;

import q.RequestOptions.RequestOptionsBuilder;
import s.ServiceLocator;
import s.TonemapFeature;

public abstract class TonemapConfigurer {
    public static void applyTonemap(SessionConfig.Builder builder) {
        if (((TonemapFeature) ServiceLocator.get(TonemapFeature.class)) == null) {
            return;
        }
        RequestOptionsBuilder requestOptionsBuilder = new RequestOptionsBuilder();
        requestOptionsBuilder.set(CaptureRequest.TONEMAP_MODE, 2);
        builder.addImplementationOptions(requestOptionsBuilder.build());
    }
}
