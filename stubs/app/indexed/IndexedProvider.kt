// Stand-in for Google Mobile Ads' injection internals, written from app/flow/CallbackAdapter's calls: no ad loads here.
package app.indexed

import app.source.SourceProvider

class IndexedProvider(index: Int, source: SourceProvider)
