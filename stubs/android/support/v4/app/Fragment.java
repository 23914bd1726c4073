package android.support.v4.app;

/**
 * Stand-in for the support library's Fragment under its plain name; the shrunk build calls the
 * same class e.
 */
public class Fragment extends e {
}
