/*
 * Runs one of several unrelated deferred actions, chosen by switchId, on the single arg captured
 * at construction, so it can serve as a lazy initializer, as AbstractHttpEngine does with id 0 for
 * its dispatcher. Each branch casts arg to the type it expects, so a mismatched pair throws
 * ClassCastException. Branches that only cause side effects return Unit.
 */
package app.engine

import elvibex.office.viewer.filereader.convert.PDF2ImgConvertActivity
import elvibex.office.viewer.filereader.organize.PDFPageOrganizeActivity
import elvibex.office.viewer.filereader.pages.FavoriteSelectActivity

import androidx.lifecycle.ViewModelProvider

import elvibex.office.viewer.filereader.convert.vm.PdfPageViewModel as ConvertViewModel

import com.inmobi.media.Ej_2
import com.inmobi.media.Ld_2
import com.inmobi.media.Rk
import com.inmobi.media.vf_2

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

/**
 * Deferred actions and lazy initializers, selected by [switchId] and applied to [arg].
 */
class DeferredAction(val switchId: Int, val arg: Any?) : () -> Any? {
	override fun invoke(): Any? = when (switchId) {
		0 -> {
			// the engine configuration is read before the dispatcher is chosen
			(arg as Ch.e_2).d
			Dispatchers.IO
		}
		1 -> (arg as com.moloco.sdk.internal.ilrd.provider.b_2).f.asSharedFlow()
		2 -> {
			@Suppress("UNCHECKED_CAST")
			val jobRef = arg as Ref.ObjectRef<Job?>
			// Cancels the referenced job, if any, then clears the reference so a repeat call does
			// nothing.
			jobRef.element?.cancel(null)
			jobRef.element = null
			Unit
		}
		3 -> {
			val template = arg as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.ad.c_2
			val combined = combine(
				template.h,
				template.e.g,
				com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.ad.b_2(3, null) as suspend (Any?, Any?) -> Any?
			)
			// Eager sharing starts collecting in the template's scope at once, with false as the
			// value until both sources emit.
			combined.stateIn(template.c, SharingStarted.Eagerly, false)
		}
		4 -> Ej_2.c(arg as Ej_2)
		5 -> Ld_2.e(arg as Ld_2)
		6 -> Rk.s(arg as Rk)
		7 -> vf_2.h(arg as vf_2)
		8 -> {
			(arg as PDFPageOrganizeActivity).finish()
			Unit
		}
		9 -> {
			(arg as FavoriteSelectActivity).selectMode = true
			Unit
		}
		else -> ViewModelProvider(arg as PDF2ImgConvertActivity).get(ConvertViewModel::class.java)
	}
}
