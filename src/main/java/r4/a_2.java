package r4;

import h4.c_2;

/**
 * Declares no members of its own; it carries only the result type R.
 */
public interface a_2<R> extends c_2<R> {
}
