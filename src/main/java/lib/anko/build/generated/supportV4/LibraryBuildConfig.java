/*
 * Holds this package's build constants as compile-time literals; because javac inlines them into
 * callers, any change needs those callers recompiled too.
 */
package lib.anko.build.generated.supportV4;

public final class LibraryBuildConfig {
    public static final String LIBRARY_PACKAGE = "org.jetbrains.anko.generated.supportV4";
    public static final String VERSION_NAME = "0.10.8";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 106;
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
}
