/*
 * Picks a camera mode number by checking sources in a fixed order: 1 when a registered
 * FlashFeature applies to the camera, else the mode of a registered CameraCompatFeature, else the
 * mode of a CameraQuirk found for this camera id and characteristics, else 3.
 */
package camera.control;

import androidx.camera.camera2.internal.compat.CameraCharacteristicsCompat;
import androidx.camera.core.impl.CameraInfoInternal;

import s.CameraCompatFeature;
import s.CameraQuirk;
import s.FlashFeature;
import s.QuirkResolver;
import s.ServiceLocator;

public class CameraModeResolver {
    public int resolveCameraMode(CameraInfoInternal cameraInfo, String cameraId, CameraCharacteristicsCompat characteristics) {
        FlashFeature flashFeature = (FlashFeature) ServiceLocator.get(FlashFeature.class);
        if (flashFeature != null && flashFeature.appliesTo(cameraInfo)) {
            return 1;
        }
        CameraCompatFeature cameraCompatFeature = (CameraCompatFeature) ServiceLocator.get(CameraCompatFeature.class);
        if (cameraCompatFeature != null) {
            return cameraCompatFeature.getMode();
        }
        CameraQuirk cameraQuirk = (CameraQuirk) QuirkResolver.forCamera(cameraId, characteristics).get(CameraQuirk.class);
        return cameraQuirk != null ? cameraQuirk.getMode() : 3;
    }
}
