/*
 * Reports whether any capture request uses auto-exposure mode 2 or 3, the auto-flash and
 * always-flash modes. It only looks when an AeFlashFeature was registered when the checker was
 * built and checkFlash is true; otherwise it returns false.
 */
package camera.control;

import android.hardware.camera2.CaptureRequest;

import java.util.List;

import s.AeFlashFeature;
import s.ServiceLocator;

public class AeModeChecker {
    private final boolean aeModeSupported = ((AeFlashFeature) ServiceLocator.get(AeFlashFeature.class)) != null;

    public boolean isAutoFlashRequested(List<CaptureRequest> list, boolean checkFlash) {
        if (this.aeModeSupported && checkFlash) {
            for (CaptureRequest captureRequest : list) {
                int intValue = ((Integer) captureRequest.get(CaptureRequest.CONTROL_AE_MODE)).intValue();
                if (intValue == 2 || intValue == 3) {
                    return true;
                }
            }
        }
        return false;
    }
}
