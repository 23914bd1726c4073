package zenvitec.musicplayer.tunnel;

/**
 * Tells whether an optional tunnel decoder is present in the app.
 */
public final class TunnelSupportChecker {

    /**
     * True when the class loader can load the named decoder class; the app ships none, so a
     * missing class gives false.
     */
    public static boolean isAvailable(ClassLoader classLoader, String className) {
        try {
            classLoader.loadClass(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
