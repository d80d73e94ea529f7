/*
 * Maps numeric event codes, sub-codes and, for some combinations, a file model's type to analytics
 * keys and hands those keys to Analytics. Each lookup method walks a nested when on code, then on
 * sub, and in resolveKey sometimes on fileModel.type. A matching branch builds a key with join
 * from two decoded strings, and a combination with no matching branch yields null and sends
 * nothing. resolveKey passes its key to Analytics.report, while dispatchCode and dispatchAlt pass
 * theirs to Analytics.track with the shared tracker and a decoded category. The object holds no
 * state, so calls need no particular order, and the alias functions only forward to these three
 * methods.
 */
package app.editlog

import app.editlog.Analytics
import app.cache.model.FileModel
import strings.StringLookup as StringDecoder

/**
 * A singleton with no fields: every lookup table lives in code as when expressions. Adding a
 * combination means adding an arm here, and any combination left out of the arms is dropped
 * without a report rather than raising an error.
 */
object FileKeys {

    /**
     * Resolves the key for the given code, sub-code and file type and reports it.
     */
    fun resolveKey(code: Int, sub: Int, fileModel: FileModel) {
        // keyBase is nullable. It holds the joined key for a recognised (code, sub, type)
        // combination and null otherwise, and only the null check at the end decides whether
        // anything is reported. Recognised codes are 0 to 5 and 10 to 13; any other code, such as
        // 7 or -1, falls to the outer else and yields null.
        val keyBase = when (code) {
            // For code 0 the file type matters only for sub-codes 0 to 3. Sub-codes 4 and 5
            // produce a key whatever fileModel.type is, and any other sub-code yields null.
            0 -> {
                when (sub) {
                    // Sub-code 0 accepts types 1, 2, 3, 4, 5, 7 and 8, listed out of numeric
                    // order. The order of the arms has no effect because the values are distinct.
                    // Type 6, or any type outside that set, returns null, so resolveKey(0, 0,
                    // model of type 6) reports nothing.
                    0 -> when (fileModel.type) {
                        // Each arm evaluates its two decode calls only when it is selected,
                        // because a when expression runs just the matching branch. join then puts
                        // an underscore between the two results.
                        3 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        5 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        7 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        8 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        4 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        2 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        1 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        else -> null
                    }
                    // Sub-codes 1, 2 and 3 share the narrower type set 1 to 5. Types 7 and 8,
                    // which sub-code 0 accepts, return null here.
                    1 -> when (fileModel.type) {
                        1 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        2 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        3 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        4 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        5 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        else -> null
                    }
                    // Same type range as sub-code 1, but each type still has its own arm and its
                    // own pair of decode calls.
                    2 -> when (fileModel.type) {
                        1 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        2 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        3 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        4 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        5 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        else -> null
                    }
                    // The last of the type-checked sub-codes under code 0. A type of 0, 6 or
                    // higher than 5 gives null.
                    3 -> when (fileModel.type) {
                        1 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        2 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        3 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        4 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        5 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        else -> null
                    }
                    // These two sub-codes ignore fileModel.type entirely, so under code 0 the
                    // model is read only for sub-codes 0 to 3.
                    4 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    5 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    else -> null
                }
            }
            // Code 1 never reads fileModel. Sub-codes 0 to 5 each map straight to a key, and any
            // other sub-code gives null.
            1 -> {
                when (sub) {
                    0 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    1 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    2 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    3 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    4 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    5 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    else -> null
                }
            }
            // Code 2 differs from the flat codes only at sub-code 0, where the file type chooses
            // the first half of the key.
            2 -> {
                when (sub) {
                    // When fileModel.type equals 7, the first decode call supplies the first part;
                    // otherwise the alternative call does. The second part is the same call either
                    // way. Unlike the nested type tables elsewhere, this branch never yields null,
                    // so a model of type 3 or 99 still produces a key here.
                    0 -> join(
                        if (fileModel.type == 7) StringDecoder.decode("", "") else StringDecoder.decode("", ""),
                        StringDecoder.decode("", "")
                    )
                    // Sub-codes 1 to 5 under code 2 do not depend on the file type.
                    1 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    2 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    3 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    4 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    5 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    else -> null
                }
            }
            // Code 3 mirrors code 2 but tests for type 8 instead of 7 at sub-code 0.
            3 -> {
                when (sub) {
                    // Type 8 selects the first decode call for the first part and every other type
                    // selects the alternative. As with code 2, sub-code 0 here never falls through
                    // to null.
                    0 -> join(
                        if (fileModel.type == 8) StringDecoder.decode("", "") else StringDecoder.decode("", ""),
                        StringDecoder.decode("", "")
                    )
                    1 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    2 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    3 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    4 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    5 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    else -> null
                }
            }
            // Codes 4 and 5 are flat tables. Sub-codes 0 to 5 map to keys with no type check, and
            // anything else gives null.
            4 -> {
                when (sub) {
                    0 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    1 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    2 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    3 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    4 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    5 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    else -> null
                }
            }
            // Same shape as code 4; fileModel is not consulted.
            5 -> {
                when (sub) {
                    0 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    1 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    2 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    3 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    4 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    5 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    else -> null
                }
            }
            // Codes 10 and 13 share a shape: sub-code 0 uses the seven-type table (types 1, 2, 3,
            // 4, 5, 7 and 8), and sub-codes 1 to 3 map directly. Sub-codes 4 and 5 return null
            // here, unlike under code 11.
            10 -> {
                when (sub) {
                    // Type 6 or any unlisted type returns null, so for this sub-code the file type
                    // decides whether anything is reported at all.
                    0 -> when (fileModel.type) {
                        3 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        5 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        7 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        8 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        4 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        2 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        1 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        else -> null
                    }
                    // From here on the type is ignored: resolveKey(10, 2, model) reports for any
                    // model.
                    1 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    2 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    3 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    else -> null
                }
            }
            // Code 11 extends the code 10 shape with sub-codes 4 and 5, so it accepts every
            // sub-code from 0 to 5.
            11 -> {
                when (sub) {
                    // Same seven accepted types as sub-code 0 under codes 0, 10, 12 and 13. Each
                    // code has its own arms, so changing one table does not change the others.
                    0 -> when (fileModel.type) {
                        3 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        5 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        7 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        8 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        4 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        2 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        1 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        else -> null
                    }
                    // Sub-codes 1 to 5 under code 11 map directly, without reading the model.
                    1 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    2 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    3 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    4 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    5 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    else -> null
                }
            }
            // Code 12 recognises only sub-code 0. Every other sub-code falls to the inner else, so
            // resolveKey(12, 1, model) reports nothing regardless of type.
            12 -> {
                when (sub) {
                    // Only types 1, 2, 3, 4, 5, 7 and 8 produce a key, which makes code 12 the
                    // narrowest entry in this table.
                    0 -> when (fileModel.type) {
                        3 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        5 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        7 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        8 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        4 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        2 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        1 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        else -> null
                    }
                    else -> null
                }
            }
            // Code 13 repeats the structure of code 10: a type-checked sub-code 0 and direct keys
            // for sub-codes 1 to 3.
            13 -> {
                when (sub) {
                    // A model of type 6 or any type outside the seven listed yields null for code
                    // 13, sub-code 0.
                    0 -> when (fileModel.type) {
                        3 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        5 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        7 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        8 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        4 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        2 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        1 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        else -> null
                    }
                    // Sub-codes 1 to 3 ignore the type; 4, 5 and anything else give null.
                    1 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    2 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    3 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    else -> null
                }
            }
            else -> null
        }
        // The ?.let sends the key to Analytics.report only when a branch matched. A null keyBase
        // ends the method quietly, with no error and no fallback key. The method returns Unit, so
        // callers cannot tell whether a report was made.
        keyBase?.let { Analytics.report(it) }
    }

    /**
     * Resolves the key for the given code and sub-code (40-55) and tracks it.
     */
    fun dispatchCode(code: Int, sub: Int) {
        // The sub-codes handled here run from 40 to 55, so they do not overlap resolveKey's 0 to 5
        // or dispatchAlt's 20 to 24; passing sub 3 here returns null. Codes 0 to 5, 10, 11 and 13
        // are handled. Code 12, which resolveKey accepts, has no arm here and is dropped.
        val keyBase = when (code) {
            // Code 0 covers the full range from 40 to 55 with sixteen arms.
            0 -> when (sub) {
                40 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                41 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                42 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                43 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                44 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                45 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                46 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                47 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                48 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                49 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                50 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                51 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                52 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                53 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                54 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                55 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                else -> null
            }
            // Code 1 skips 47 and 53, so dispatchCode(1, 47) and dispatchCode(1, 53) send nothing
            // while their neighbours do.
            1 -> when (sub) {
                40 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                41 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                42 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                43 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                44 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                45 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                46 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                48 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                49 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                50 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                51 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                52 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                54 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                55 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                else -> null
            }
            // Code 2 keeps 40 to 45, 47, 54 and 55. Sub-codes 46 and 48 to 53 give null.
            2 -> when (sub) {
                40 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                41 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                42 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                43 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                44 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                45 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                47 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                54 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                55 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                else -> null
            }
            // Codes 3 and 5 share the same set: 40 to 45 plus 54 and 55.
            3 -> when (sub) {
                40 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                41 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                42 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                43 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                44 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                45 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                54 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                55 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                else -> null
            }
            // Code 4 uses the same set as code 3 with 53 added, so dispatchCode(4, 53) tracks a
            // key while dispatchCode(3, 53) does not.
            4 -> when (sub) {
                40 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                41 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                42 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                43 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                44 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                45 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                53 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                54 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                55 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                else -> null
            }
            // Same eight sub-codes as code 3; each still has its own arm.
            5 -> when (sub) {
                40 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                41 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                42 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                43 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                44 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                45 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                54 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                55 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                else -> null
            }
            // Codes 10, 11 and 13 again cover all sixteen sub-codes from 40 to 55.
            10 -> when (sub) {
                40 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                41 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                42 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                43 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                44 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                45 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                46 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                47 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                48 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                49 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                50 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                51 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                52 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                53 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                54 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                55 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                else -> null
            }
            11 -> when (sub) {
                40 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                41 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                42 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                43 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                44 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                45 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                46 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                47 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                48 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                49 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                50 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                51 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                52 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                53 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                54 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                55 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                else -> null
            }
            13 -> when (sub) {
                40 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                41 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                42 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                43 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                44 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                45 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                46 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                47 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                48 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                49 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                50 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                51 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                52 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                53 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                54 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                55 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                else -> null
            }
            else -> null
        }
        // Unlike resolveKey, this method sends the key through Analytics.track, with
        // Analytics.tracker as the target and a separately decoded string passed ahead of the key.
        // Nothing is tracked when keyBase is null.
        keyBase?.let {
            // The decode for the category argument runs only after a key was found, because it
            // sits inside the let block.
            Analytics.track(Analytics.tracker, StringDecoder.decode("", ""), it)
        }
    }

    /**
     * log and record are plain aliases of dispatchCode, with identical arguments and behaviour.
     * Changing dispatchCode therefore changes both of them, along with logEvent(code, sub).
     */
    fun log(code: Int, sub: Int) = dispatchCode(code, sub)
    fun record(code: Int, sub: Int) = dispatchCode(code, sub)

    /** The recent tab's names for [resolveKey] and [dispatchCode]. */
    fun logFileEvent(code: Int, sub: Int, fileModel: FileModel) = resolveKey(code, sub, fileModel)
    /**
     * Kotlin picks this overload by argument types. Two Ints reach dispatchCode, while the String
     * pair overload below bypasses every lookup table and tracks the given strings directly.
     */
    fun logEvent(code: Int, sub: Int) = dispatchCode(code, sub)

    /** Another version's event by name (app/listeners/PageClickDispatcher 3 and 7). */
    fun logEvent(category: String, event: String) = Analytics.track(Analytics.tracker, category, event)

    /**
     * Resolves the key for the given code and alt sub-code (20-24) and tracks it.
     */
    fun dispatchAlt(code: Int, sub: Int) {
        // Handles sub-codes 20 to 24 with the same null-on-miss rule and the same track call as
        // dispatchCode. Codes 0 to 5, 10 and 11 are recognised. Codes 12 and 13 have no arm here,
        // so dispatchAlt(13, 20) tracks nothing even though dispatchCode(13, 40) does.
        val keyBase = when (code) {
            // Code 0 stops at 23; sub-code 24 is recognised only for codes 1, 10 and 11.
            0 -> when (sub) {
                20 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                21 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                22 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                23 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                else -> null
            }
            // Code 1 adds 24 to the common range of 20 to 23.
            1 -> when (sub) {
                20 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                21 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                22 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                23 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                24 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                else -> null
            }
            // Codes 2 to 5 each accept only 20 to 23, so dispatchAlt(2, 24) sends nothing.
            2 -> when (sub) {
                20 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                21 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                22 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                23 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                else -> null
            }
            3 -> when (sub) {
                20 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                21 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                22 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                23 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                else -> null
            }
            4 -> when (sub) {
                20 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                21 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                22 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                23 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                else -> null
            }
            5 -> when (sub) {
                20 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                21 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                22 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                23 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                else -> null
            }
            // Codes 10 and 11 also accept 24, matching code 1.
            10 -> when (sub) {
                20 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                21 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                22 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                23 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                24 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                else -> null
            }
            // Code 11 has the same five sub-codes as code 10, with its own arms.
            11 -> when (sub) {
                20 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                21 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                22 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                23 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                24 -> join(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                else -> null
            }
            else -> null
        }
        // Same reporting step as dispatchCode: track with the shared tracker, a decoded category
        // and the key. The step is skipped entirely when no arm matched.
        keyBase?.let {
            Analytics.track(Analytics.tracker, StringDecoder.decode("", ""), it)
        }
    }

    /**
     * Builds every key in this object by concatenating a, an underscore and b, so join("ab", "cd")
     * gives "ab_cd". The separator is fixed and not escaped, so join("a_b", "c") and join("a",
     * "b_c") both give "a_b_c". A consumer cannot split a key back into its parts if either part
     * contains an underscore.
     */
    fun join(a: String, b: String): String {
        // The function is public, so code outside the object can build keys in the same shape.
        return a + "_" + b
    }
}
