package s;

/**
 * Stand-in for a camera device quirk (obfuscated name, no published library); present when the device has it.
 */
public interface ZslSupport {
}
