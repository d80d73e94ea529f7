package app.reasons

/**
 * The update library's info for the update dialog: the version, the variant ("A" or "B") and each variant's content
 * (A: an intro, the reasons in their order and the range of the user count shown; B: the reasons by language).
 */
class UpgradeInfo(
    val version: String,
    val variant: String = "A",
    val contentA: ContentA? = null,
    val contentB: ContentB? = null,
) {
    class ContentA(val intro: String? = null, val items: List<Reason>? = null, val userRange: Range? = null)
    class Reason(val text: String, val order: Int)
    class Range(val min: Int, val max: Int)
    class ContentB(val reasons: Reasons? = null)
    class Reasons(val byLanguage: Map<String, List<String>>)
}
