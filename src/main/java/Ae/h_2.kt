package Ae

/** The hidden-string holder under this name too. */
typealias h_2 = strings.StringLookup
