/*
 * Builds and runs a bottom-sheet menu of icon-and-label items. Factory.create fills items with one
 * of three five-item groups plus a trailing settings item, then inflates the layout, binds the
 * views and wires the listeners, text watching and window styling. layoutItems arranges the items
 * as wrapping rows by giving a GridLayoutManager one span per pixel of usable width and sizing
 * each item from its measured label. updateSubmitState turns the search text into the confirm
 * button's look, and dismiss gates closing on kind and the hasSelection and isLogged flags.
 */
package app.sheet

import elvibex.office.viewer.filereader.R

import app.click.ClickDispatcher2
import app.dialog.ClickHandler5
import android.animation.LayoutTransition
import android.app.Activity
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextPaint
import android.util.ArrayMap
import android.view.View
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.click.ActionClickListener
import app.editlog.Analytics
import app.upgrade.BaseBottomSheetDialog
import app.editlog.PendingState
import app.editlog.SystemBarUtils
import app.editlog.ViewTreeListener
import app.fonts.FontLoader
import androidx.core.view.WindowInsetsControllerCompat
import kotlin.math.ceil
import strings.StringLookup
import app.ui.handlers.PostDelay
import theme.ThemeHelper

/**
 * kind picks the analytics title and whether dismiss closes freely; initialType picks the item
 * group, and null picks one at random; listener may be null.
 */
class ActionSheetDialog(
  activity: Activity,
  val kind: Int,
  val listener: Listener?,
  val initialType: Int?
) : BaseBottomSheetDialog(activity) {
  /**
   * Created in Factory.create after items is filled; layoutItems writes per-index label widths
   * into it.
   */
  var adapter: ItemAdapter? = null
  /**
   * Menu entries in display order; layoutItems walks it and updateSubmitState reads position 5,
   * the sixth entry.
   */
  val items = ArrayList<ItemModel>()
  var linearLayoutManager: LinearLayoutManager? = null
  /**
   * Built once by layoutItems and then reused, so span widths are computed only on the first call.
   */
  var gridLayoutManager: GridLayoutManager? = null
  /**
   * Mirrors the confirm button as set by updateSubmitState: true exactly when its alpha is set to
   * 1.
   */
  var isSubmitEnabled = false
  /**
   * While this and isLogged are both false, dismiss ignores kinds other than 2 and 3.
   */
  var hasSelection = false
  var isLogged = false
  val mainHandler = Handler(Looper.getMainLooper())

  var titleView: AppCompatTextView? = null
  @JvmField var scrollContainer: ScrollView? = null
  var clearButton: AppCompatTextView? = null
  var confirmButton: AppCompatTextView? = null
  var iconView: AppCompatImageView? = null
  var itemsRecyclerView: RecyclerView? = null
  var rootLayout: ConstraintLayout? = null
  var headerView: View? = null

  /**
   * Measures item labels; create takes it from the title view, and layoutItems builds its own only
   * when this is null.
   */
  var measurePaint: TextPaint? = null
  var submitButton: AppCompatTextView? = null
  var spanCount = 5
  @JvmField var searchInput: AppCompatEditText? = null
  var isSearchEnabled = false
  /**
   * Set to the search string in create and placed in the search field; updateSubmitState needs
   * trimmed input longer than this text.
   */
  @JvmField var initialText = ""
  /**
   * Must be above zero for updateSubmitState to ever enable submit.
   */
  var minLength = 0
  @JvmField var placeholder = ""

  companion object {
    const val INITIAL_STATE = 0
  }

  /**
   * Kinds other than 2 and 3 return without closing until hasSelection or isLogged is true. The
   * analytics event, with the kind's title appended, is sent only while isLogged is false.
   */
  override fun dismiss() {
    if (kind != 2 && kind != 3 && !hasSelection && !isLogged) return
    if (!isLogged) {
      Analytics.logEvent(StringLookup.resolve("", ""), StringLookup.resolve("", "") + getTitleForKind())
    }
    super.dismiss()
  }

  /**
   * Kinds 1 to 3 map to resolved titles; any other kind gives an empty suffix for the analytics
   * event.
   */
  fun getTitleForKind(): String {
    return when (kind) {
      1 -> StringLookup.resolve("", "")
      2 -> StringLookup.resolve("", "")
      3 -> StringLookup.resolve("", "")
      else -> ""
    }
  }

  /**
   * The grid gets one span per pixel of usable width, so an item's span size is its width in
   * pixels and a row wraps once the running sum would pass the total. items, and the adapter for
   * label widths, must be set first.
   */
  fun layoutItems() {
    val context = activity
    // Dips become pixels by density plus 0.5, then truncation; at density 2.0, 19 becomes 38 and 9
    // becomes 18.
    itemsRecyclerView?.setPadding(
      (19.0f * context.resources.displayMetrics.density + 0.5).toInt(),
      0,
      (9.0f * context.resources.displayMetrics.density + 0.5).toInt(),
      0
    )
    val currentLayout = gridLayoutManager
    if (currentLayout == null) {
      val displayWidth = context.resources.displayMetrics.widthPixels
      // Example: a 1080-pixel screen at density 2.0 leaves 1080 - 38 - 18 = 1024 pixels.
      val layoutWidth = displayWidth - (19.0f * context.resources.displayMetrics.density + 0.5).toInt()
      val trailingPadding = (9.0f * context.resources.displayMetrics.density + 0.5).toInt()
      val availableWidth = layoutWidth - trailingPadding
      // With no width to share, the grid falls back to two columns and no span lookup, so each
      // item takes one span.
      if (availableWidth == 0) {
        gridLayoutManager = GridLayoutManager(context, 2)
      } else {
        // Maps item index to span size in pixels; the lookup below returns 0 for an index with no
        // entry.
        val widths = ArrayMap<Int, Int>(items.size)
        gridLayoutManager = GridLayoutManager(context, availableWidth)
        // The title's paint is preferred so measurements match the drawn text; otherwise a new
        // paint gets the loaded font on API 26 and later, or default bold, at the body text size.
        if (measurePaint == null) {
          val paintFromTitle = if (titleView?.paint != null) titleView?.paint else null
          if (paintFromTitle != null) {
            measurePaint = paintFromTitle
          } else {
            val newPaint = TextPaint()
            measurePaint = newPaint
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
              newPaint.typeface = FontLoader.load(context.resources)
            } else {
              newPaint.typeface = Typeface.DEFAULT_BOLD
            }
            val textSizePx = context.resources.getDimensionPixelSize(R.dimen.dialog_body_text_size)
            newPaint.textSize = textSizePx.toFloat()
          }
        }
        val paint = measurePaint!!
        val standardMargin = context.resources.getDimensionPixelSize(R.dimen.group_detail_child_margin)
        val labelPadding = context.resources.getDimensionPixelSize(R.dimen.dialog_fit_margin)
        val iconWidth = context.resources.getDimensionPixelSize(R.dimen.home_message_send_icon_drawable_padding)
        val iconTotal = standardMargin + labelPadding + iconWidth + iconWidth
        val glyphWidth = context.resources.getDimensionPixelSize(R.dimen.primary_text_size)
        // Fixed extra width per item beyond its label: five dimension values, with the icon one
        // counted twice.
        val spacing = iconTotal + glyphWidth
        var consumedWidth = 0
        // Counts items on the current row: 0 only for the very first item, 1 for the item after a
        // row start, and 2 or more later, when no clamping happens.
        var mode = 0
        items.forEachIndexed { index, model ->
          val startIndex = index + 1
          val itemLabel = model.label
          val measured = paint.measureText(itemLabel)
          val total = measured + spacing.toFloat()
          var ceilValue = ceil(total).toInt()
          when {
            // A first item wider than half the row shrinks so the next can share it: to half the
            // row if the next also passes half, else to the room the next leaves. Example: width
            // 1000, spacing 100, labels 500 and 300 give totals 600 and 400, so the first keeps
            // min(600, 600) = 600 and its label 500.
            mode == 0 -> {
              val width = availableWidth.toFloat()
              // The lastIndex check keeps items[index + 1] in range.
              if (total > width / 2.0f && index != items.lastIndex) {
                val nextLabel = items[startIndex].label
                val nextCandidate = paint.measureText(nextLabel) + spacing.toFloat()
                val nextWidth = ceil(nextCandidate).toInt()
                if (nextWidth > width / 2.0f) {
                  ceilValue = ceil(availableWidth.toFloat() / 2.0f).toInt()
                } else {
                  ceilValue = minOf(ceilValue, availableWidth - nextWidth)
                }
                adapter?.widths?.set(index, ceilValue - spacing)
              }
            }
            // The second item on a row is cut to the width left, so it always fits and
            // consumedWidth never passes availableWidth here. In the example, its 400 exactly
            // fills the remaining 400.
            mode == 1 -> {
              val remaining = availableWidth - consumedWidth
              if (ceilValue > remaining) {
                adapter?.widths?.set(index, remaining - spacing)
                ceilValue = remaining
              }
            }
          }
          // Adding before testing decides between staying and wrapping; a wrapped item is its
          // row's only occupant, so mode becomes 1.
          consumedWidth += ceilValue
          if (consumedWidth <= availableWidth) {
            widths[index] = ceilValue
            mode++
          } else {
            // A wrapping item gets the same half-row shrink rule. Continuing the example, a third
            // total of 300 makes consumedWidth 1300, so it wraps with width 300 and no shrink,
            // since 300 is under 500.
            val targetWidth = availableWidth.toFloat()
            if (total > targetWidth / 2.0f && index != items.lastIndex) {
              val nextLabel = items[startIndex].label
              val nextCandidate = paint.measureText(nextLabel) + spacing.toFloat()
              val nextWidth = ceil(nextCandidate).toInt()
              if (nextWidth > targetWidth / 2.0f) {
                ceilValue = ceil(availableWidth.toFloat() / 2.0f).toInt()
              } else {
                ceilValue = minOf(ceilValue, availableWidth - nextWidth)
              }
              adapter?.widths?.set(index, ceilValue - spacing)
            }
            widths[index] = ceilValue
            consumedWidth = ceilValue
            mode = 1
          }
        }
        // Span sizes come from the map filled above, once, when the grid is first built.
        gridLayoutManager?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
          override fun getSpanSize(position: Int): Int {
            val key = position
            val value = widths[key]
            return value ?: 0
          }
        }
      }
    }
    // Runs on every call, including the two-column fallback: it attaches the cached grid and
    // pushes items to the adapter again.
    gridLayoutManager?.let {
      spanCount = 5
      itemsRecyclerView?.layoutManager = it
      val currentAdapter = adapter
      currentAdapter?.setItems(items)
    }
  }

  /**
   * Submit is enabled only when minLength is above zero and, if the entry at position 5 requires
   * input, the trimmed search text is at least one character longer than initialText. With a
   * six-character initialText, seven characters after trimming are needed; a missing field counts
   * as zero. Otherwise the confirm button is dimmed to half alpha.
   */
  fun updateSubmitState() {
    val requiresText = minLength > 0
    val hasValidInput = requiresText && run {
      val lastItem = items[5]
      var meetsLengthRequirement = true
      if (lastItem.requiresInput) {
        val currentText = searchInput?.text?.toString()
        val trimmed = currentText?.trim()
        val contentLength = trimmed?.length ?: 0
        meetsLengthRequirement = contentLength >= initialText.length + 1
      }
      meetsLengthRequirement
    }
    isSubmitEnabled = hasValidInput
    if (hasValidInput) {
      confirmButton?.alpha = 1.0f
    } else {
      confirmButton?.alpha = 0.5f
    }
  }

  /**
   * Building the dialog directly leaves items, adapter and every view field empty; create fills
   * them in the order below.
   */
  object Factory {
    fun create(
      activity: Activity,
      kind: Int,
      listener: Listener?,
      initialType: Int?
    ): ActionSheetDialog {
      val dialog = ActionSheetDialog(activity, kind, listener, initialType).apply {
        window?.clearFlags(131080)
        window?.setSoftInputMode(18)
        // A null initialType picks 0, 1 or 2, since the floor of a value below 3 never reaches 3.
        // Each of these adds five items; any other value adds none, leaving only settings.
        val defaultIndex = initialType ?: Math.floor(Math.random() * 3).toInt()
        val resources = this.activity
        when (defaultIndex) {
          0 -> {
            items.add(
              ItemModel(
                StringLookup.resolve("", ""),
                R.drawable.ic_camera,
                resources.getString(R.string.camera)
              )
            )
            items.add(
              ItemModel(
                StringLookup.resolve("", ""),
                R.drawable.ic_image,
                resources.getString(R.string.pictures)
              )
            )
            items.add(
              ItemModel(
                StringLookup.resolve("", ""),
                R.drawable.ic_video,
                resources.getString(R.string.video)
              )
            )
            items.add(
              ItemModel(
                StringLookup.resolve("", ""),
                R.drawable.ic_audio,
                resources.getString(R.string.audio)
              )
            )
            items.add(
              ItemModel(
                StringLookup.resolve("", ""),
                R.drawable.ic_location,
                resources.getString(R.string.location)
              )
            )
          }
          1 -> {
            items.add(
              ItemModel(
                StringLookup.resolve("", ""),
                R.drawable.ic_trash,
                resources.getString(R.string.delete_messages)
              )
            )
            items.add(
              ItemModel(
                StringLookup.resolve("", ""),
                R.drawable.ic_forward_filled,
                resources.getString(R.string.forward)
              )
            )
            items.add(
              ItemModel(
                StringLookup.resolve("", ""),
                R.drawable.ic_copy_filled,
                resources.getString(R.string.copy_to_clipboard)
              )
            )
            items.add(
              ItemModel(
                StringLookup.resolve("", ""),
                R.drawable.ic_info,
                resources.getString(R.string.info)
              )
            )
            items.add(
              ItemModel(
                StringLookup.resolve("", ""),
                R.drawable.ic_check_circle,
                resources.getString(R.string.select)
              )
            )
          }
          2 -> {
            items.add(
              ItemModel(
                StringLookup.resolve("", ""),
                R.drawable.ic_message,
                resources.getString(R.string.message)
              )
            )
            items.add(
              ItemModel(
                StringLookup.resolve("", ""),
                R.drawable.ic_duplicate,
                resources.getString(R.string.duplicate)
              )
            )
            items.add(
              ItemModel(
                StringLookup.resolve("", ""),
                R.drawable.ic_people,
                resources.getString(R.string.contacts)
              )
            )
            items.add(
              ItemModel(
                StringLookup.resolve("", ""),
                R.drawable.ic_bell,
                resources.getString(R.string.alerts)
              )
            )
            items.add(
              ItemModel(
                StringLookup.resolve("", ""),
                R.drawable.ic_new_window,
                resources.getString(R.string.new_conversation)
              )
            )
          }
        }
        // Appended for every group, so groups 0 to 2 end with six items and settings at position
        // 5.
        items.add(
          ItemModel(
            StringLookup.resolve("", ""),
            R.drawable.ic_settings,
            resources.getString(R.string.settings)
          )
        )
        spanCount = 5
        // Created after items is filled and before the views exist; it is attached to the list
        // once the list is found.
        adapter = ItemAdapter(resources, this)
        val placeholderText = context.getString(R.string.search)
        initialText = placeholderText
        // The sheet's behavior is marked not hideable, and its state changes go to
        // SheetStateListener.
        behavior.isHideable = false
        val sheetBehavior = behavior
        val callback = SheetStateListener(this)
        sheetBehavior.addBottomSheetCallback(callback)
        // Logged when the dialog is built, with the same title suffix that dismiss uses.
        Analytics.logEvent(StringLookup.resolve("", ""), StringLookup.resolve("", "") + getTitleForKind())
        // The content view must be set before the findViewById calls below, or they have nothing
        // to search.
        setContentView(R.layout.dialog_sheet_options)
        headerView = findViewById(R.id.sheet_header)
        rootLayout = findViewById(R.id.sheet_content)
        titleView = findViewById(R.id.menu_title)
        confirmButton = findViewById(R.id.sheet_submit_text)
        scrollContainer = findViewById(R.id.sheet_scroll)
        searchInput = findViewById(R.id.sheet_search_input)
        clearButton = findViewById(R.id.sheet_clear_search)
        submitButton = findViewById(R.id.sheet_submit_button)
        iconView = findViewById(R.id.sheet_title_icon)
        itemsRecyclerView = findViewById(R.id.menu_items)
        // Taking the title's paint here means layoutItems skips building its own.
        measurePaint = titleView?.paint
        // Posted to the list, so it runs on a later main-thread turn rather than during create.
        itemsRecyclerView?.post(PostDelay(9, this))
        val recycler = itemsRecyclerView
        recycler?.adapter = adapter
        adapter?.setItems(items)
        // The text is set before the watcher is added, so filling in initialText does not notify
        // it; the cursor then goes to its end.
        searchInput?.setText(initialText)
        searchInput?.setSelection(initialText.length)
        searchInput?.addTextChangedListener(TextChangeListener(0, this))
        searchInput?.setOnTouchListener(TouchListener(this, 0))
        headerView?.setOnClickListener(ActionClickListener(6, this))
        clearButton?.setOnClickListener(ClickDispatcher2(7, this))
        val dialog = this
        confirmButton?.setOnClickListener(ClickHandler5(5, dialog))
        val dialogWindow = window
        val root = dialogWindow?.decorView
        // The layout listener reports into PendingState, whose listener is set to the holder only
        // after registration.
        if (root != null) {
          val holder = SheetHolder(this)
          val pending = PendingState()
          val observer = root.viewTreeObserver
          val listener = ViewTreeListener(root, pending)
          observer.addOnGlobalLayoutListener(listener)
          pending.listener = holder
        }
        val transition = LayoutTransition()
        transition.disableTransitionType(2)
        transition.disableTransitionType(3)
        rootLayout?.layoutTransition = transition
        // Bar colours are set only on API 35 and later: the status bar gets 0 and the navigation
        // bar the primary background colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
          window?.let {
            val window = it
            SystemBarUtils.setStatusBarColorCompat(window, 0, false)
            val contextColor = context.getColor(R.color.primary_background_color)
            SystemBarUtils.setNavigationBarColor(window, contextColor, false, null)
          }
        }
        // The theme helper is initialized with the application context before dark mode is
        // checked; light navigation-bar icons are used only outside dark mode.
        window?.let { sheetWindow ->
          val decor = sheetWindow.decorView
          val controller = WindowInsetsControllerCompat(sheetWindow, decor)
          val initializer = ThemeHelper.loader
          val themeActivity = activity
          val appContext = themeActivity.applicationContext
          initializer.initialize(appContext)
          val isNight = ThemeHelper.isDarkMode(themeActivity)
          controller.isAppearanceLightNavigationBars = !isNight
        }
      }
      return dialog
    }
  }

  /**
   * Callbacks supplied by the caller; the dialog accepts a null listener.
   */
  interface Listener {
    fun onSelected(position: Int)
    fun onDismissed()
    fun onConfirm()
  }
}
