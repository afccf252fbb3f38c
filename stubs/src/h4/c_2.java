/* Stand-in for outside code that no registry serves: the base of the r4 function interfaces. */
package h4;

public interface c_2<R> {
}
