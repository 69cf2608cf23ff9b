package res;

/** Build flags read by the code; not generated (no Gradle). */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
