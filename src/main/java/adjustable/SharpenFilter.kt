/*
 * GPUImage's sharpen filter, marked for the pipelines' adjustable group.
 */
package adjustable

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter

class SharpenFilter : GPUImageSharpenFilter(), AdjustableAiFilter
