// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package Fi;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream.e_2;

public class s_2 {
    public void q(e_2.b_2 state) {}
}
