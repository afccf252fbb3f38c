/* Stand-in for the mobile ads SDK (not rebuilt), in the short names the app calls: an ad error; c() is its message. */
package n1;

public class b_2 {
    private final String message;

    public b_2(String message) {
        this.message = message;
    }

    public String c() {
        return message;
    }
}
