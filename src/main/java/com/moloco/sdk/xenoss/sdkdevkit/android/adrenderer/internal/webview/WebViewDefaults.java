/*
 * Declares an empty final class with no declared members.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview;

public final class WebViewDefaults {}
