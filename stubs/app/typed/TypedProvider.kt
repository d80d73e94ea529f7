// Stand-in for Google Mobile Ads' injection internals, written from app/flow/CallbackAdapter's calls: no ad loads here.
package app.typed

import app.source.SourceProvider

class TypedProvider(type: Int, source: SourceProvider)
