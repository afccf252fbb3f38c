/*
 * Kotlin function type marker that declares no call method, with result type R.
 */
package r4;

import kotlin.Function;

public interface a_2<R> extends Function<R> {
}
