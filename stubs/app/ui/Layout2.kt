// Stand-in for a renamed Moloco ad renderer internal (the SDK is not rebuilt): its keyed action, which
// app/ui/InvokeClickListener runs with a key and a position. Nothing here makes one.
package app.ui

class Layout2(@JvmField val action: (String, Int) -> Unit)
