package handlers

/**
 * A merged handler of another version, not in the tree, that `ActionClickRouter` 7 hands to its organize save
 * ([kind] 7); what it does can't be read from that line, so it has no branch and nothing calls it.
 */
class DefaultHandler(val kind: Int)
