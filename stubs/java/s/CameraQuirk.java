package s;

/**
 * Stand-in for a camera device quirk (obfuscated name, no published library) that sets the camera mode.
 */
public interface CameraQuirk {
    int getMode();
}
