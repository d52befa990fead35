/* Replacement for the support library's AppCompatDelegate (not served): takes the vector-drawable setting and ignores it; the framework loads vector drawables itself. */
package android.support.v7.app;

public abstract class AppCompatDelegate {
    public static void setCompatVectorFromResourcesEnabled(boolean enabled) {
    }
}
