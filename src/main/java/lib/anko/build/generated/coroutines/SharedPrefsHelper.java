/*
 * Defines an empty final class holding no state or behavior; subclassing is impossible.
 */
package lib.anko.build.generated.coroutines;

public final class SharedPrefsHelper {
}
