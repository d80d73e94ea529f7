// Stand-in for a renamed class of the Moloco SDK that its bid-token provider hands to com.moloco.sdk.internal.y_2
// (app/tasks/ConfigLambda's branch 2): no counterpart is known; it carries nothing.
package Lh;

public final class m_2 {
}
