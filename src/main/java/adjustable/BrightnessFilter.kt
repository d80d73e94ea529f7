/*
 * GPUImage's brightness filter, marked for the pipelines' adjustable group.
 */
package adjustable

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter

class BrightnessFilter : GPUImageBrightnessFilter(), AdjustableAiFilter
