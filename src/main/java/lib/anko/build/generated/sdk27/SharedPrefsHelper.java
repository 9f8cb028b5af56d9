/*
 * Declares a final class with no members at all; nothing can extend it.
 */
package lib.anko.build.generated.sdk27;

public final class SharedPrefsHelper {
}
