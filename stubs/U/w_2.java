/*
 * Stand-in for an obfuscated holder of the outside code the eraser's wait (app.ink.eraserClearInkCoroutine)
 * takes; it is not in the tree. Its b is the page view whose annotations are erased.
 */
package U;

public final class w_2 {
    public final Object b;

    public w_2(Object b) {
        this.b = b;
    }
}
