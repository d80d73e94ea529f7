package app.render

import counter.Releaser

/** Another version's screen that renders pages: `app/dispatch/DispatchTask` 15 lets its renderer go; no built screen is one. */
interface RenderHost {
    val renderer: Releaser
}
