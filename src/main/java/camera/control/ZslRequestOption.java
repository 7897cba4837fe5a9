/*
 * When a ZslSupport is registered, sets CONTROL_ENABLE_ZSL on the request options: mode 0 turns
 * zero-shutter-lag on, mode 1 turns it off, and any other mode leaves the key unset.
 */
package camera.control;

import android.hardware.camera2.CaptureRequest;

import q.RequestOptions.RequestOptionsBuilder;
import s.ServiceLocator;
import s.ZslSupport;

public class ZslRequestOption {
    public void applyZsl(int mode, RequestOptionsBuilder requestOptionsBuilder) {
        if (((ZslSupport) ServiceLocator.get(ZslSupport.class)) == null) {
            return;
        }
        if (mode == 0) {
            requestOptionsBuilder.set(CaptureRequest.CONTROL_ENABLE_ZSL, true);
        } else if (mode == 1) {
            requestOptionsBuilder.set(CaptureRequest.CONTROL_ENABLE_ZSL, false);
        }
    }
}
