package items

import model.LabelType

/** A paper size in the size list; [fraction]: its sample's share of the row's width. */
class PositionItem(val fraction: Float, val label: LabelType)
