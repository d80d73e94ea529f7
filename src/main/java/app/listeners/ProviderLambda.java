/*
 * Builds a value chosen by an opcode that is fixed at construction. Opcode 1 creates a coroutine
 * scope on the main dispatcher and returns null if that fails, possibly logging a warning. Opcode
 * 3 indexes a fixed list of renderer error objects by their own keys. Opcode 10 builds an ordered
 * map from int keys to pairs of an int and a parsed colour. Most other opcodes construct an object
 * or return what a static factory gives, and unknown values yield an empty ArrayList.
 */
package app.listeners;

import elvibex.office.viewer.filereader.create.CreatePdfActivity;

import android.graphics.Color;
import android.util.Log;
import android.util.Pair;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import com.inmobi.media.Ba_2;
import com.inmobi.media.P6_2;
import com.inmobi.media.T9_2;
import com.inmobi.media.mk;
import com.moloco.sdk.internal.services.z_2;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.g_2;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.B_2;

import kotlin.coroutines.CoroutineContext;

import kotlin.ResultKt;
import kotlin.Result;
import kotlin.Unit;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;


import kotlin.jvm.functions.Function0;

import strings.StringLookup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** ProviderLambda — no-argument supplier; the opcode picks the value to build. */
public final class ProviderLambda implements Function0 {
    /**
     * Opcodes 0 to 10 have their own branches. Any other value returns a new empty ArrayList.
     */
    public final int opcode;

    public ProviderLambda(int i6) {
        this.opcode = i6;
    }

    @Override
    public final Object invoke() {
        Object a6;
        switch (this.opcode) {
            case 0:
                CreatePdfActivity.Companion companion = CreatePdfActivity.companion;
                return Unit.INSTANCE;
            case 1:
                // Any Throwable thrown while building the scope is stored as a Result failure, so
                // it never propagates out of invoke.
                try {
                    CoroutineContext defaultContext = Dispatchers.getDefault();
                    a6 = CoroutineScopeKt.CoroutineScope(Dispatchers.getMain());
                } catch (Throwable th) {
                    a6 = ResultKt.createFailure(th);
                }
                // The exception is extracted only when the attempt failed. On success a7 is null
                // and nothing is logged.
                Throwable a7 = a6 instanceof Result.Failure ? ((Result.Failure) a6).exception : null;
                // The warning is written only when e_2.d is true, and it includes e_2.b. Whether
                // or not it is logged, a failure ends in a null return.
                if (a7 != null && com.moloco.sdk.acm.services.e_2.d) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Main dispatcher unavailable [process=");
                    sb.append(com.moloco.sdk.acm.services.e_2.b);
                    sb.append("]; logger listeners disabled");
                    Log.w("", sb.toString(), a7);
                }
                // Callers get either the created scope or null, never the failure wrapper.
                return (CoroutineScope) (a6 instanceof Result.Failure ? null : a6);
            case 2:
                return new z_2(com.moloco.sdk.internal.android_context.b_2.a(null));
            case 3:
                // The list holds 24 error objects, each of which supplies its own key through a().
                Iterable iterable = CollectionsKt.listOf(new g_2[]{
                        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.a_2.a_3.e,
                        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.j_2.c_2.f,
                        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.j_2.a_2.f,
                        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.j_2.b_2.f,
                        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.j_2.d_2.f,
                        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.j_2.e_2.f,
                        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.j_2.f_2.f,
                        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.j_2.g_2.f,
                        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.c_2.c_3.f,
                        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.c_2.b_2.f,
                        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.c_2.a_2.f,
                        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.d_2.a_2.e,
                        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.b_2.a_2.f,
                        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.b_2.c_2.f,
                        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.b_2.d_2.f,
                        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.b_2.b_3.f,
                        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.b_2.e_2.f,
                        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.h_2.a_2.f,
                        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.h_2.b_2.f,
                        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.e_2.a_2.e,
                        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.i_2.a_2.e,
                        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.f_2.a_2.f,
                        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.f_2.b_2.f,
                        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.f_2.c_2.f});
                // The capacity comes from the list size, which is 24 here. mapCapacity raises that
                // so the map can hold all entries without resizing at the default load factor. The
                // floor of 16 matters only for smaller lists.
                int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                if (capacity < 16) {
                    capacity = 16;
                }
                Map errorMap = new LinkedHashMap<>(capacity);
                // Keyed by each error's own key
                for (Object item : iterable) {
                    // If two items share a key, the later item in the list replaces the earlier
                    // value. LinkedHashMap still iterates keys in the order they were first
                    // inserted.
                    errorMap.put(((g_2) item).a(), item);
                }
                return errorMap;
            case 4:
                return new B_2();
            case 5:
                return Ba_2.b();
            case 6:
                return P6_2.f();
            case 7:
                return T9_2.a();
            case 8:
                return mk.a();
            case 9:
                return Unit.INSTANCE;
            case 10:
                // Builds fifteen entries, each mapping an int key to an android.util.Pair of
                // another int and a colour int. Color.parseColor throws IllegalArgumentException
                // on a string it cannot parse, which would abort invoke before the map is built.
                kotlin.Pair[] colorPairs = new kotlin.Pair[]{new kotlin.Pair(2131362294, new Pair(2131362173, Color.parseColor(StringLookup.lookup("", "")))), new kotlin.Pair(2131362301, new Pair(2131362180, Color.parseColor(StringLookup.lookup("", "")))), new kotlin.Pair(2131362302, new Pair(2131362181, Color.parseColor(StringLookup.lookup("", "")))), new kotlin.Pair(2131362303, new Pair(2131362182, Color.parseColor(StringLookup.lookup("", "")))), new kotlin.Pair(2131362304, new Pair(2131362183, Color.parseColor(StringLookup.lookup("", "")))), new kotlin.Pair(2131362305, new Pair(2131362184, Color.parseColor(StringLookup.lookup("", "")))), new kotlin.Pair(2131362306, new Pair(2131362185, Color.parseColor(StringLookup.lookup("", "")))), new kotlin.Pair(2131362307, new Pair(2131362186, Color.parseColor(StringLookup.lookup("", "")))), new kotlin.Pair(2131362308, new Pair(2131362187, Color.parseColor(StringLookup.lookup("", "")))), new kotlin.Pair(2131362295, new Pair(2131362174, Color.parseColor(StringLookup.lookup("", "")))), new kotlin.Pair(2131362296, new Pair(2131362175, Color.parseColor(StringLookup.lookup("", "")))), new kotlin.Pair(2131362297, new Pair(2131362176, Color.parseColor(StringLookup.lookup("", "")))), new kotlin.Pair(2131362298, new Pair(2131362177, Color.parseColor(StringLookup.lookup("", "")))), new kotlin.Pair(2131362299, new Pair(2131362178, Color.parseColor(StringLookup.lookup("", "")))), new kotlin.Pair(2131362300, new Pair(2131362179, Color.parseColor(StringLookup.lookup("", ""))))};
                // mapCapacity(15) sizes the map so all fifteen entries fit without resizing.
                // putAll inserts them in array order, which is also their iteration order.
                LinkedHashMap colorMap = new LinkedHashMap<>(MapsKt.mapCapacity(15));
                MapsKt.putAll(colorMap, colorPairs);
                return colorMap;
            default:
                // Every call with an unmatched opcode gets a fresh empty list, so callers never
                // share one instance.
                return new ArrayList();
        }
    }
}
