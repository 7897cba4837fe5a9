package lf;

/**
 * Stand-in for the library's hidden string table. It holds no text: every lookup answers null.
 */
public final class LabelStrings {
    public static String get(int index) {
        return null;
    }
}
