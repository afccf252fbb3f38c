/* Stand-in for an outside ad helper that the app only declares; it has no members. */
package ads;

public class NativeAdBox {
}
