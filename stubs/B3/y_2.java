// A renamed library class with no counterpart known (see `B3.B_2`): it sets the text on the receiver.
package B3;

public class y_2 {
    public static void a(B_2 receiver, String text) { receiver.a = text; }

    public static void c(B_2 receiver, String text) { receiver.c = text; }
}
