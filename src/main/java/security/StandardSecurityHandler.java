/*
 * Handler registered under the name Standard; adds nothing to SecurityHandler.
 */
package security;

public final class StandardSecurityHandler extends SecurityHandler {
}
