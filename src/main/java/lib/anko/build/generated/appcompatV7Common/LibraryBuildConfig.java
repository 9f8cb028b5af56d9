/*
 * Provides compile-time build constants for this package; callers get copies inlined by javac, so
 * any change here requires recompiling every user.
 */
package lib.anko.build.generated.appcompatV7Common;

public final class LibraryBuildConfig {
    public static final String LIBRARY_PACKAGE = "org.jetbrains.anko.generated.appcompatV7Common";
    public static final String VERSION_NAME = "0.10.8";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 106;
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
}
