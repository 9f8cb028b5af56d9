/*
 * Provides compile-time build constants for the sqlite package; references are inlined by javac,
 * so changing a value requires recompiling every referencing class.
 */
package lib.anko.build.generated.sqlite;

public final class LibraryBuildConfig {
    public static final String LIBRARY_PACKAGE = "org.jetbrains.anko.generated.sqlite";
    public static final String VERSION_NAME = "0.10.8";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 106;
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
}
