// Stand-in for the ad library's part of a placement that says how its ad ends (an ad SDK, not rebuilt).
package anim

class AnimationEndListener(val kind: Int)
