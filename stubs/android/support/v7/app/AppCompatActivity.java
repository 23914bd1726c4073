package android.support.v7.app;

/**
 * Stand-in for the support library's AppCompatActivity under its plain name; the shrunk build
 * calls the same class e.
 */
public class AppCompatActivity extends e {
}
