/*
 * Kotlin function type of two arguments; h applies them and returns R.
 */
package r4;

import kotlin.Function;

public interface p_2<P1, P2, R> extends Function<R> {
   R h(P1 first, P2 second);
}
