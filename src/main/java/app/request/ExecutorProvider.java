/*
 * Supplies two ExecutorService instances: a general one and one for callbacks.
 */
package app.request;

import java.util.concurrent.ExecutorService;

public interface ExecutorProvider {
    ExecutorService getExecutor();

    ExecutorService getCallbackExecutor();
}
