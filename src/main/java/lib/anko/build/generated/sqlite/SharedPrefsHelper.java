/*
 * Declares an empty final class with no members; no class can extend it.
 */
package lib.anko.build.generated.sqlite;

public final class SharedPrefsHelper {
}
