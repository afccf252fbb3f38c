/* Stand-in for the mobile ads SDK (not rebuilt), in the short names the app calls: full-screen callbacks; b = dismissed, c = failed to show, e = shown. */
package n1;

public abstract class l_2 {
    public void b() {
    }

    public void c(b_2 error) {
    }

    public void e() {
    }
}
