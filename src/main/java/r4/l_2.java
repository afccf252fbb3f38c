/*
 * Kotlin function type of one argument; d applies it and returns R.
 */
package r4;

import kotlin.Function;

public interface l_2<P1, R> extends Function<R> {
   R d(P1 arg);
}
