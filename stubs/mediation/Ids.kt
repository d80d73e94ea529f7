// Stand-in for the ad library's mediation ids of a placement (an ad SDK, not rebuilt).
package mediation

class AppId(val id: String)

class UnitId(val network: Int, val id: String)
