/*
 * Tests that each camera helper changes its answer only once a feature or quirk is put into the
 * static ServiceLocator or QuirkResolver registries. A test starts with empty registries, asks a
 * helper, registers an anonymous implementation, then asks again. The helpers are checked through
 * their public results: the auto-flash flag, the ZSL key on a request builder, the resolved camera
 * mode, and the options added to a session.
 */
package camera.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.impl.CameraMetadataNative;

import androidx.camera.core.impl.CameraInfoInternal;
import androidx.camera.core.impl.SessionConfig;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import q.RequestOptions;
import s.AeFlashFeature;
import s.CameraCompatFeature;
import s.CameraQuirk;
import s.FlashFeature;
import s.QuirkResolver;
import s.ServiceLocator;
import s.TonemapFeature;
import s.ZslSupport;

/** AeModeChecker, ZslRequestOption, CameraModeResolver and TonemapConfigurer against the quirk registries. */
@RunWith(RobolectricTestRunner.class)
public class CameraControlTest {
    /**
     * The registries are static maps, so a feature put by one test would otherwise still be there
     * in the next; they are emptied through reflection because the tests reach them only by field
     * name.
     */
    @Before
    public void resetRegistries() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(ServiceLocator.class, "features")).clear();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(QuirkResolver.class, "cameras")).clear();
    }

    private static List<CaptureRequest> requestWithAeMode(int mode) {
        // The builder is made straight from an empty CameraMetadataNative, so a request can be
        // built under Robolectric without opening a camera device.
        CaptureRequest.Builder builder = new CaptureRequest.Builder(new CameraMetadataNative(), false, -1, "0", null);
        builder.set(CaptureRequest.CONTROL_AE_MODE, mode);
        // A one-element list, because isAutoFlashRequested takes a list of requests.
        return Collections.singletonList(builder.build());
    }

    @Test
    public void autoFlashCountsOnlyWithTheFeatureAndFlashCheck() {
        List<CaptureRequest> autoFlash = requestWithAeMode(CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
        // With no AeFlashFeature registered, even an auto-flash request with the flash check
        // passed as true reports false.
        assertFalse(new AeModeChecker().isAutoFlashRequested(autoFlash, true));
        ServiceLocator.put(AeFlashFeature.class, new AeFlashFeature() { });
        // A new checker is built after the put, so the test holds whether the checker looks the
        // feature up when it is built or when it is asked.
        AeModeChecker checker = new AeModeChecker();
        assertTrue(checker.isAutoFlashRequested(autoFlash, true));
        // With the feature present, passing false as the second argument still turns the answer to
        // false.
        assertFalse(checker.isAutoFlashRequested(autoFlash, false));
        // CONTROL_AE_MODE_ON is not auto-flash, so the answer stays false even with both
        // conditions met.
        assertFalse(checker.isAutoFlashRequested(requestWithAeMode(CaptureRequest.CONTROL_AE_MODE_ON), true));
    }

    @Test
    public void zslIsSetOnlyWithSupportAndForModesZeroAndOne() {
        // One builder is reused for every step; each build reads whatever value the last applyZsl
        // left, so a null means nothing has been written up to that point.
        RequestOptions.RequestOptionsBuilder builder = new RequestOptions.RequestOptionsBuilder();
        ZslRequestOption option = new ZslRequestOption();
        option.applyZsl(0, builder);
        // Without ZslSupport, mode 0 writes nothing.
        assertNull(builder.build().get(CaptureRequest.CONTROL_ENABLE_ZSL));
        ServiceLocator.put(ZslSupport.class, new ZslSupport() { });
        option.applyZsl(2, builder);
        // With support, mode 2 still writes nothing; only modes 0 and 1 set the key.
        assertNull(builder.build().get(CaptureRequest.CONTROL_ENABLE_ZSL));
        option.applyZsl(0, builder);
        // Mode 0 sets CONTROL_ENABLE_ZSL to true.
        assertEquals(true, builder.build().get(CaptureRequest.CONTROL_ENABLE_ZSL));
        option.applyZsl(1, builder);
        // Mode 1 sets it to false, overwriting the true from the step before.
        assertEquals(false, builder.build().get(CaptureRequest.CONTROL_ENABLE_ZSL));
    }

    @Test
    public void modeComesFromFlashThenCompatThenThisCamerasQuirk() {
        CameraModeResolver resolver = new CameraModeResolver();
        // Nothing is registered, so the resolver falls back to mode 3.
        assertEquals(3, resolver.resolveCameraMode(null, "0", null));
        // The quirk is registered for camera id "0" only; the lambda implements CameraQuirk and
        // returns 4.
        QuirkResolver.forCamera("0", null).put(CameraQuirk.class, () -> 4);
        assertEquals(4, resolver.resolveCameraMode(null, "0", null));
        // Camera "1" has no quirk of its own, so it still gets the default 3.
        assertEquals(3, resolver.resolveCameraMode(null, "1", null));
        ServiceLocator.put(CameraCompatFeature.class, () -> 5);
        // A registered CameraCompatFeature wins over the per-camera quirk: 5 rather than 4.
        assertEquals(5, resolver.resolveCameraMode(null, "0", null));
        // This FlashFeature accepts only a non-null camera info, so its answer depends on the
        // first argument.
        ServiceLocator.put(FlashFeature.class, info -> info != null);
        // With null info the flash predicate is false, so resolution falls through to the compat
        // value 5.
        assertEquals(5, resolver.resolveCameraMode(null, "0", null));
        // With a non-null info the flash feature applies first and the mode is 1.
        assertEquals(1, resolver.resolveCameraMode(new CameraInfoInternal() { }, "0", null));
    }

    @Test
    public void tonemapIsAddedOnlyWithTheFeature() {
        SessionConfig.Builder builder = new SessionConfig.Builder();
        // Without TonemapFeature, applyTonemap adds no implementation options.
        TonemapConfigurer.applyTonemap(builder);
        assertEquals(0, builder.getImplementationOptions().size());
        ServiceLocator.put(TonemapFeature.class, new TonemapFeature() { });
        TonemapConfigurer.applyTonemap(builder);
        // The cast assumes the first implementation option is the RequestOptions that applyTonemap
        // added.
        RequestOptions options = (RequestOptions) builder.getImplementationOptions().get(0);
        assertEquals(CaptureRequest.TONEMAP_MODE_HIGH_QUALITY, options.get(CaptureRequest.TONEMAP_MODE));
    }
}
