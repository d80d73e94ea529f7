// Stand-in for the ad library's placement name and options (an ad SDK, not rebuilt).
package slots

class AdSlot(val name: String)

class AdOption(val network: Int, val value: String)
