package r4;

import h4.c_2;

public interface p_2<P1, P2, R> extends c_2<R> {
   /**
    * The two-argument form: h takes a P1 and a P2 and returns R.
    */
   R h(P1 first, P2 second);
}
