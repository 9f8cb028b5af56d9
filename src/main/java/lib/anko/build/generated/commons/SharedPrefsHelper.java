/*
 * Declares an empty final class with no fields or methods; it cannot be subclassed.
 */
package lib.anko.build.generated.commons;

public final class SharedPrefsHelper {
}
