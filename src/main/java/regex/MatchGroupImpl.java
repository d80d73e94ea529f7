/*
 * Declares no members and inherits all its behavior from MatchGroupBase.
 */
package regex;

public class MatchGroupImpl extends MatchGroupBase {
}
