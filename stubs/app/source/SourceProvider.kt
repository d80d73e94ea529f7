// Stand-in for Google Mobile Ads' injection internals (a provider of the ads component it is given), written from
// app/flow/CallbackAdapter's calls: no ad loads here.
package app.source

import com.google.android.gms.internal.ads.O9_2

class SourceProvider(source: O9_2)
