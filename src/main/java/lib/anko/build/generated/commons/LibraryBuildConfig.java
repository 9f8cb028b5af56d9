/*
 * Supplies this package's build constants as static final literals; being compile-time constants,
 * they are inlined wherever referenced and need dependents recompiled.
 */
package lib.anko.build.generated.commons;

public final class LibraryBuildConfig {
    public static final String LIBRARY_PACKAGE = "org.jetbrains.anko.generated.commons";
    public static final String VERSION_NAME = "0.10.8";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 106;
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
}
