/*
 * Callback that receives a list of responses plus a flag marking failure delivery.
 */
package app.request;

import java.util.ArrayList;

public interface ResponseListener<T extends Request> {
    void deliver(ArrayList<T> responses, boolean forFail);
}
