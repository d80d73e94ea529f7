/*
 * Shared Function2 that opens a composer group, builds default ad controls with no overrides,
 * closes the group and returns the built object.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview;

import kotlin.jvm.functions.Function2;

import S2.y_2;
import S2.y_2$b;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.DefaultAdControls;

public final class PlaceholderContent implements Function2 {
    public static final PlaceholderContent instance = new PlaceholderContent();

    @Override // Function2
    public final Object invoke(Object obj, Object obj2) {
        S2.h_2 composer = (S2.h_2) obj;
        ((Number) obj2).intValue();
        composer.p(-349315014);
        y_2$b marker = y_2.a_5;
        // Every argument before the composer is null or zero, and the controls object is returned
        // instead of Unit.
        Z2.a_2 content = DefaultAdControls.create(null, null, 0L, 0L, 0L, null, null, composer, 255);
        composer.A();
        return content;
    }
}
