/*
 * Declares no members, so it behaves exactly like TextHelpers; MatchGroupImpl extends it.
 */
package regex;

public class MatchGroupBase extends TextHelpers {
}
