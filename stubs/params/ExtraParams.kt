// Stand-in for the ad library's extra parameters of a placement (an ad SDK, not rebuilt).
package params

class ExtraParams {
    var label: String = ""
}
