/*
 * Exposes build constants for the nested coroutines package as static final literals; javac
 * inlines them into callers, so edits require those callers to be recompiled.
 */
package lib.anko.build.generated.sdk27.coroutines;

public final class LibraryBuildConfig {
    public static final String LIBRARY_PACKAGE = "org.jetbrains.anko.generated.sdk27.coroutines";
    public static final String VERSION_NAME = "0.10.8";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 106;
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
}
