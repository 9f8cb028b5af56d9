/*
 * Exposes build constants for this library package as compile-time values, which javac inlines
 * into callers, so edits need those callers rebuilt.
 */
package lib.anko.build.generated.anko;

public final class LibraryBuildConfig {
    public static final String LIBRARY_PACKAGE = "org.jetbrains.anko.generated.anko";
    public static final String VERSION_NAME = "0.10.8";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 106;
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
}
