/* Stand-in for the mobile ads SDK (not rebuilt), in the short names the app calls: an ad request; a_2.g() builds it. */
package n1;

public class g_2 {
    public static class a_2 {
        public g_2 g() {
            return new g_2();
        }
    }
}
