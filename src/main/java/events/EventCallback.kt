package events

/**
 * A merged callback of another version, not in the tree, that `ActionClickRouter` 7 hands to its organize save
 * ([kind] 6 on the organize screen); what it does can't be read from that line, so it has no branch and nothing calls it.
 */
class EventCallback(val kind: Int, val target: Any)
