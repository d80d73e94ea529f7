/*
 * Like DeferredAction, invoke picks a branch by switchId and applies it to the captured arg,
 * casting arg to the type that branch needs. Id 0 builds AbstractHttpEngine's call context, and
 * reading the engine's lazy dispatcher there creates it first. The other ids handle screen
 * actions, expose flows and create view models and adapters. Side-effect branches return Unit.
 */
package app.engine

import elvibex.office.viewer.filereader.MainActivity
import elvibex.office.viewer.filereader.convert.Img2PDFChooseActivity
import elvibex.office.viewer.filereader.convert.PDF2ImgConvertActivity
import elvibex.office.viewer.filereader.organize.PDFPageOrganizeActivity
import elvibex.office.viewer.filereader.pages.FaqActivity
import elvibex.office.viewer.filereader.pages.FavoriteSelectActivity
import elvibex.office.viewer.filereader.pages.MultipleFileSearchActivity

import androidx.lifecycle.ViewModelProvider

import app.callback.DelayedRunnable
import document.DocumentInfo
import app.editlog.Analytics
import app.home.HomeFragment
import app.imageadapter.PageSelectAdapter
import w0.RefreshFlags as PrefsHolder
import app.search.FileSearchViewModel
import strings.StringLookup as TextCodec

import com.inmobi.media.Ej_2
import com.inmobi.media.Ld_2
import com.inmobi.media.Rk
import com.inmobi.media.vf_2

import io.ktor.util.SilentSupervisor

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.flow.asStateFlow

/**
 * Deferred actions and lazy initializers, selected by [switchId] and applied to [arg].
 */
class DeferredInit(val switchId: Int, val arg: Any?) : () -> Any? {
	override fun invoke(): Any? = when (switchId) {
		// supervisor job with an exception handler, the engine dispatcher and a coroutine name
		0 -> SilentSupervisor(null) +
			((arg as AbstractHttpEngine).dispatcher.value as CoroutineDispatcher) +
			CoroutineName("ktor-android-context")
		1 -> {
			val fragment = arg as HomeFragment
			// Refreshes only when the flag is set and the fragment's activity is a MainActivity; a
			// null activity fails the is-check and skips the refresh.
			if (PrefsHolder.needsRefresh && fragment.activity is MainActivity) {
				(fragment.activity as MainActivity).refreshContent()
			}
			// Posted either way, one second later, on the fragment's handler.
			fragment.handler.postDelayed(DelayedRunnable(3, fragment), 1000L)
			Unit
		}
		2 -> (arg as com.moloco.sdk.internal.ilrd.provider.b_2).g.asStateFlow()
		3 -> (arg as com.moloco.sdk.internal.publisher.n).t.b
		4 -> Ej_2.b(arg as Ej_2)
		5 -> Ld_2.b(arg as Ld_2)
		6 -> Rk.c(arg as Rk)
		7 -> vf_2.b(arg as vf_2)
		8 -> {
			(arg as PDFPageOrganizeActivity).finish()
			Unit
		}
		9 -> {
			Analytics.logEvent(
				TextCodec.decode("", ""),
				TextCodec.decode("", "") + (arg as DocumentInfo).sourceName()
			)
			Unit
		}
		10 -> {
			(arg as FaqActivity).onActionClicked()
			Unit
		}
		11 -> {
			(arg as FavoriteSelectActivity).selectMode = false
			Unit
		}
		// ViewModelProvider returns the activity's existing FileSearchViewModel if one was already
		// created for it, so repeated calls share one instance.
		12 -> ViewModelProvider(arg as MultipleFileSearchActivity).get(FileSearchViewModel::class.java)
		13 -> {
			(arg as Img2PDFChooseActivity).finish()
			Unit
		}
		else -> {
			val activity = arg as PDF2ImgConvertActivity
			// The activity serves as the adapter's context and as its third argument, alongside
			// its current page items.
			PageSelectAdapter(activity, activity.pageItems(), activity)
		}
	}
}
