/*
 * Gathers build constants for this package as compile-time values; javac inlines them at each use
 * site, so altering one means recompiling dependents.
 */
package lib.anko.build.generated.sdk27;

public final class LibraryBuildConfig {
    public static final String LIBRARY_PACKAGE = "org.jetbrains.anko.generated.sdk27";
    public static final String VERSION_NAME = "0.10.8";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 106;
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
}
