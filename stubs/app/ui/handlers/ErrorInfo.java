// Stand-in for the ad mediation library's load error (written from app.tasks2's dispatchers): a code and a message.
package app.ui.handlers;

public class ErrorInfo {
    public final int code;
    public final String message;

    public ErrorInfo(int code, String message) { this.code = code; this.message = message; }
}
