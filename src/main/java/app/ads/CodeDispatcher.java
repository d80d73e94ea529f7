/*
 * Groups several unrelated callbacks whose behavior in invoke depends on a kind code fixed at
 * construction, while the other callbacks and the static helpers ignore it. The secondary
 * constructors drop their arguments and keep only a fixed kind of 4, 6 or 7. Most static helpers
 * write into a StringBuilder the caller supplies, so any text the builder already held appears in
 * the result.
 */
package app.ads;

import analytics.EventListener;

import android.graphics.Matrix;

import com.applovin.impl.m5_2;
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl;
import com.google.android.gms.internal.ads.zzier;
import com.google.android.spw.fc.hssf.formula.eval.ValueEval;
import com.google.firebase.storage.q_2;

import compose.ComposerImpl;
import compose.ComposerRef;
import compose.SignatureViewPostAction;

import app.editlog.DebugLog;

import events.EventDispatcher;

import functional.Mapper;

import layout.Node;

import playback.IndexClickListener;

import sessions.SessionListener;

import strings.StringLookup;

import transform.Transformer;

import ui.UiModel;

public final class CodeDispatcher implements Transformer.Function, EventDispatcher.Event, Mapper, q_2.a_2 {
    public final int kind;

    public CodeDispatcher(int kind) {
        this.kind = kind;
    }

    public CodeDispatcher(int index, EventListener.Details details, boolean flag) {
        this.kind = 4;
    }

    public CodeDispatcher(SessionListener.Info info, int index) {
        this.kind = 6;
    }

    public CodeDispatcher(SessionListener.Info info, String name) {
        this.kind = 7;
    }

    /**
     * Maps 1 to 0, 2 to 8 and 3 to 99; any other code reaches throw null and raises a
     * NullPointerException.
     */
    public static int mapToCode(int code) {
        if (code != 1) {
            if (code != 2) {
                if (code != 3) {
                    throw null;
                }
                return 99;
            }
            return 8;
        }
        return 0;
    }

    public static int sumWithSize(int value, int first, int second, int third) {
        return zzier.b(value) + first + second + third;
    }

    /**
     * The post action is applied to composer and composer is then ended, but the returned
     * reference wraps target, which may be a different composer.
     */
    public static ComposerRef applyAndWrap(ComposerImpl composer, Node node, UiModel.Slots.Entry entry, ComposerImpl target) {
        SignatureViewPostAction.apply(composer, node, entry);
        composer.end();
        return new ComposerRef<>(target);
    }

    /**
     * Appends the runtime class name of eval rather than its value, so a null eval throws a
     * NullPointerException.
     */
    public static String describeEval(ValueEval eval, StringBuilder builder, String suffix) {
        builder.append(eval.getClass().getName());
        builder.append(suffix);
        return builder.toString();
    }

    public static StringBuilder concat(String first, String second, String third, String fourth, String fifth) {
        return new StringBuilder(first).append(second).append(third).append(fourth).append(fifth);
    }

    /**
     * Prints the whole builder, so any text it already held is printed ahead of the joined strings
     * and the matrix's short form.
     */
    public static void logMatrix(String first, String second, StringBuilder builder, Matrix matrix) {
        builder.append(StringLookup.join(first, second));
        builder.append(matrix.toShortString());
        DebugLog.print(builder.toString());
    }

    @Override // com.google.firebase.storage.q_2.a_2
    public void a(Object obj, Object update) {
        com.google.firebase.storage.e_2 task = (com.google.firebase.storage.e_2) obj;
        com.google.firebase.storage.o_2.a_2 snapshot = (com.google.firebase.storage.o_2.a_2) update;
        task.a();
    }

    @Override
    public Object apply(Object obj) {
        return AppLovinNativeAdImpl.p((m5_2) obj);
    }

    @Override
    public void invoke(Object obj) {
        // Kind 3 is the only branch that calls a listener method; kinds 4 and 6 and the default
        // branch only cast and null-check the argument, and kind 7 falls to the default.
        switch (this.kind) {
            case 3:
                ((IndexClickListener.Listener) obj).onRenderedFirstFrame();
                return;
            case 4:
                ((EventListener) obj).getClass();
                return;
            case 6:
                ((SessionListener) obj).getClass();
                return;
            default:
                ((SessionListener) obj).getClass();
                return;
        }
    }
}
