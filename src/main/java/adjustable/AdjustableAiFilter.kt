package adjustable

/** A GPUImage filter a filter pipeline runs after its own work, as one group. */
interface AdjustableAiFilter
