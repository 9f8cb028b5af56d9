/*
 * Contains an empty final class without fields or methods, so it cannot be subclassed.
 */
package lib.anko.build.generated.sdk27.coroutines;

public final class SharedPrefsHelper {
}
