/*
 * Turns a JSON array of prefixed strings into RequestItem entries appended to a caller-supplied
 * list. The prefix of each string picks an ItemKind, and the rest becomes the name given to
 * ItemArguments, whose Bundle also gets an "app_id" entry. The full raw string is kept as the
 * item's identifier. Strings with an unknown prefix, or with nothing after the prefix, are
 * skipped.
 */
package app.item

import android.os.Bundle
import kind.ItemKind
import org.json.JSONArray
import org.json.JSONException
import adrequest.ItemArguments
import adrequest.RequestItem

/**
 * Utility to parse a JSON list of item names into [RequestItem]s.
 */
object ItemListParser {

    /**
     * Parses a JSON string array into RequestItems, adding them directly to [target].
     *
     * @param jsonData Raw JSON array of strings.
     * @param target   Destination list.
     */
    @JvmStatic
    fun parse(jsonData: String, target: ArrayList<RequestItem>) {
        // A malformed array or element ends parsing in the catch below. Items added before the
        // failure stay in target. Target is never cleared first, so repeated calls append to what
        // is already there.
        try {
            val array = JSONArray(jsonData)
            val len = array.length()

            for (i in 0 until len) {
                val raw = array.getString(i)
                when {
                    // Prefix checks are case-sensitive: "vg-b-home" yields a BANNER item named
                    // "home" with raw id "vg-b-home", while "VG-B-home" matches no branch and is
                    // dropped.
                    raw.startsWith("vg-b-", false) -> {
                        val name = raw.replace("vg-b-", "", false)
                        // A bare prefix such as "vg-b-" leaves an empty name and adds nothing.
                        if (name.isNotEmpty()) {
                            val args = ItemArguments(name)
                            (args.bundle as Bundle).putString("app_id", "YOUR_APP_ID")
                            target.add(RequestItem(ItemKind.BANNER, raw, args))
                        }
                    }
                    raw.startsWith("vg-i-", false) -> {
                        val name = raw.replace("vg-i-", "", false)
                        if (name.isNotEmpty()) {
                            val args = ItemArguments(name)
                            (args.bundle as Bundle).putString("app_id", "YOUR_APP_ID")
                            target.add(RequestItem(ItemKind.INTERSTITIAL, raw, args))
                        }
                    }
                    raw.startsWith("vg-v-", false) -> {
                        val name = raw.replace("vg-v-", "", false)
                        if (name.isNotEmpty()) {
                            val args = ItemArguments(name)
                            (args.bundle as Bundle).putString("app_id", "YOUR_APP_ID")
                            target.add(RequestItem(ItemKind.VIDEO, raw, args))
                        }
                    }
                    raw.startsWith("vg-n-", false) -> {
                        val name = raw.replace("vg-n-", "", false)
                        if (name.isNotEmpty()) {
                            val args = ItemArguments(name)
                            (args.bundle as Bundle).putString("app_id", "YOUR_APP_ID")
                            target.add(RequestItem(ItemKind.NATIVE, raw, args))
                        }
                    }
                    // The order of the branches does not matter here, because "vg-nb-x" fails the
                    // earlier "vg-n-" test: its fifth character is 'b', not '-'.
                    raw.startsWith("vg-nb-", false) -> {
                        val name = raw.replace("vg-nb-", "", false)
                        if (name.isNotEmpty()) {
                            val args = ItemArguments(name)
                            (args.bundle as Bundle).putString("app_id", "YOUR_APP_ID")
                            target.add(RequestItem(ItemKind.NATIVE_BANNER, raw, args))
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
