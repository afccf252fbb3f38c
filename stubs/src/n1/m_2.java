/* Stand-in for the mobile ads SDK (not rebuilt), in the short names the app calls: a load error; c() is its message. */
package n1;

public class m_2 {
    private final String message;

    public m_2(String message) {
        this.message = message;
    }

    public String c() {
        return message;
    }
}
