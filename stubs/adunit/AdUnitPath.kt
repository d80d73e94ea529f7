// Stand-in for the ad library's ad unit path of a placement (an ad SDK, not rebuilt).
package adunit

class AdUnitPath(val network: Int, val path: String)
