package results

/**
 * A merged callback of another version, not in the tree, that `ActionClickRouter` 7 hands to its organize save
 * ([kind] 5 on the organize screen); what it does can't be read from that line, so it has no branch and nothing calls it.
 */
class ResultCallback(val kind: Int, val target: Any)
