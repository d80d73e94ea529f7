package elvibex.office.viewer.filereader.scan

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.animation.ObjectAnimator
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.media.ImageReader
import android.media.MediaActionSound
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.provider.Settings
import android.util.Size
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.animation.Animation
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.adjust.repo.AdjustItem
import app.adjust.repo.PictureCache
import app.cleanup.ScanCacheManager
import camera.device.CapturedFrame
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.convert.Img2PDFChooseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.common.base.activity.BaseActivity
import java.io.File

/**
 * The scanner's camera, on camera2: asks for the camera (a rationale on denial: settings, or cancel to leave),
 * shows the back camera's preview and takes a JPEG at the shutter. Where the camera gives no picture (no
 * camera, or a host without frames) the camera device's stand-in ([CapturedFrame]) gives it. The photo is
 * kept in the scan's folder as a page: mode 1 starts a scan and opens the adjust screen, mode 2 retakes the
 * page on screen, mode 3 adds a page; 2 and 3 go back to the adjust screen. The gallery button imports pages.
 */
class CameraActivity : BaseActivity() {
    var mode: Int = 1
    var entrance: Int = 0
    /** The white flash over the preview while a picture is taken. */
    @JvmField var overlayView: View? = null
    /** Another version's tip over the preview, hidden by `app/dispatch/CodeDispatchRunnable` 1; none here. */
    @JvmField var tipView: View? = null
    var previewView: TextureView? = null
    /** The preview's frame, and the step that fits the preview in it (`app/callback/DelayedRunnable` 1). */
    val containerView: View?
        get() = previewView?.parent as? View
    val layoutHelper = PreviewFitter

    object PreviewFitter {
        /** Sizes [view] to the largest box of the preview's proportions that fits the container less [margin] a side. */
        fun fitCamera(view: View, containerWidth: Int, containerHeight: Int, previewWidth: Int, previewHeight: Int, margin: Int) {
            if (previewWidth <= 0 || previewHeight <= 0) return
            val scale = minOf((containerWidth - 2 * margin).toFloat() / previewWidth, (containerHeight - 2 * margin).toFloat() / previewHeight)
            val lp = view.layoutParams ?: return
            lp.width = (previewWidth * scale).toInt()
            lp.height = (previewHeight * scale).toInt()
            view.layoutParams = lp
        }
    }
    var captureView: View? = null
    /** The panel whose height `app.ui.handlers.CameraAnimationListener` animates; this camera has none. */
    var expandView: View? = null
    /** The flight of a capture's photo that `app.ui.handlers.ViewHideAnimator` starts, while it runs. */
    @JvmField var runningAnimation: Animation? = null
    /** The control panel that `app.ui.handlers.CameraOverlayAnimator` collapses or expands, and whether that runs; this camera has none. */
    var controlPanel: View? = null
    var panelAnimated = false
    /** Whether another version's permission dialog asked for the camera (`app.ui.handlers.ViewDelegate`); nothing reads it. */
    var permissionAsked = false

    val handler = Handler(Looper.getMainLooper())
    private var device: CameraDevice? = null
    private var session: CameraCaptureSession? = null
    private var reader: ImageReader? = null
    private var opening = false
    private var previewOut: Surface? = null
    private var saving = false
    private var sensorOrientation = 90
    var capturing = false
        private set
    private val noFrame = Runnable { if (capturing) onJpeg(CapturedFrame.jpeg()) }

    // What app/callback/ViewActionFunction 1 (another version's shutter: a press animation, a buzz, the shutter
    // sound) reads; nothing here makes that branch: the built shutter calls capture().
    val cameraHelper = CameraHelper()
    val pendingRunnable: Runnable get() = noFrame
    var lastCaptureTime = 0L
    val captureMask: View? get() = overlayView
    val captureMode: Int get() = mode
    val shutterButton: View? get() = captureView
    var shutterAnimator: ObjectAnimator? = null
    var vibrator: Vibrator? = null
    val shutterSound = ShutterSound()

    /** The camera's parts as the shutter branch checks them; its picture is [capture]'s. */
    inner class CameraHelper {
        val cameraDevice get() = device
        val captureSession get() = session
        val imageReader get() = reader
        val backgroundHandler get() = handler
        val previewSurface get() = previewView?.surfaceTexture

        fun takePicture(width: Int, height: Int, mode: Int, callback: CaptureCallback) = capture()
    }

    class CaptureCallback(val activity: CameraActivity)

    class ShutterSound {
        fun play() = MediaActionSound().play(MediaActionSound.SHUTTER_CLICK)
    }

    override fun getLayoutId(): Int = R.layout.activity_camera

    override fun initData() {
        mode = intent.getIntExtra(EXTRA_MODE, 1)
        entrance = intent.getIntExtra(EXTRA_ENTRANCE, 0)
        if (mode == 1) {
            PictureCache.clearItems()
            PictureCache.initialize(this)
        }
    }

    override fun initViews() {
        overlayView = findViewById(R.id.v_flash)
        previewView = findViewById<TextureView>(R.id.tv_preview).apply { surfaceTextureListener = previewListener }
        captureView = findViewById<View>(R.id.tv_capture).apply { setOnClickListener { capture() } }
        findViewById<View>(R.id.iv_close).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_gallery).setOnClickListener { Img2PDFChooseActivity.start(this, 3, mode == 2) }
        if (hasPermission()) openCamera() else requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA)
    }

    fun hasPermission(): Boolean =
        ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_CAMERA) return
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) openCamera() else showRationale()
    }

    /** Why the camera is needed: settings opens the app's permission page, cancel leaves the scanner. */
    private fun showRationale() {
        AlertDialog.Builder(this)
            .setTitle(R.string.scan_camera_permission_title)
            .setMessage(R.string.scan_camera_permission_message)
            .setCancelable(false)
            .setPositiveButton(R.string.scan_camera_permission_settings) { _, _ ->
                startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)))
            }
            .setNegativeButton(R.string.dialog_cancel) { _, _ -> finish() }
            .show()
    }

    override fun onResume() {
        super.onResume()
        if (device == null && hasPermission()) openCamera()
    }

    @SuppressLint("MissingPermission")
    private fun openCamera() {
        if (device != null || opening) return
        val manager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
        try {
            val ids = manager.cameraIdList
            val id = ids.firstOrNull {
                manager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK
            } ?: ids.firstOrNull() ?: return
            val characteristics = manager.getCameraCharacteristics(id)
            sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 90
            val size = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                ?.getOutputSizes(ImageFormat.JPEG)?.maxByOrNull { it.width.toLong() * it.height } ?: Size(1920, 1080)
            reader = reader ?: ImageReader.newInstance(size.width, size.height, ImageFormat.JPEG, 2).apply {
                setOnImageAvailableListener({ r ->
                    r.acquireLatestImage()?.use { image ->
                        val buffer = image.planes[0].buffer
                        onJpeg(ByteArray(buffer.remaining()).also { buffer.get(it) })
                    }
                }, handler)
            }
            opening = true
            manager.openCamera(id, object : CameraDevice.StateCallback() {
                override fun onOpened(camera: CameraDevice) {
                    opening = false
                    device = camera
                    startSession()
                }

                override fun onDisconnected(camera: CameraDevice) {
                    opening = false
                    closeCamera()
                }

                override fun onError(camera: CameraDevice, error: Int) {
                    opening = false
                    closeCamera()
                }
            }, handler)
        } catch (e: Exception) {
            opening = false
            e.printStackTrace()
        }
    }

    /** The capture session: the JPEG reader, and the preview once its surface is there. */
    @Suppress("DEPRECATION")
    private fun startSession() {
        val camera = device ?: return
        val jpeg = reader?.surface ?: return
        session?.close()
        session = null
        val texture = previewView?.takeIf { it.isAvailable }?.surfaceTexture
        val preview = texture?.let { Surface(it) }
        previewOut?.release()
        previewOut = preview
        try {
            camera.createCaptureSession(listOfNotNull(preview, jpeg), object : CameraCaptureSession.StateCallback() {
                override fun onConfigured(s: CameraCaptureSession) {
                    if (device == null) return
                    session = s
                    if (preview != null) {
                        val request = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply { addTarget(preview) }
                        s.setRepeatingRequest(request.build(), null, handler)
                    }
                }

                override fun onConfigureFailed(s: CameraCaptureSession) {}
            }, handler)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val previewListener = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) = startSession()
        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean = true
        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
    }

    /** The shutter: a still capture into the reader; without a picture within [FRAME_WAIT_MS], the stand-in's. */
    fun capture() {
        if (capturing) return
        capturing = true
        overlayView?.visibility = View.VISIBLE
        val camera = device
        val s = session
        val jpeg = reader?.surface
        if (camera == null || s == null || jpeg == null) {
            handler.post(noFrame)
            return
        }
        try {
            val request = camera.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE).apply {
                addTarget(jpeg)
                set(CaptureRequest.JPEG_ORIENTATION, sensorOrientation)
            }
            s.capture(request.build(), object : CameraCaptureSession.CaptureCallback() {
                override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {}
            }, handler)
            handler.postDelayed(noFrame, FRAME_WAIT_MS)
        } catch (e: Exception) {
            e.printStackTrace()
            handler.post(noFrame)
        }
    }

    /** A picture: kept as a page in the scan's folder, then on to the adjust screen. */
    private fun onJpeg(bytes: ByteArray) {
        if (!capturing || saving) return
        saving = true
        handler.removeCallbacks(noFrame)
        launch {
            val file = withContext(Dispatchers.IO) {
                File(ScanCacheManager.getInstance().cacheDir(this@CameraActivity), "page_${System.currentTimeMillis()}.jpg")
                    .apply { writeBytes(bytes) }
            }
            capturing = false
            saving = false
            overlayView?.visibility = View.GONE
            addPage(file.absolutePath)
        }
    }

    private fun addPage(path: String) {
        val current = PictureCache.current
        if (mode == 2 && current != null) {
            val index = PictureCache.queue.indexOf(current)
            val page = AdjustItem(path)
            PictureCache.refreshFilterState(page, this)
            PictureCache.queue[index] = page
            PictureCache.clearCachedBitmaps(current)
            PictureCache.current = page
        } else {
            val page = AdjustItem(path)
            PictureCache.refreshFilterState(page, this)
            PictureCache.queue.add(page)
            PictureCache.current = page
        }
        if (mode == 1) ImageAdjustActivity.start(this, 1, entrance)
        finish()
    }

    private fun closeCamera() {
        session?.close()
        session = null
        device?.close()
        device = null
    }

    override fun onPause() {
        super.onPause()
        if (!capturing) closeCamera()
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(noFrame)
        closeCamera()
        reader?.close()
        reader = null
        previewOut?.release()
        previewOut = null
    }

    companion object CameraActivityCompanion {
        @JvmField
        val Companion = this

        const val EXTRA_MODE = "mode"
        const val EXTRA_ENTRANCE = "entrance"
        const val REQUEST_CAMERA = 1301
        const val FRAME_WAIT_MS = 3000L

        /** [mode]: 1 a new scan, 2 retake the page on screen, 3 add a page; [entrance]: where the scan began (0 home). */
        @JvmStatic
        fun start(context: Context, mode: Int, entrance: Int) {
            context.startActivity(Intent(context, CameraActivity::class.java).putExtra(EXTRA_MODE, mode).putExtra(EXTRA_ENTRANCE, entrance))
        }
    }
}
