// Stand-in for a renamed media player internal: the player-released event sent to analytics listeners (no player here).
package Ec;

public class a_2 {
    public final Object eventTime;

    public a_2(Object eventTime) {
        this.eventTime = eventTime;
    }
}
