package display

/**
 * Display and conversion flags as the first commit names them: `busy`/`active` a conversion on the office viewer
 * (`app/dispatch/StateResetAction` 9, the left-out `ConvertCallback` clear them), `scale`/`pixelScale` the left-out
 * sheet view's text and indent scale, `maxZoom` the left-out `app/editor2/BaseGestureHandler`'s largest zoom in
 * ten-thousandths.
 */
object DisplayConfig {
    @JvmField var busy = false
    @JvmField var active = false
    @JvmField var scale = 1f
    @JvmField var pixelScale = 1f
    @JvmField var maxZoom = 30000
}
