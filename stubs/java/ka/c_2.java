// Stand-in for an obfuscated picker-library name that no published library holds, written from its caller.
package ka;

/**
 * A picker setting that the video picker hands to an obfuscated option; neither its meaning nor
 * its value can be told, so it is none.
 */
public final class c_2 {
    public static Object q() {
        return null;
    }
}
