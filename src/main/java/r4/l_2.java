package r4;

import h4.c_2;

public interface l_2<P1, R> extends c_2<R> {
   /**
    * The one-argument form: d takes a single P1 and returns an R.
    */
   R d(P1 arg);
}
