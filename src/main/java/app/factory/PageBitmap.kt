/*
 * Wraps many small deferred actions in one zero-argument function object: kind selects the branch,
 * and target is cast to whatever that branch needs. invoke returns the branch's result, or Unit
 * for side effects only, so a caller must know which kind it built to use the value. The branches
 * include building the image filter list, trimming blank edge lines, delegating to ad SDK helpers,
 * starting a debug screen, flagging a reload and cancelling a conversion.
 */
package app.factory

import elvibex.office.viewer.filereader.MainActivity
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.convert.Img2PDFConvertActivity
import elvibex.office.viewer.filereader.convert.PDF2ImgConvertActivity
import elvibex.office.viewer.filereader.pages.RecycleBinActivity
import elvibex.office.viewer.filereader.utils.debug.DebActivity
import elvibex.office.viewer.filereader.utils.debug.DebugIapActivity

import android.content.Intent
import android.text.TextUtils

import com.inmobi.media.De_2
import com.inmobi.media.Md_2
import com.inmobi.media.Mk
import com.inmobi.media.Xn
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.publisher.i0_2
import com.moloco.sdk.internal.publisher.nativead.model.c_2

import prefs.FilterPrefs as FilterSettings
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import lib.common.base.activity.BaseActivity
import elvibex.office.viewer.filereader.convert.dialog.ConvertProcessDialog

import kotlinx.serialization.descriptors.SerialDescriptor

/**
 * target is non-null here, unlike in the click listeners; each branch casts it, and a wrong type
 * fails with ClassCastException when invoked.
 */
class PageBitmap(kind: Int, target: Any) : () -> Any {
    val kind: Int
    val target: Any

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any {
        when (kind) {
            0 -> {
                val context = (target as ChildBox).context
                // This is the fixed display order of filter ids, not numeric order: 13 comes
                // second, and 11 and 12 are placed around 2.
                val any: List<Int> = listOf(
                    1, 13, 11, 2, 12, 3, 4, 5, 6, 7, 8, 9, 10
                )
                val other = ArrayList<Int>()
                val iterator = any.iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    // Only id 13 depends on a setting and every other id is always kept, so the
                    // result has 12 or 13 items.
                    if ((if (next == 13) FilterSettings.isExtraFilterEnabled() else true)) {
                        other.add(next)
                    }
                }
                val arrayList = ArrayList<FilterSettings.FilterItem>(other.size)
                val iterator2 = other.iterator()
                while (iterator2.hasNext()) {
                    val intValue: Int = iterator2.next()
                    // Each item pairs a preview from FilterSettings, a label from resources and
                    // the id. An unmapped id would get an empty label, but every listed id has
                    // one.
                    val preview = FilterSettings.createPreview(context, intValue)
                    arrayList.add(
                        FilterSettings.FilterItem(
                            preview, when (intValue) {
                                1 -> context.getString(R.string.No_Filter)
                                2 -> context.getString(R.string.B566)
                                3 -> context.getString(R.string.Black_White_White_Black)
                                4 -> context.getString(R.string.Negative)
                                5 -> context.getString(R.string.r200)
                                6 -> context.getString(R.string.r300)
                                7 -> context.getString(R.string.b300)
                                8 -> context.getString(R.string.b400)
                                9 -> context.getString(R.string.b500)
                                10 -> context.getString(R.string.b600)
                                11 -> context.getString(R.string.f1)
                                12 -> context.getString(R.string.f2)
                                13 -> context.getString(R.string.Line_Art)
                                else -> ""
                            }, intValue
                        )
                    )
                }
                // A fresh ArrayList copy of the built items is returned.
                return ArrayList(arrayList)
            }

            1 -> {
                // Drops a blank first line (when more lines follow) and a blank last line.
                val arrayList2 = target as ArrayList<*>
                // Empty input returns an empty list rather than failing on first().
                if (arrayList2.isEmpty()) return emptyList<Any?>()
                // Examples: ["", "a", ""] gives subList(1, 2) = ["a"], and ["a", ""] gives ["a"].
                // For [""], start stays 0 because size is 1 and the end is lastIndex 0, giving an
                // empty list. Elements must be CharSequence, and the result is a subList view
                // backed by target.
                return arrayList2.subList(
                    if (((arrayList2.first() as CharSequence).length
                                == 0) && arrayList2.size > 1
                    ) 1 else 0,
                    if (((arrayList2.last() as CharSequence).length == 0)
                    ) arrayList2.lastIndex
                    else 1 + arrayList2.lastIndex
                )
            }

            2 -> {
                val descriptor = target as SerialDescriptor
                return descriptor.hashCode() // the library's internal hashCodeImpl(typeParameterDescriptors), its hashCode
            }

            3 -> {
                val debActivity = target as DebActivity
                debActivity.startActivity(Intent(debActivity, DebugIapActivity::class.java))
                return Unit
            }

            4 -> {
                val mainActivity = target as MainActivity
                val homeFragment = mainActivity.homeFragment
                // Header visibility is updated only when the home fragment exists; the content is
                // refreshed either way.
                if (homeFragment != null) {
                    homeFragment.updateHeaderVisibility()
                }
                mainActivity.refreshContent()
                return Unit
            }

            5 -> {
                val loggerState = target as MolocoLogger.a_2
                var str: String? = null
                // The property is read by reflection on SystemProperties. Any failure sets the
                // flag from a null string, which parseBoolean treats as false.
                val value: String = try {
                    Class.forName("android.os.SystemProperties")
                        .getMethod("get", String::class.java)
                        .invoke(null, "debug.moloco.internal_logging") as String
                } catch (e: Exception) {
                    loggerState.a = java.lang.Boolean.parseBoolean(str)
                    return Unit
                }
                try {
                    // An empty property leaves str null, so the flag is false; only "true",
                    // ignoring case, turns it on.
                    if (!TextUtils.isEmpty(value)) {
                        str = value
                    }
                } catch (e: Exception) {
                    str = value
                }
                loggerState.a = java.lang.Boolean.parseBoolean(str)
                return Unit
            }

            6 -> {
                val nativeAdModel = target as c_2
                return nativeAdModel.a + nativeAdModel.b + nativeAdModel.c + nativeAdModel.d
            }

            7 -> {
                (target as i0_2).a()
                return Unit
            }

            8 -> {
                // The message is logged first, then target is invoked as a callback.
                MolocoLogger.info(
                    "AdWebViewRenderer",
                    "Skip button shown callback triggered in MraidAdContainerScreen"
                )
                (target as () -> Any?).invoke()
                return Unit
            }

            // Kinds 9 to 11 pass target to library helpers and return their results unchanged.
            9 -> return De_2.b(
                target as De_2
            )

            10 -> return Mk.a(
                target as Md_2
            )

            11 -> return Xn.c(
                target as Xn
            )

            12 -> {
                (target as RecycleBinActivity).pendingReload = true
                return Unit
            }

            // Returns a new dialog for the activity with both flags false; the dialog is not shown
            // here.
            13 -> return ConvertProcessDialog(
                target as Img2PDFConvertActivity,
                false,
                false
            )

            14 -> {
                val pDF2ImgConvertActivity = target as PDF2ImgConvertActivity
                val progressController = pDF2ImgConvertActivity.converter
                // The converter may be null, for example before any conversion starts; the dialog
                // is dismissed either way.
                progressController?.cancel()
                pDF2ImgConvertActivity.convertProcessDialog.dismiss()
                return Unit
            }

            else -> {
                // The repository instance is looked up with the activity's application context,
                // and its loadFinished is returned.
                return LoadFileRepo
                    .getInstance(
                        (target as BaseActivity).applicationContext
                    )
                    .loadFinished
            }
        }
    }

    /**
     * The fields are set once here and never reassigned.
     */
    init {
        this.kind = kind
        this.target = target
    }
}
