package app.callback

import app.handler.ResultCallback

/** The billing debug switch's answer to the purchase off (`MultiActionClickListener` 0, kind 1): shown as [ResultCallback] shows it. */
class StateCallback(kind: Int) : ResultCallback(kind)
