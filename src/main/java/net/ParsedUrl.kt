package net

/**
 * A parsed URL of the other version's network client (Ktor's `Url`, whose text is private there); `app/ui/handlers/SwitchFunction0`
 * 1 reads its query from [urlString]. Nothing here makes one.
 */
class ParsedUrl(val urlString: String)
