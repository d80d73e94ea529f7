/*
 * Manages signature image views on a PDF editing screen and moves each one between two places: a
 * floating container that holds the single signature being edited, and the per-page signature
 * layers where placed signatures rest. New, copied and restored signatures are built here. Each is
 * sized and placed inside the visible page area, given a touch listener whose drag limits come
 * from updateTouchBounds, and added to the floating container. commitCurrentSignature then moves
 * the current one down onto its page and into the reader's per-page map. Transform, copy and
 * delete events come back through the listener callbacks, which write records to the activity and
 * keep the save manager's entries in step.
 */
package app.pdf.signedit

import strings.StringLookup as StringCipher
import elvibex.office.viewer.filereader.viewer.pdf.PdfEditActivity
import android.annotation.SuppressLint
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import annotation.AnnotationItem
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import lib.pdfeditor.PDFPageView
import lib.pdfeditor.PDFReaderView
import lib.pdfeditor.PageView
import lib.pdfeditor.ReaderView
import lib.zj.sign.SignatureImageView
import listutil.ListUtil
import app.common.base.util.ErrorReporter as CrashReporter
import logging.Logger as LogUtil
import elvibex.office.viewer.filereader.data.AppPrefs
import signature.SaveEntry
import signature.SignOperation
import signature.SignatureRecord
import signature.SignatureTouchListener
import signcopy.SignPathConverter
import app.cache.model.SignatureModel
import app.editlog.Analytics
import app.editlog.DebugLog
import app.editlog.SignatureTransform
import regex.StringAppender
import viewutil.ViewBounds
import elvibex.office.viewer.filereader.R

/**
 * Every SignatureImageView built here gets this controller as its operate listener. That routes
 * each view's select, transform, copy, delete and record events back into the methods below.
 */
class SignatureController(val activity: PdfEditActivity) : SignatureImageView.SignatureOperateListener {

    /**
     * Ids of signatures created, copied or restored through this controller, newest first because
     * each one is inserted at index 0. removeSignature reselects the view whose id comes first.
     * The restore and copy paths check membership before inserting. addNewSignature inserts
     * without a check, using a fresh millisecond timestamp.
     */
    val signIds = arrayListOf<Long>()
    /**
     * Page-space bounds of the signature most recently passed to removeSignature, or null when
     * findSignatureBounds could not measure it.
     */
    var lastPageBounds: PageBounds? = null

    /**
     * Removes the signature named by a record from its page layer and from the save manager,
     * notifies the change listener, and drops its id from signIds. It then lifts the newest
     * remaining id's view back into the floating container. If the reader removed no view, only
     * the debug log line is written. The from tag only feeds that log.
     */
    fun removeSignature(record: SignatureRecord, from: String) {
        val page = record.page
        val signId = record.signId
        // The bounds are measured while the view is still attached, because they are read from its
        // on-screen location.
        lastPageBounds = findSignatureBounds(page, signId)
        val reader = activity.pdfReaderView
        var del: SignatureImageView? = null
        if (reader != null) {
            del = reader.removeSignatureView(record.page, signId)
        }
        if (del != null) {
            activity.pdfCore?.getSignatureSaveManager()?.removeSignature(del.bindPage, del.signId)
            //签名改变
            activity.pdfReaderView?.getSignatureChangeListener()?.onSignatureChanged()
            if (signIds.contains(del.signId)) {
                signIds.remove(del.signId)
            }
            // Every page's signature list is searched for the newest remaining id, stopping at the
            // first page that holds it. Nothing is reselected when no page has that id.
            if (signIds.isNotEmpty()) {
                var next: SignatureImageView? = null
                val viewer = activity.pdfReaderView
                if (viewer != null) {
                    val nextSignId = signIds.first()
                    for (entry in viewer.pageSignatureViews.entries) {
                        val found = viewer.findSignatureView(entry.key, nextSignId)
                        if (found != null) {
                            next = found
                            break
                        }
                    }
                }
                if (next != null) {
                    // Reselecting without animation also commits whatever signature is floating at
                    // that moment, since attachSignatureToPage calls commitCurrentSignature.
                    attachSignatureToPage(next, false)
                }
            }
            val builder = StringBuilder()
            StringAppender.appendAll("", "", from, builder)
            logDebug(builder.append(StringCipher.decode("", "")).toString())
            return
        }
        val builder = StringBuilder()
        StringAppender.appendAll("", "", from, builder)
        logDebug(builder.append(StringCipher.decode("", "")).toString())
    }

    /**
     * Returns false when the reader is absent. Otherwise it returns true only when
     * findSignatureView returns a view for this page and id.
     */
    fun hasSignatureView(
        pageIndex: Int,
        signId: Long
    ): Boolean {
        val b = activity.pdfReaderView?.findSignatureView(pageIndex, signId)
        if (b != null) {
            return true
        }
        return false
    }

    /**
     * Looks only at the view currently held by the floating container, so a signature resting on a
     * page layer never matches.
     */
    fun isCurrentSignature(
        signId: Long
    ): Boolean {
        val current = activity.signOutContainer?.getCurrentSignatureView()
        if (current != null && current.signId == signId) return true
        return false
    }

    /**
     * Creates a signature view from saved path info and drops it at a random spot inside the part
     * of the current page that is on screen and above the bottom bar. Its size is kept within
     * limits derived from that area. The pending signature is cleared before any check, so it
     * stays cleared even when the method returns early for a missing reader or container.
     */
    fun addNewSignature(
        signInfo: SignatureModel
    ) {
        activity.pendingSignInfo = null

        val viewer = activity.pdfReaderView
        val signLayout = activity.signOutContainer
        if (viewer == null || signLayout == null) {
            return
        }
        val page = viewer.getDisplayedView()
        val displayingIndex = viewer.getDisplayedViewIndex()
        if (page is PageView) {
            // The visible bottom starts at the reader's bottom edge. It is lowered to the gap
            // between the container's screen top and the bottom bar's top when that gap is
            // positive. Example: bar top 1800, container at screen y 200, reader bottom 1700 gives
            // min(1700, 1600) = 1600.
            var visibleBottom = viewer.bottom
            val panelTop = activity.bottomBarTop()
            if (panelTop > 0) {
                val loc = IntArray(2)
                signLayout.getLocationOnScreen(loc)
                val available = panelTop - loc[1]
                if (available > 0) {
                    visibleBottom = minOf(visibleBottom, available)
                }
            }

            //计算可视范围
            val visibleRect = Rect(
                maxOf(
                    page.left,
                    viewer.left
                ), viewer.top,
                minOf(
                    page.right,
                    viewer.right
                ), visibleBottom
            )

            // Both scales are captured now and handed to the post-layout action at the end of this
            // method.
            val sourceScale = page.getSourceScale()
            val baseScaleRatio = viewer.getScale()

            // No signature is created when the visible area has no width or height, for example
            // when the page is scrolled fully sideways out of view.
            if (visibleRect.width() > 0 && visibleRect.height() > 0) {
                //定义签名初始大小
                val widthFactor = if (!activity.isWideLayout()) 1 else 2
                val maxW = (visibleRect.width() / 2f / widthFactor).toInt()
                val minW = (visibleRect.width() / 4f / widthFactor).toInt()
                val originW = signInfo.width
                val originH = signInfo.height
                //签名宽度
                var signatureInitWidth: Int
                //签名高度
                var signatureInitHeight: Int
                //如果大于最大值
                if (originW > maxW) {
                    signatureInitWidth = maxW
                    signatureInitHeight =
                        (originH * signatureInitWidth / originW * 1f).toInt()
                } else {
                    if (originW < minW) {
                        signatureInitWidth = minW
                        signatureInitHeight =
                            (originH * signatureInitWidth / originW * 1f).toInt()
                    } else {
                        signatureInitWidth = originW
                        signatureInitHeight = originH
                    }
                }
                // The height is then capped at half the visible height, and the width is scaled by
                // the same factor. Example: 500x600 with visible height 1000 gives signH 500, so
                // the width becomes 500*500/600 = 416 and the height 500.
                val signH = (visibleRect.height() / 2f).toInt()
                if (signatureInitHeight > signH) {
                    signatureInitWidth =
                        ((signatureInitWidth * signH).toFloat() / signatureInitHeight).toInt()
                    signatureInitHeight = signH
                }
                val signatureView = SignatureImageView(activity)
                signatureView.bindPage = displayingIndex
                // The id is the creation time in milliseconds. It is pushed to the front of
                // signIds so removeSignature treats this as the newest signature.
                signatureView.signId = System.currentTimeMillis()
                signatureView.setSignPathInfo(signInfo)
                signatureView.setSignatureOperateListener(this)
                signIds.add(0, signatureView.signId)


                val lp = signatureView.createLayoutParams(
                    signatureInitWidth,
                    signatureInitHeight
                )
                // The width and height left over after the signature, each clamped at zero, bound
                // a random offset. A signature that fits therefore starts wholly inside the
                // visible rectangle. Example: visible 1000x1200 with a 500x125 signature leaves
                // 500 and 1075, so offsetX falls in [0,500) and offsetY in [0,1075).
                val restH = visibleRect.height()
                var restW = visibleRect.width() - lp.width
                if (restW < 0) restW = 0
                var restH2 = restH - lp.height
                if (restH2 < 0) restH2 = 0
                val offsetX = if (restW > 0) (restW * Math.random()).toInt() else 0
                val offsetY = if (restH2 > 0) (restH2 * Math.random()).toInt() else 0
                // 在可视区域范围随机添加签名
                val views = viewer.getDisplayingViews()
                // top is the candidate vertical position. The centre and bottom derived from it
                // drive the page choice below, and top is adjusted as pages are matched.
                var top = offsetY.toFloat() + visibleRect.top
                val lpHeight = lp.height.toFloat()
                val signatureCenter = lpHeight / 2f + top
                val signatureBottom = lpHeight + top
                val view = Ref.ObjectRef<View>()
                view.element = page
                // Several pages can be on screen only in continuous vertical scrolling. Only there
                // is the target page chosen by where the signature's centre falls; otherwise the
                // displayed page is kept.
                val singlePage: Boolean = AppPrefs.get(activity).isSinglePageMode()
                val isHor = ReaderView.horizontalMode
                if (!singlePage && !isHor) {
                    //对view按照页码进行排序
                    views?.sortBy { v -> if (v is PageView) v.getPage() else 0 }
                    if (views != null) {
                        var lastViewBottom: Int? = null
                        // If the centre lies in the gap between the previous page's bottom and
                        // this page's top, the signature snaps to this page's top. If the centre
                        // lies inside a page, that page is chosen. top is then pushed down to the
                        // page top, or pulled up so the bottom does not pass the page bottom.
                        // Example: page 0..1000, height 200, top 900: centre 1000 hits this page,
                        // bottom 1100 exceeds 1000, so top becomes 800.
                        for (v in views) {
                            if (v is PageView) {
                                if (lastViewBottom != null) {
                                    if (signatureCenter >= lastViewBottom && signatureCenter <= v.top) {
                                        signatureView.bindPage = v.getPage()
                                        view.element = v

                                        //修改"top"的值
                                        top += v.top - top
                                        break
                                    }
                                }
                                if (signatureCenter >= v.top && signatureCenter <= v.bottom) {
                                    signatureView.bindPage = v.getPage()
                                    view.element = v
                                    if (top < v.top) {
                                        top += v.top - top
                                        break
                                    }
                                    if (signatureBottom > v.bottom) {
                                        //修改"top"的值
                                        top -= signatureBottom - v.bottom
                                    }
                                    break
                                }
                                lastViewBottom = v.bottom
                            }
                        }
                    }
                }
                // Whichever page was chosen, top is clamped into it. Its top edge is checked
                // first, and only otherwise its bottom edge.
                val targetPage = view.element as PageView
                if (top < targetPage.top) {
                    top = targetPage.top.toFloat()
                } else if ((lp.height + top) > targetPage.bottom) {
                    top = (targetPage.bottom - lp.height).toFloat()
                }
                // The final clamp keeps the signature inside the visible rectangle. If the
                // signature is taller than that area, the upper limit would fall below visibleTop,
                // so it is raised to visibleTop and top ends up exactly at visibleTop.
                val verticalBound = visibleRect.bottom - lp.height
                val visibleTop = visibleRect.top
                //防止溢出
                top = top.coerceIn(
                    visibleTop.toFloat(),
                    (if (verticalBound < visibleTop) visibleTop else verticalBound).toFloat()
                )
                //判断是否让签名从右向左输入
                val isRtl = TextUtils.getLayoutDirectionFromLocale(
                    activity.resources.configuration.locales[0]
                ) == View.LAYOUT_DIRECTION_RTL

                val left = offsetX.toFloat() + visibleRect.left
                signatureView.translationX = if (isRtl) 0 - left else left
                signatureView.translationY = top

                // The view's own listener is reused when it has one, otherwise a new
                // SignatureTouchListener is made. updateTouchBounds sets the shared drag limits
                // for the chosen page before the listener is attached.
                val existL = signatureView.getMultiTouchSignatureListener()
                    ?: SignatureTouchListener()

                updateTouchBounds(
                    viewer,
                    view.element as PageView,
                    existL
                )
                signatureView.setMultiTouchSignatureListener(
                    existL
                )

                // Any signature already floating is committed to its page before the new one is
                // added, because the container tracks only one current view.
                commitCurrentSignature()

                signLayout.addView(signatureView, lp)
                signLayout.setCurrentSignatureView(signatureView)

                // This work is deferred until the view has been laid out. The action receives the
                // new view, the holder of the chosen page, the container, this controller, the
                // activity, the scales captured earlier and the reader.
                signatureView.post(
                    SignatureViewPostActionAlt(
                        signatureView, view,
                        signLayout, this,
                        activity, sourceScale,
                        baseScaleRatio, viewer
                    )
                )
            }
        }
    }


    /**
     * Applies a pen colour change from a record to a placed signature. Any floating signature is
     * committed first, so all signatures sit on page layers when the target is looked up. The view
     * is then marked changed, its path info is recoloured and refreshed, and it is lifted into the
     * floating container. A fromUser call uses record.penColor; any other call uses
     * record.newPenColor. Nothing happens when the reader or the view is missing.
     */
    fun applySignaturePenColor(record: SignatureRecord, fromUser: Boolean) {
        if (activity.signOutContainer?.getCurrentSignatureView() != null) {
            commitCurrentSignature()
        }
        val viewer = activity.pdfReaderView ?: return
        val view = viewer.findSignatureView(record.page, record.signId) ?: return
        // The changed mark is set before any path update, so it is set even when the view has no
        // path info to recolour.
        view.markChanged(true)
        if (fromUser) {
            val penColor = record.penColor
            val signInfo = view.pathInfo
            if (signInfo != null) {
                signInfo.penColor = penColor
                view.refreshPath()
            }
            view.invalidate()
            attachSignatureToPage(view, false)
            return
        }
        val newPenColor = record.newPenColor
        val signInfo = view.pathInfo
        if (signInfo != null) {
            signInfo.penColor = newPenColor
            view.refreshPath()
        }
        view.invalidate()
        attachSignatureToPage(view, false)
    }

    /**
     * Same flow as applySignaturePenColor, but for stroke width. A fromUser call takes
     * record.penWidth, any other call takes record.newPenWidth, and the view is lifted into the
     * floating container afterwards.
     */
    fun applySignaturePenWidth(record: SignatureRecord, fromUser: Boolean) {
        if (activity.signOutContainer?.getCurrentSignatureView() != null) {
            commitCurrentSignature()
        }
        val viewer = activity.pdfReaderView ?: return
        val view = viewer.findSignatureView(record.page, record.signId) ?: return
        view.markChanged(true)
        if (fromUser) {
            val penWidth = record.penWidth
            val signInfo = view.pathInfo
            if (signInfo != null) {
                signInfo.penWidth = penWidth
                view.refreshPath()
            }
            view.invalidate()
            attachSignatureToPage(view, false)
            return
        }
        val newPenWidth = record.newPenWidth
        val signInfo = view.pathInfo
        if (signInfo != null) {
            signInfo.penWidth = newPenWidth
            view.refreshPath()
        }
        view.invalidate()
        attachSignatureToPage(view, false)
    }

    /**
     * Rebuilds a signature view from a record's original transform fields (scale, rotation,
     * translationX/Y, not the new* ones). The view is placed, selected, in the floating container,
     * and the save manager's state is brought back in line. Annotation-sourced records restore a
     * bitmap, path-based ones restore path info. Unlike the two methods that follow, this one does
     * not add the id to signIds. Nothing happens when the reader, the page's signature layer or
     * the container is missing.
     */
    fun restoreSignature(
        signView: PageView,
        record: SignatureRecord,
    ) {
        val viewer = activity.pdfReaderView
        val signatureLayout = activity.signOutContainer
        if (viewer != null && signView.getSignatureLayout() != null && signatureLayout != null) {
            val pageSize = signView.getPage()
            val sourceScale = signView.getSourceScale()
            val baseScaleRatio = viewer.getScale()
            val signatureView = SignatureImageView(activity)
            signatureView.bindPage = record.page //页码
            signatureView.setCopyParentId(record.copyParentId) //副本父id
            signatureView.signId = record.signId //id
            val fromAnnotation = record.fromAnnotation
            signatureView.setFromAnnotation(fromAnnotation)
            signatureView.setAnnotationId(record.annotationId)
            if (fromAnnotation) {
                //注释的图片位图
                signatureView.setImageBitmap(record.bitmap)
            } else {
                signatureView.setSignPathInfo(record.pathInfo)
            }
            signatureView.setSignatureOperateListener(this)

            val w = record.width.toFloat()
            val h = record.height.toFloat()
            val scale = record.scale
            // The recorded transform is taken about the signature's centre (w/2, h/2). It is
            // converted with the page's signature layer passed as the source and the floating
            // container as the target. The result also supplies the width and height used for the
            // layout params.
            val computed = SignatureTransform.convert(
                w,
                h,
                scale, scale,
                record.rotation,
                record.translationX,
                record.translationY,
                w / 2f, h / 2f,
                signView.getSignatureLayout(),
                signatureLayout
            )
            signatureView.scaleX = computed.scaleX
            signatureView.scaleY = computed.scaleY
            signatureView.rotation = computed.rotation
            signatureView.translationX = computed.translationX
            signatureView.translationY = computed.translationY
            // The touch listener gets drag limits for the page passed in, not for whichever page
            // is displayed.
            val existL =
                signatureView.getMultiTouchSignatureListener() ?: SignatureTouchListener()
            updateTouchBounds(
                viewer,
                signView,
                existL
            )
            signatureView.setMultiTouchSignatureListener(
                existL
            )
            // Layout params use the padded form of the converted size, matching how every other
            // path here sizes a signature built from a transform.
            signatureLayout.addView(
                signatureView, signatureView.createLayoutParams(
                    SignatureImageView.paddedSize(computed.width.toInt()),
                    SignatureImageView.paddedSize(computed.height.toInt())
                )
            )
            signatureLayout.setCurrentSignatureView(signatureView)
            signatureView.showSelected()

            // For annotation-sourced signatures the save manager's entries are edited directly,
            // and the choice depends on whether a fill-edit stamp exists for this annotation id.
            // Without one, every entry with this page and id is removed. With one, a type-0 entry
            // built from this view is appended.
            if (signatureView.fromAnnotation) {
                if (!hasFillEditOnPage(signatureView.getAnnotationId())) {
                    //删除撤销记录中该注释的保存项
                    val manager = activity.pdfCore?.getSignatureSaveManager()
                    if (manager != null) {
                        val bindPage = signatureView.bindPage
                        val signId = signatureView.signId
                        val entries = manager.entries
                        // The iterator allows entries to be dropped while walking the list. Any
                        // throwable is reported under the as_save_delete tag instead of
                        // propagating, so the change listener below still fires.
                        try {
                            val iterator = entries.iterator()
                            while (iterator.hasNext()) {
                                val entry = iterator.next()
                                if (entry.page == bindPage && entry.signId == signId) {
                                    iterator.remove()
                                }
                            }
                            LogUtil.log(
                                "save_undo_delete_annotate_to_init:" + entries.size + " page:" + bindPage
                                        + "" + signId
                            )
                        } catch (e: Throwable) {
                            CrashReporter.report("as_save_delete", e)
                        }
                    }
                } else {
                    val manager = activity.pdfCore?.getSignatureSaveManager()
                    if (manager != null) {
                        val bindPage = signatureView.bindPage
                        try {
                            val entries = manager.entries
                            if (signatureView.fromAnnotation) {
                                entries.add(
                                    SaveEntry.create(
                                        0,
                                        signatureView.bindPage,
                                        signatureView.signId,
                                        signatureView
                                    )
                                )
                            }
                            LogUtil.log(
                                "save_undo_delete_annotate_not_init:" + entries.size + " page:" + bindPage
                                        + "" + signatureView.signId
                            )
                        } catch (e: Throwable) {
                            CrashReporter.report("as_save_delete", e)
                        }
                    }
                }
            } else {
                // Path-based signatures are simply registered again with the save manager under
                // their bound page.
                val manager = activity.pdfCore?.getSignatureSaveManager()
                manager?.addSignature(
                    signatureView.bindPage,
                    signatureView
                )
            }

            //签名改变
            viewer.getSignatureChangeListener()?.onSignatureChanged()
        }
    }

    /**
     * Same rebuild as addSignatureFromRecord, but driven by the record's new* transform fields
     * (newScale, newRotation, newTranslationX/Y), which onSignatureTransformed fills with the
     * post-gesture values. The result is always path-based. The id is added to the front of
     * signIds if it is absent, and the view is registered with the save manager.
     */
    fun restoreSignatureToPage(
        signView: PageView,
        record: SignatureRecord,
    ) {
        val viewer = activity.pdfReaderView
        val signatureLayout = activity.signOutContainer
        if (viewer != null && signatureLayout != null && signView.getSignatureLayout() != null) {
            val pageSize = signView.getPage()
            val sourceScale = signView.getSourceScale()
            val baseScaleRatio = viewer.getScale()
            val signatureView = SignatureImageView(activity)
            signatureView.bindPage = record.page //页码
            signatureView.setCopyParentId(record.copyParentId) //副本父id
            signatureView.signId = record.signId //id
            signatureView.setSignPathInfo(record.pathInfo)
            signatureView.setSignatureOperateListener(this)
            if (!signIds.contains(signatureView.signId)) {
                signIds.add(0, signatureView.signId)
            }
            val w = record.width.toFloat()
            val h = record.height.toFloat()
            val scale = record.newScale
            // The conversion uses newScale for both axes, because records carry a single uniform
            // scale.
            val computed = SignatureTransform.convert(
                w,
                h,
                scale, scale,
                record.newRotation,
                record.newTranslationX,
                record.newTranslationY,
                w / 2f, h / 2f,
                signView.getSignatureLayout(),
                signatureLayout
            )
            signatureView.scaleX = computed.scaleX
            signatureView.scaleY = computed.scaleY
            signatureView.rotation = computed.rotation
            signatureView.translationX = computed.translationX
            signatureView.translationY = computed.translationY

            val existL =
                signatureView.getMultiTouchSignatureListener() ?: SignatureTouchListener()
            updateTouchBounds(
                viewer,
                signView,
                existL
            )
            signatureView.setMultiTouchSignatureListener(
                existL
            )
            signatureLayout.addView(
                signatureView, signatureView.createLayoutParams(
                    SignatureImageView.paddedSize(computed.width.toInt()),
                    SignatureImageView.paddedSize(computed.height.toInt())
                )
            )

            signatureLayout.setCurrentSignatureView(signatureView)
            signatureView.showSelected()

            val manager = activity.pdfCore?.getSignatureSaveManager()
            manager?.addSignature(
                signatureView.bindPage,
                signatureView
            )

            //签名改变
            viewer.getSignatureChangeListener()?.onSignatureChanged()
        }
    }

    /**
     * Rebuilds a path-based signature from the record's original transform fields and selects it
     * in the floating container. Its id goes to the front of signIds when absent, and the view is
     * registered with the save manager under its bound page. The listener is notified only when
     * the reader, the page's signature layer and the container all exist.
     */
    fun addSignatureFromRecord(
        signView: PageView,
        record: SignatureRecord,
    ) {
        val viewer = activity.pdfReaderView
        val signatureLayout = activity.signOutContainer
        if (viewer != null && signView.getSignatureLayout() != null && signatureLayout != null) {
            val pageSize = signView.getPage()
            val sourceScale = signView.getSourceScale()
            val baseScaleRatio = viewer.getScale()
            val signatureView = SignatureImageView(activity)
            signatureView.bindPage = record.page //页码
            signatureView.setCopyParentId(record.copyParentId) //副本父id
            signatureView.signId = record.signId //id
            signatureView.setSignPathInfo(record.pathInfo)
            signatureView.setSignatureOperateListener(this)
            if (!signIds.contains(signatureView.signId)) {
                signIds.add(0, signatureView.signId)
            }
            val w = record.width.toFloat()
            val h = record.height.toFloat()
            val scale = record.scale
            val computed = SignatureTransform.convert(
                w,
                h,
                scale, scale,
                record.rotation,
                record.translationX,
                record.translationY,
                w / 2f, h / 2f,
                signView.getSignatureLayout(),
                signatureLayout
            )
            signatureView.scaleX = computed.scaleX
            signatureView.scaleY = computed.scaleY
            signatureView.rotation = computed.rotation
            signatureView.translationX = computed.translationX
            signatureView.translationY = computed.translationY
            val existL =
                signatureView.getMultiTouchSignatureListener() ?: SignatureTouchListener()
            updateTouchBounds(
                viewer,
                signView,
                existL
            )
            signatureView.setMultiTouchSignatureListener(
                existL
            )
            signatureLayout.addView(
                signatureView, signatureView.createLayoutParams(
                    SignatureImageView.paddedSize(computed.width.toInt()),
                    SignatureImageView.paddedSize(computed.height.toInt())
                )
            )

            signatureLayout.setCurrentSignatureView(signatureView)
            signatureView.showSelected()

            val manager = activity.pdfCore?.getSignatureSaveManager()
            manager?.addSignature(
                signatureView.bindPage,
                signatureView
            )

            //签名改变
            viewer.getSignatureChangeListener()?.onSignatureChanged()
        }
    }


    /**
     * 把签名弹回 签名编辑框
     */
    fun attachSignatureToPage(
        signImgView: SignatureImageView,
        animate: Boolean
    ): Boolean {
        val pdfReaderView = activity.pdfReaderView ?: return false
        val signLayout = activity.signOutContainer ?: return false
        val pageView = pdfReaderView.findPageView(signImgView.bindPage, false)
        // Because of short-circuiting, commitCurrentSignature runs only after the first two checks
        // pass. It reports true when nothing is floating.
        if (pageView is PageView
            && signImgView.getGlobalVisibleRect(Rect())
            && commitCurrentSignature()
        ) {
            if (signImgView.parent === pageView.getSignatureLayout()) {
                val existL =
                    signImgView.getMultiTouchSignatureListener() ?: SignatureTouchListener()
                updateTouchBounds(
                    pdfReaderView,
                    pageView,
                    existL
                )
                signImgView.setMultiTouchSignatureListener(
                    existL
                )
                //转换坐标 到签名编辑框
                if (SignatureTransform.transferTo(signImgView, signLayout)) {
                    pdfReaderView.detachSignatureView(signImgView)
                    signLayout.setCurrentSignatureView(signImgView)
                    if (animate) {
                        signImgView.isSelected = true
                        return true
                    }
                    signImgView.showSelected()
                    return true
                }
            }
        }
        return false
    }


    /**
     * 更新拖动范围
     */
    fun updateTouchBounds(
        viewer: PDFReaderView,
        pageView: PageView,
        existL: SignatureTouchListener
    ) {
        val xy = IntArray(2)
        viewer.getLocationOnScreen(xy)
        val offX = xy[0]
        val offY = xy[1]
        val views = viewer.getDisplayingViews()

        val isHor = ReaderView.horizontalMode

        val singlePage: Boolean = AppPrefs.get(activity).isSinglePageMode()

        //上边界
        var top = pageView.top
        //下边界
        var bottom = pageView.bottom
        var left = pageView.left
        var right = pageView.right
        // In continuous mode the limit spans all displayed pages along the scroll axis. Horizontal
        // mode widens left and right to the outermost pages and keeps this page's top and bottom;
        // vertical mode does the reverse. Example: vertical, pages at 0..1000 and 1020..2020,
        // reader at screen y 100, target page 1020..2020: the bound runs from 100 to 2120.
        if (!singlePage && views != null) {
            for (v in views) {
                if (isHor) {
                    if (v.left < left) {
                        left = v.left
                    }
                    if (v.right > right) {
                        right = v.right
                    }
                } else {
                    if (v.top < top) {
                        top = v.top
                    }
                    if (v.bottom > bottom) {
                        bottom = v.bottom
                    }
                }
            }
        }
        if (isHor) {
            SignatureTouchListener.signatureDragBound
                .set(
                    left + offX,
                    pageView.top + offY,
                    right + offX,
                    pageView.bottom + offY
                )
        } else {
            SignatureTouchListener.signatureDragBound
                .set(
                    pageView.left + offX,
                    top + offY,
                    pageView.right + offX,
                    bottom + offY
                )
        }
        // viewRect keeps the target page's rectangle without the screen offset.
        SignatureTouchListener.viewRect.set(
            pageView.left,
            pageView.top,
            pageView.right,
            pageView.bottom
        )
    }

    /**
     * 判断该注释是否已存在填写记录
     */
    fun hasFillEditOnPage(annotationId: Int): Boolean {
        val manager =
            activity.pdfCore?.getFillEditManager()
        if (manager != null) {
            val items = ListUtil.snapshot(manager.items)
            if (items.isNotEmpty()) {
                for (item in items) {
                    if (item is AnnotationItem.StampItem) {
                        val record = item.stamp
                        if (record.fromAnnotation && record.annotationId == annotationId) return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Moves the floating signature down onto its page's signature layer and appends it to the
     * reader's pageSignatureViews list for that page. Returns true when nothing is floating or the
     * move succeeded. Returns false when the container, reader or PDF page view is missing or the
     * transfer fails; in that case the signature stays current in the container.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun commitCurrentSignature(): Boolean {
        val signLayout = activity.signOutContainer
        if (signLayout != null) {
            val currentView = signLayout.getCurrentSignatureView() ?: return true
            val viewer = activity.pdfReaderView
            if (viewer != null) {
                // A negative bindPage falls back to the index of the page currently displayed. The
                // same index is used as the key into pageSignatureViews.
                val signViewPageSize =
                    if (currentView.bindPage < 0) viewer.getDisplayedViewIndex() else currentView.bindPage
                val signView = viewer.findPageView(signViewPageSize, false) as? PDFPageView
                if (signView != null) {
                    val content = signView.getSignatureLayout()
                    if (SignatureTransform.transferTo(currentView, content)) {
                        currentView.isSelected = false
                        signLayout.setCurrentSignatureView(null)
                        // When the view has no applied position, or applying its saved location to
                        // the layer size fails, the current location is saved against the layer's
                        // width and height instead. applySavedLocation is tried only when
                        // positionApplied is true.
                        if (!currentView.positionApplied || !currentView.applySavedLocation(
                                content.width,
                                content.height
                            )
                        ) {
                            currentView.saveLocation(
                                content.width,
                                content.height
                            )
                        }
                        // Bringing the view to the front and refreshing the page puts the
                        // just-placed signature on top of the others on that page.
                        currentView.bringToFront()
                        signView.refreshSignatures()
                        // The list for the page is created on first use. The view is appended
                        // without checking whether it is already there.
                        val hashMap = viewer.pageSignatureViews
                        val arrayList = hashMap[signViewPageSize]
                        if (arrayList == null) {
                            val arrayList2 = arrayListOf<View>()
                            arrayList2.add(currentView)
                            hashMap[signViewPageSize] = arrayList2
                            return true
                        }
                        arrayList.add(currentView)
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Selection only logs an analytics event; the selection itself is handled by the view.
     */
    override fun onSignatureSelected() {
        Analytics.logEvent(StringCipher.decode("", ""))
    }

    /**
     * Re-applies a location record to a signature. With fromAnnotation true, the view is found by
     * page/signId and ends with oldPage/oldSignId and the original transform. With false, it is
     * found by oldPage/oldSignId and ends with page/signId and the new* transform. The view is
     * taken from the container, or found on its page and detached, then re-added selected to the
     * container, and the save manager's entries are adjusted.
     */
    fun updateSignature(
        signView: PageView,
        record: SignatureRecord,
        fromAnnotation: Boolean
    ) {
        val signLayout = activity.signOutContainer ?: return
        var existSignView: SignatureImageView? = signLayout.getCurrentSignatureView()
        if (existSignView == null) {
            //根据签名id找到并且恢复他
            val pageIndex = if (fromAnnotation) record.page else record.oldPage
            val signId = if (fromAnnotation) record.signId else record.oldSignId
            existSignView = activity.pdfReaderView?.findSignatureView(pageIndex, signId)
            if (existSignView != null) {
                activity.pdfReaderView?.detachSignatureView(existSignView)
            }
        } else {
            // removeAllViews clears every child of the container, not only the current signature,
            // before the current one is reset.
            signLayout.removeAllViews()
            signLayout.setCurrentSignatureView(null)
        }
        if (existSignView == null) {
            return
        }
        if (signView.getSignatureLayout() == null) {
            return
        }
        existSignView.markChanged(true)
        // The branch picks which half of the record drives the conversion. In both halves the
        // transform is measured about the centre of the recorded width and height and converted
        // from the page layer into the container.
        val computed =
            if (fromAnnotation) {
                val w = record.width.toFloat()
                val h = record.height.toFloat()
                val scale = record.scale
                SignatureTransform.convert(
                    w,
                    h,
                    scale, scale,
                    record.rotation,
                    record.translationX,
                    record.translationY,
                    w / 2f, h / 2f,
                    signView.getSignatureLayout(),
                    signLayout
                )
            } else {
                val w = record.width.toFloat()
                val h = record.height.toFloat()
                val scale = record.newScale
                SignatureTransform.convert(
                    w,
                    h,
                    scale, scale,
                    record.newRotation,
                    record.newTranslationX,
                    record.newTranslationY,
                    w / 2f, h / 2f,
                    signView.getSignatureLayout(),
                    signLayout
                )
            }

        logDebug(StringCipher.decode("", "") + record)

        logDebug(StringCipher.decode("", "") + computed)

        existSignView.rotation = computed.rotation //角度
        existSignView.scaleX = computed.scaleX //X 缩放比例
        existSignView.scaleY = computed.scaleY //Y 缩放比例
        existSignView.translationX = computed.translationX //x
        existSignView.translationY = computed.translationY // y
        // Cleared so the next commit saves this new location instead of applying a previously
        // saved one.
        existSignView.positionApplied = false

        existSignView.bindPage = if (fromAnnotation) record.oldPage else record.page //页码
        existSignView.signId = if (fromAnnotation) record.oldSignId else record.signId //id

        (existSignView.parent as? ViewGroup)?.removeView(existSignView)

        val existL = existSignView.getMultiTouchSignatureListener() ?: SignatureTouchListener()

        val viewer = activity.pdfReaderView
        if (viewer != null) {
            updateTouchBounds(
                viewer, signView,
                existL
            )
        }

        val lp = existSignView.createLayoutParams(
            SignatureImageView.paddedSize(computed.width.toInt()),
            SignatureImageView.paddedSize(computed.height.toInt())
        )

        existSignView.setMultiTouchSignatureListener(
            existL
        )
        signLayout.addView(existSignView, lp)
        signLayout.setCurrentSignatureView(
            existSignView
        )

        existSignView.showSelected()

        if (fromAnnotation) {
            val page = record.page
            // Both the view and the record come from an annotation. Without a fill-edit stamp, the
            // annotation is unfixed, and type-1 entries at oldPage/oldSignId are removed along
            // with type-0 entries at page/signId. With a stamp, the first type-0 entry at
            // page/signId is renamed to oldPage/oldSignId. Any throwable is reported under the
            // as_save_modify tag.
            if (record.fromAnnotation) {
                val fillExists = hasFillEditOnPage(existSignView.getAnnotationId())
                val id = record.signId
                if (!fillExists) {
                    existSignView.setAnnotationFixLocation(false)
                    val manager = activity.pdfCore?.getSignatureSaveManager()
                    if (manager != null) {
                        val oldPage = record.oldPage
                        val oldId = record.oldSignId
                        try {
                            val entries = manager.entries
                            if (existSignView.fromAnnotation) {
                                val iterator = entries.iterator()
                                while (iterator.hasNext()) {
                                    val entry = iterator.next()
                                    if (entry.type == 1 && entry.page == oldPage && entry.signId == oldId) {
                                        iterator.remove()
                                    }
                                    if (entry.type == 0 && entry.page == page && entry.signId == id) {
                                        iterator.remove()
                                    }
                                }
                            }
                            LogUtil.log(
                                "save_modify_annotate_to_init:" + entries.size + ""
                                        + existSignView.signId + " oldPage:" + oldPage
                                        + " newPage:" + page
                            )
                        } catch (e: Throwable) {
                            CrashReporter.report("as_save_modify", e)
                        }
                    }
                } else {
                    val manager = activity.pdfCore?.getSignatureSaveManager()
                    if (manager != null) {
                        val oldPage = record.oldPage
                        val oldId = record.oldSignId
                        try {
                            val entries = manager.entries
                            if (existSignView.fromAnnotation) {
                                var found: SaveEntry? = null
                                var index = 0
                                while (index < entries.size) {
                                    val entry = entries[index]
                                    if (entry.type == 0 && entry.page == page && entry.signId == id) {
                                        found = entry
                                        break
                                    }
                                    index++
                                }
                                if (found != null) {
                                    found.page = oldPage
                                    found.signId = oldId
                                }
                            }
                            LogUtil.log(
                                "save_modify_annotate_not_init:" + entries.size + " oldPage:" + oldPage
                                        + " newPage:" + page + " oldId:" + oldId + " newId:" + id
                            )
                        } catch (e: Throwable) {
                            CrashReporter.report("as_save_modify", e)
                        }
                    }
                }
            } else if (record.oldPage != page) {
                val manager = activity.pdfCore?.getSignatureSaveManager()
                manager?.moveSignature(
                    page,
                    record.oldPage,
                    existSignView.signId
                )
            }

            //签名改变
            activity.pdfReaderView?.getSignatureChangeListener()?.onSignatureChanged()
        } else {
            val displayedView = activity.pdfReaderView?.getDisplayedView()
            val sourceScale = (displayedView as? PageView)?.getSourceScale()
            val baseScaleRatio = activity.pdfReaderView?.getScale()

            // In this direction an annotation is moved in the save manager from oldPage/oldSignId
            // to the view's new page. A path-based signature is moved only when oldPage and page
            // differ.
            if (record.fromAnnotation) {
                //刷新这一页并且更新签名位置
                val manager = activity.pdfCore?.getSignatureSaveManager()
                manager?.moveAnnotation(
                    record.oldPage, existSignView.bindPage,
                    record.oldSignId, existSignView
                )
            } else {
                val oldPage = record.oldPage
                val page = record.page
                if (oldPage != page) {
                    val manager =
                        activity.pdfCore?.getSignatureSaveManager()
                    manager?.moveSignature(
                        record.oldPage,
                        page,
                        existSignView.signId,
                    )
                }
            }

            //签名改变
            activity.pdfReaderView?.getSignatureChangeListener()?.onSignatureChanged()
        }
    }

    /**
     * Receives the view's transform from before the gesture, while the view already holds the
     * post-gesture values. It turns the change into a LOCATION record, and may reassign the page,
     * reposition the view, and update the save manager along the way.
     */
    override fun onSignatureTransformed(
        currentSignatureView: SignatureImageView,
        rotation: Float,
        scaleX: Float,
        tX: Float,
        tY: Float
    ) {
        var dragging = false
        // A gesture counts as a drag when rotation moved less than half a degree and scale less
        // than 0.01. Example: 10 to 10.3 degrees at the same scale is a drag; a pinch from 1.0 to
        // 1.2 is not.
        if (abs(currentSignatureView.rotation - rotation) < 0.5f
            && abs(currentSignatureView.scaleX - scaleX) < 0.01f
        ) {
            dragging = true
        }
        if (dragging) {
            currentSignatureView.markChanged(false)
        }
        // Nothing is recorded unless some value changed by more than 0.0001. scaleY is compared
        // against the scaleX argument because the callback carries one uniform scale.
        if ((abs(currentSignatureView.rotation - rotation) > 0.0001f
                    || abs(currentSignatureView.scaleX - scaleX) > 0.0001f
                    || abs(currentSignatureView.scaleY - scaleX) > 0.0001f
                    || abs(currentSignatureView.translationX - tX) > 0.0001f
                    || abs(currentSignatureView.translationY - tY) > 0.0001f)
        ) {
            currentSignatureView.positionApplied = false
            val bindPage = currentSignatureView.bindPage

            // Starts as the page the signature was bound to. A drag onto another page replaces it
            // below, and the post-gesture record is converted into that page's layer.
            var signView: View? = activity.pdfReaderView?.findPageView(bindPage, false)
            if (signView is PageView) {
                //移动前签名所在的页
                val signViewPageSize = currentSignatureView.bindPage
                //移动前签名的id
                val offsetViewSignId = currentSignatureView.signId

                val signatureLayout = activity.signOutContainer
                if (signView.getSignatureLayout() != null && signatureLayout != null) {

                    //移动前的变换
                    val computed = SignatureTransform.convert(
                        currentSignatureView.width.toFloat(),
                        currentSignatureView.height.toFloat(),
                        scaleX, scaleX,
                        rotation, tX, tY,
                        currentSignatureView.width / 2f,
                        currentSignatureView.height / 2f,
                        signatureLayout,
                        signView.getSignatureLayout()
                    )

                    // An annotation that is not yet fixed is handled once. After a scale or rotate
                    // whose transformed bounds leave the page, it is scaled to fit the page minus
                    // a 24dp margin per side, never enlarged, and centred on the page. Either way
                    // it is then marked fixed and given a new time-based id, so the record pairs
                    // the old id with the new one.
                    var movedAnnotation = false
                    if (currentSignatureView.fromAnnotation && !currentSignatureView.annotationFixLocation) {
                        if (!dragging) {
                            val sigRect: Rect = ViewBounds.transformedRect(currentSignatureView)
                            val compareView = Rect(
                                signView.left,
                                signView.top,
                                signView.right,
                                signView.bottom
                            )
                            if (!sigRect.isEmpty && !compareView.isEmpty
                                && !currentSignatureView.annotationFixLocation
                                && !compareView.contains(sigRect)
                            ) {
                                //注释超出页面: 缩放并居中到页面内
                                val off =
                                    (24 * currentSignatureView.context.resources.displayMetrics.density).toInt()
                                val availableW = compareView.width() - off * 2
                                val availableH = compareView.height() - off * 2
                                val sigWidth = currentSignatureView.width
                                val sigHeight = currentSignatureView.height
                                if (sigWidth > 0 && sigHeight > 0 && availableW > 0 && availableH > 0) {
                                    val w = sigWidth.toFloat()
                                    val h = sigHeight.toFloat()
                                    // Example: a 1080x1500 page at density 3 gives a 72px margin
                                    // and 936x1356 of room. A 1200x400 annotation then gets
                                    // min(936/1200, 1356/400, 1) = 0.78.
                                    val fitScale = minOf(availableW / w, minOf(availableH / h, 1f))
                                    currentSignatureView.scaleX = fitScale
                                    currentSignatureView.scaleY = fitScale
                                    val centerX = compareView.centerX()
                                    val centerY = compareView.centerY()
                                    val parent = currentSignatureView.parent as? View
                                    val parentLocation = intArrayOf(0, 0)
                                    currentSignatureView.translationX =
                                        (centerX - parentLocation[0]) - w / 2f
                                    currentSignatureView.translationY =
                                        (centerY - parentLocation[1]) - h / 2f
                                }
                                movedAnnotation = true
                            }
                        }
                        currentSignatureView.setAnnotationFixLocation(true)
                        // 变成新签名
                        currentSignatureView.signId = System.currentTimeMillis()
                    }

                    // For a plain drag the page is chosen again: the displayed page whose rect
                    // overlaps the signature's transformed bounds most. Only a strictly larger
                    // area replaces the current pick, so ties keep the lower-numbered page. When
                    // no page overlaps, targetPage stays -1 and the binding is untouched.
                    if (!movedAnnotation && dragging) {
                        val v = activity.pdfReaderView
                        if (v != null) {
                            // 获取所有可见区域里面的视图
                            val views = v.getDisplayingViews()
                            var targetPage: Int
                            if (views != null && views.isNotEmpty()) {
                                // 按照页码排序
                                val sortedViews = views.sortedBy { view ->
                                    if (view is PageView) view.getPage() else 0
                                }

                                // 获取当前签名的边界矩形
                                val signatureBounds = ViewBounds.transformedRect(currentSignatureView)

                                targetPage = -1
                                var maxIntersectionArea = 0f
                                var targetRect: Rect? = null
                                for (item in sortedViews) {
                                    if (item is PageView) {
                                        // 获取页面的边界矩形
                                        val currentPageRect =
                                            Rect(
                                                item.left,
                                                item.top,
                                                item.right,
                                                item.bottom
                                            )

                                        // 计算当前页面与签名的交集面积
                                        val intersectionRect = Rect()
                                        val intersectionArea =
                                            if (!intersectionRect.setIntersect(signatureBounds, currentPageRect)) {
                                                0f
                                            } else {
                                                (intersectionRect.height() * intersectionRect.width()).toFloat()
                                            }

                                        // 找到交集面积最大的页面
                                        if (intersectionArea > maxIntersectionArea) {
                                            targetPage = item.getPage()
                                            targetRect = currentPageRect
                                            maxIntersectionArea = intersectionArea
                                        }
                                    }
                                }

                                if (targetPage != -1 && targetRect != null) {
                                    // A signature that sticks out of the chosen page is shifted
                                    // back inside on each axis separately, toward the side its
                                    // centre is on. Example: page 0..1000 wide, signature
                                    // 950..1100: its centre 1025 is right of 500, so it moves by
                                    // 1000 - 1100 = -100.
                                    if (!targetRect.contains(signatureBounds)) {
                                        val offsetHorizontal =
                                            if (signatureBounds.left >= targetRect.left && signatureBounds.right <= targetRect.right) {
                                                0
                                            } else if (signatureBounds.centerX() < targetRect.centerX()) {
                                                targetRect.left - signatureBounds.left
                                            } else {
                                                targetRect.right - signatureBounds.right
                                            }

                                        val offsetVertical =
                                            if (signatureBounds.top >= targetRect.top && signatureBounds.bottom <= targetRect.bottom) {
                                                0
                                            } else if (signatureBounds.centerY() < targetRect.centerY()) {
                                                targetRect.top - signatureBounds.top
                                            } else {
                                                targetRect.bottom - signatureBounds.bottom
                                            }

                                        if (offsetHorizontal != 0) {
                                            currentSignatureView.translationX =
                                                currentSignatureView.translationX + offsetHorizontal
                                        }
                                        if (offsetVertical != 0) {
                                            currentSignatureView.translationY =
                                                currentSignatureView.translationY + offsetVertical
                                        }
                                    }
                                } else {
                                    targetPage = -1
                                }
                            } else {
                                targetPage = -1
                            }

                            //找到的视图
                            if (targetPage != -1) {
                                //更新签名位置
                                currentSignatureView.bindPage = targetPage
                                // bindPage is written even when the page is unchanged. Only a real
                                // change refreshes the drag limits and moves the save-manager
                                // entry from the old page to the new one.
                                signView = v.findPageView(targetPage, false)
                                if (targetPage != signViewPageSize) {
                                    //页面记录改变了
                                    if (signView is PageView) {
                                        val existL =
                                            currentSignatureView.getMultiTouchSignatureListener()
                                                ?: SignatureTouchListener()
                                        updateTouchBounds(
                                            v, signView,
                                            existL
                                        )
                                        currentSignatureView.setMultiTouchSignatureListener(
                                            existL
                                        )
                                    }

                                    val manager =
                                        activity.pdfCore?.getSignatureSaveManager()
                                    manager?.moveSignature(
                                        signViewPageSize,
                                        targetPage,
                                        currentSignatureView.signId
                                    )
                                }
                            }
                        }
                    }

                    // After any adjustment, the view's current transform is converted from the
                    // container into the target page layer. This gives the record's new values,
                    // width and height.
                    if (signView is PageView) {
                        val content = signView.getSignatureLayout()
                        if (content != null) {
                            //移动后的变换
                            val computedRes = SignatureTransform.fromView(
                                currentSignatureView,
                                signatureLayout,
                                content
                            )
                            // The record takes the possibly new id and page from the view.
                            // Annotation-sourced views store their bitmap, and path-based views
                            // store their path info.
                            val record = SignatureRecord(
                                currentSignatureView.signId,
                                currentSignatureView.getCopyParentId(),
                                SignOperation.LOCATION,
                                currentSignatureView.bindPage,
                                currentSignatureView.fromAnnotation,
                                currentSignatureView.getAnnotationId()
                            )
                            if (currentSignatureView.fromAnnotation) {
                                record.bitmap = currentSignatureView.getSignatureBitmap()
                            } else {
                                record.pathInfo = currentSignatureView.getSignPathActionInfo()
                            }
                            //移动前的页码和id
                            record.oldPage = signViewPageSize
                            record.oldSignId = offsetViewSignId

                            record.scale = computed.scaleX
                            record.newScale = computedRes.scaleX
                            record.rotation = computed.rotation
                            record.newRotation = computedRes.rotation
                            record.translationX = computed.translationX
                            record.translationY = computed.translationY
                            record.newTranslationX = computedRes.translationX
                            record.newTranslationY = computedRes.translationY

                            record.width = computedRes.width.toInt()
                            record.height = computedRes.height.toInt()
                            activity.addSignatureRecord(record)

                            // Only annotation-sourced signatures are moved in the save manager
                            // here, from the old page and id to the current ones. Path-based moves
                            // were handled in the drag branch above.
                            if (currentSignatureView.fromAnnotation) {
                                //注释可视界面的pageView
                                val displayedView = activity.pdfReaderView?.getDisplayedView()

                                val newSourceScale =
                                    if (displayedView is PageView) {
                                        displayedView.getSourceScale()
                                    } else null

                                val newBaseScale =
                                    activity.pdfReaderView?.getScale()

                                //移动注释, 更新当前页面 + 之前的那一页
                                val manager =
                                    activity.pdfCore?.getSignatureSaveManager()
                                manager?.moveAnnotation(
                                    signViewPageSize,
                                    currentSignatureView.bindPage,
                                    offsetViewSignId, currentSignatureView
                                )
                                activity.pdfReaderView?.getSignatureChangeListener()?.onSignatureChanged()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the reader's on-screen rect. When a bar top is reported, its bottom is pulled up to
     * the bar top minus the dialog_fit_margin dimension. Returns null when the reader is missing
     * or unmeasured, or the resulting bottom is not below the top. Example: reader at (0,200)
     * sized 1080x1600, bar top 1700, margin 40: bottom = min(1800, 1660) = 1660.
     */
    override fun getVisibleBounds(): Rect? {
        val reader: View? = activity.pdfReaderView
        if (reader != null && reader.width > 0 && reader.height > 0) {
            val oX = IntArray(2)
            reader.getLocationOnScreen(oX)
            val offY = oX[1]
            var toolH = reader.height + offY
            val parentH = activity.bottomBarTop()
            if (parentH > 0) {
                toolH = minOf(
                    toolH,
                    parentH - activity.resources.getDimensionPixelSize(R.dimen.dialog_fit_margin)
                )
            }
            if (toolH > oX[1]) {
                return Rect(
                    oX[0], oX[1], reader.width + oX[0],
                    toolH
                )
            }
        }
        return null
    }


    /**
     * Duplicates a path-based signature; the method returns at once when the view has no path
     * info. The copy keeps the source's scale, rotation and translation, shifted vertically by
     * about 30dp. It is bound to whichever page its new top lands on and gets a fresh id with the
     * source as copy parent. It becomes the floating signature once the current one is committed.
     */
    override fun onSignatureCopy(currentSignatureView: SignatureImageView) {
        //复制
        val pdfReaderView = activity.pdfReaderView
        val signLayout = activity.signOutContainer
        if (pdfReaderView == null || signLayout == null || currentSignatureView.getSignPathActionInfo() == null) {
            return
        }
        Analytics.logEvent(StringCipher.decode("", ""))
        val signView =
            pdfReaderView.findPageView(
                currentSignatureView.bindPage,
                false
            )
        var displayedViewIndex = currentSignatureView.bindPage
        if (signView is PageView) {
            val sourceScale = signView.getSourceScale()
            val baseScaleRatio = pdfReaderView.getScale()
            // The offset starts 30dp upward (negative in screen terms). Example: at density 3 it
            // is -90px.
            var offset = -(30 * currentSignatureView.context.resources.displayMetrics.density)

            val sigW = currentSignatureView.width
            val sigH = currentSignatureView.height
            // The source's bounds in its parent's coordinates. An unmeasured view gives an empty
            // rect. An unrotated view gives the scaled rect around its centre: a 200x100 view at
            // left 50, top 80 with no translation gives centre (150,130) and rect (50,80,250,180).
            val sigBound: Rect = if (sigW <= 0 || sigH <= 0) {
                Rect()
            } else {

                val tX = currentSignatureView.translationX
                val tY = currentSignatureView.translationY

                val scalX = currentSignatureView.scaleX
                val scaleY = currentSignatureView.scaleY
                val curR = currentSignatureView.rotation

                val w = sigW * scalX
                val h = sigH * scaleY

                // In right-to-left layout the centre is measured from the parent's right edge,
                // using the parent width minus half the width plus the translation.
                val cX =
                    if (currentSignatureView.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                        val signatureLayout = currentSignatureView.parent as? View
                        (signatureLayout?.width
                            ?: 0) - (sigW / 2f - tX)
                    } else {
                        //在文档中的基础点
                        sigW / 2f + currentSignatureView.left + tX
                    }
                val cY = sigH / 2f + currentSignatureView.top + tY

                if (curR == 0f) {
                    //不需要旋转
                    Rect(
                        (cX - (w / 2f)).toInt(),
                        (cY - (h / 2f)).toInt(),
                        (cX + (w / 2f)).toInt(),
                        (cY + (h / 2f)).toInt()
                    )
                } else {
                    //基于角度旋转确定最小签名的矩形位置
                    val radian = Math.toRadians(curR.toDouble())
                    val cosA = cos(radian).toFloat()
                    val sinA = sin(radian).toFloat()

                    val centers = arrayOf(
                        floatArrayOf(-(w / 2f), -(h / 2f)),
                        floatArrayOf(w / 2f, -(h / 2f)),
                        floatArrayOf(w / 2f, h / 2f),
                        floatArrayOf(-(w / 2f), h / 2f)
                    )

                    var minX = Float.MAX_VALUE
                    var maxY = Float.MIN_VALUE
                    var maxX = Float.MIN_VALUE
                    var minY = Float.MAX_VALUE

                    for (point in centers) {
                        val x = point[0] * cosA - point[1] * sinA + cX
                        val y = point[1] * cosA + point[0] * sinA + cY
                        minX = minOf(minX, x)
                        maxX = maxOf(maxX, x)
                        minY = minOf(minY, y)
                        maxY = maxOf(maxY, y)
                    }
                    Rect(
                        minX.toInt(),
                        minY.toInt(),
                        maxX.toInt(),
                        maxY.toInt()
                    )
                }
            }

            //获取当前显示的视图
            val views = pdfReaderView.getDisplayingViews()

            val singlePage: Boolean = AppPrefs.get(activity).isSinglePageMode()
            val isHor = ReaderView.horizontalMode

            // Measures how far the source's top sits below the top of the lowest-numbered
            // displayed page, or below its own page in single-page mode, floored at 0. When that
            // page top is zero or negative, the source's top itself is used.
            var viewsPaddingDocumentTop = if (!singlePage) {
                views?.minByOrNull { view -> if (view is PageView) view.getPage() else 0 }?.top
                    ?: 0
            } else {
                signView.top
            }
            if (viewsPaddingDocumentTop <= 0) {
                viewsPaddingDocumentTop = sigBound.top
            } else {
                viewsPaddingDocumentTop = sigBound.top - viewsPaddingDocumentTop
                if (viewsPaddingDocumentTop <= 0) viewsPaddingDocumentTop = 0
            }
            //如果签名的上边界和viewsPaddingDocumentTop的差值为0的话
            if (viewsPaddingDocumentTop == 0) {
                offset = -offset
            } else if ((viewsPaddingDocumentTop + offset).toInt() < 0) {
                offset = (0 - viewsPaddingDocumentTop).toFloat()
            }

            val newTop = sigBound.top + offset
            sigBound.height()
            val newBottom = sigBound.height() + newTop
            val view = Ref.ObjectRef<View>()
            view.element = signView

            // Continuous vertical mode picks the copy's page by its new top. In the gap before a
            // page, the offset grows so the copy snaps to that page's top. Inside a page, the
            // offset is reduced if the copy's bottom would pass the page bottom. Example: page
            // 0..1000, newTop 950, height 100 gives a bottom of 1050, so the offset drops by 50.
            if (!singlePage && !isHor) {
                val displayingViews = pdfReaderView.getDisplayingViews()
                //升序排列
                displayingViews?.sortBy { v -> if (v is PageView) v.getPage() else 0 }
                if (displayingViews != null) {
                    var lastViewBottom: Int? = null
                    for (v in displayingViews) {
                        if (v is PageView) {
                            if (lastViewBottom != null) {
                                if (newTop >= lastViewBottom && newTop <= v.top) {
                                    displayedViewIndex = v.getPage()
                                    view.element = v
                                    offset += v.top - newTop
                                    break
                                }
                            }
                            if (newTop <= v.bottom && newTop >= v.top) {
                                displayedViewIndex = v.getPage()
                                view.element = v
                                if (newTop < v.top) {
                                    offset += v.top - newTop
                                } else if (newBottom > v.bottom) {
                                    offset -= newBottom - v.bottom
                                }
                                break
                            }
                            lastViewBottom = v.bottom
                        }
                    }
                }
            }

            val ptis = currentSignatureView.getSignPathActionInfo()
            val copyW = currentSignatureView.width
            val copyH = currentSignatureView.height
            val copySignView =
                SignatureImageView(activity)

            // The copy is bound to the page chosen above. Its copy parent is the source's id, and
            // its own id is the current time in milliseconds.
            copySignView.bindPage = displayedViewIndex
            copySignView.setCopyParentId(currentSignatureView.signId)
            copySignView.signId = System.currentTimeMillis()
            copySignView.setSignPathInfo(
                if (ptis != null) {
                    SignPathConverter.copy(
                        ptis
                    )
                } else {
                    null
                }
            )

            copySignView.setSignatureOperateListener(this)
            if (!signIds.contains(copySignView.signId)) {
                signIds.add(0, copySignView.signId)
            }
            // Rotation and scale are copied unchanged. Only the vertical translation carries the
            // computed offset.
            copySignView.scaleX = currentSignatureView.scaleX
            copySignView.scaleY = currentSignatureView.scaleY
            copySignView.rotation = currentSignatureView.rotation
            copySignView.translationX = currentSignatureView.translationX
            copySignView.translationY = currentSignatureView.translationY + offset
            val existL =
                copySignView.getMultiTouchSignatureListener() ?: SignatureTouchListener()
            // Drag limits are set for the page the copy landed on, which may differ from the
            // source's page.
            updateTouchBounds(
                pdfReaderView, view.element as PageView,
                existL
            )
            copySignView.setMultiTouchSignatureListener(
                existL
            )

            val lp = copySignView.createLayoutParams(
                SignatureImageView.paddedSize(copyW),
                SignatureImageView.paddedSize(copyH)
            )
            // The commit runs before the copy is added. If the source was floating, this moves it
            // down onto its page, and the copy then takes its place as current.
            commitCurrentSignature()
            signLayout.addView(copySignView, lp)
            signLayout.setCurrentSignatureView(copySignView)

            // The deferred action also receives the source view, the chosen page holder and the
            // captured scales; it runs once the copy has been laid out.
            copySignView.post(
                SignatureViewPostAction(
                    copySignView, view,
                    signLayout,
                    currentSignatureView,
                    this, activity,
                    sourceScale, baseScaleRatio, pdfReaderView
                )
            )
        }
    }

    /**
     * Deletes the floating signature. A DELETE record is stored with its transform converted from
     * the container into its page layer, the view is removed from the container, and the save
     * manager is updated. Annotation-sourced views store a bitmap and use removeAnnotation;
     * path-based views store path info and use removeSignature. It returns after a debug log when
     * the page view is not a PDF page or no layer or container exists. A path-based view without
     * path info is left untouched.
     */
    override fun onSignatureDelete(
        currentSignatureView: SignatureImageView
    ) {
        Analytics.logEvent(StringCipher.decode("", ""))
        val fromAnnotation = currentSignatureView.fromAnnotation
        val operation = SignOperation.DELETE
        if (fromAnnotation) {
            val signPageSize = currentSignatureView.bindPage
            val signView =
                activity.pdfReaderView?.findPageView(signPageSize, false)
            if (signView !is PDFPageView) {
                logDebug(StringCipher.decode("", ""))
                return
            }
            val root = activity.signOutContainer
            if (signView.getSignatureLayout() == null || root == null) {
                logDebug(StringCipher.decode("", ""))
                return
            }
            // The conversion runs while the view is still in the container, so the record holds
            // its last transform relative to the page layer.
            val sigComputed = SignatureTransform.fromView(
                currentSignatureView,
                root,
                signView.getSignatureLayout()
            )

            val record = SignatureRecord(
                currentSignatureView.signId,
                currentSignatureView.getCopyParentId(),
                operation,
                currentSignatureView.bindPage,
                true,
                currentSignatureView.getAnnotationId()
            )

            record.scale = sigComputed.scaleX
            record.rotation = sigComputed.rotation
            record.translationX = sigComputed.translationX
            record.translationY = sigComputed.translationY
            record.width = sigComputed.width.toInt()
            record.height = sigComputed.height.toInt()
            record.bitmap = currentSignatureView.getSignatureBitmap()
            activity.addSignatureRecord(record)

            // The view is deselected, removed from the container and cleared as current before the
            // save manager drops it, so no floating signature remains afterwards.
            currentSignatureView.isSelected = false
            root.removeView(currentSignatureView)
            root.setCurrentSignatureView(null)

            val signPageScale = signView.getSourceScale()
            val basePageScale = activity.pdfReaderView?.getScale()

            //删除注释
            activity.pdfCore?.getSignatureSaveManager()?.removeAnnotation(
                currentSignatureView.bindPage,
                currentSignatureView.signId,
                currentSignatureView
            )

            //签名改变
            activity.pdfReaderView?.getSignatureChangeListener()?.onSignatureChanged()
        } else {
            val sigTis = currentSignatureView.getSignPathActionInfo()
            if (sigTis != null) {
                val signPageSize = currentSignatureView.bindPage
                val signView =
                    activity.pdfReaderView?.findPageView(signPageSize, false)
                if (signView !is PDFPageView) {
                    logDebug(StringCipher.decode("", ""))
                    return
                }
                val root = activity.signOutContainer
                if (signView.getSignatureLayout() == null || root == null) {
                    logDebug(StringCipher.decode("", ""))
                    return
                }

                val sigComputed = SignatureTransform.fromView(
                    currentSignatureView,
                    root,
                    signView.getSignatureLayout()
                )

                val record = SignatureRecord(
                    currentSignatureView.signId,
                    currentSignatureView.getCopyParentId(),
                    operation,
                    currentSignatureView.bindPage,
                    currentSignatureView.fromAnnotation,
                    currentSignatureView.getAnnotationId()
                )

                record.scale = sigComputed.scaleX
                record.rotation = sigComputed.rotation
                record.translationX = sigComputed.translationX
                record.translationY = sigComputed.translationY
                record.pathInfo = sigTis
                record.width = sigComputed.width.toInt()
                record.height = sigComputed.height.toInt()

                activity.addSignatureRecord(record)

                currentSignatureView.isSelected = false
                root.removeView(currentSignatureView)
                root.setCurrentSignatureView(null)

                val signPageScale = signView.getSourceScale()
                val basePageScale = activity.pdfReaderView?.getScale()

                //删除签名
                activity.pdfCore?.getSignatureSaveManager()?.removeSignature(
                    currentSignatureView.bindPage,
                    currentSignatureView.signId
                )

                //签名改变
                activity.pdfReaderView?.getSignatureChangeListener()?.onSignatureChanged()
            }
        }
    }


    /**
     * Records built by the view itself are passed straight to the activity's record list, with no
     * other action here.
     */
    override fun onSignatureRecord(record: SignatureRecord) {
        activity.addSignatureRecord(record)
    }

    /**
     * Converts a signature's on-screen box into page units by dividing by the page's editor scale.
     * The view is looked up on the page layer first, then in the floating container. A placed
     * view's size is also multiplied by the reader's scale; a floating one's is not. Example:
     * editor scale 2, an offset of (100,60) from the page origin, scaled size 200x80: bounds
     * (50,30,150,70).
     */
    fun findSignatureBounds(
        page: Int,
        signId: Long
    ): PageBounds? {
        val viewer = activity.pdfReaderView ?: return null
        val pageView = viewer.getPageViewAt(page) as? PDFPageView
            ?: return null
        val scale = pageView.getEditorScale()
        // A zero or negative editor scale would make the division meaningless, so null is
        // returned.
        if (scale <= 0f) return null

        val onPageView = viewer.findSignatureView(page, signId)
        val signView: SignatureImageView
        if (onPageView == null) {
            val current = activity.signOutContainer?.getCurrentSignatureView()
            signView = (if (current != null && current.signId == signId) current else null)
                ?: return null
        } else {
            signView = onPageView
        }
        // An unmeasured view, or one whose scaled size is not positive, yields null rather than an
        // empty rect.
        if (signView.width <= 0 || signView.height <= 0) return null

        val sigLoc = IntArray(2)
        signView.getLocationOnScreen(sigLoc)
        val pageLoc = IntArray(2)
        pageView.getLocationOnScreen(pageLoc)

        val baseScale = if (onPageView != null) viewer.getScale() else 1f
        val w = signView.scaleX * signView.width * baseScale
        val h = signView.scaleY * signView.height * baseScale
        if (w <= 0f || h <= 0f) return null

        val pdfX = (sigLoc[0] - pageLoc[0]) / scale
        val pdfY = (sigLoc[1] - pageLoc[1]) / scale
        return PageBounds(
            page,
            RectF(pdfX, pdfY, w / scale + pdfX, h / scale + pdfY)
        )
    }


    /**
     * A page index paired with a rectangle in the page units produced by findSignatureBounds.
     */
    class PageBounds(
        @JvmField val page: Int,
        @JvmField val bounds: RectF
    )

    companion object {
        /**
         * Routes this controller's debug messages to DebugLog.logError under the tag returned by
         * StringCipher.decode.
         */
        @JvmStatic
        fun logDebug(msg: String) {
            DebugLog.logError(StringCipher.decode("", ""), msg)
        }

        /**
         * 修正超出pdf的部分
         */
        @JvmStatic
        fun clampToPage(view: SignatureImageView) {
            val signatureTlis = view.getMultiTouchSignatureListener()
            if (signatureTlis != null) {
                val bound =
                    SignatureTouchListener.signatureDragBound
                if (bound != null) {
                    val rotateXYS = IntArray(3)
                    val rightBottom = IntArray(2)
                    val leftBottom = IntArray(2)
                    val rightTop = IntArray(2)
                    val leftTop = IntArray(2)

                    val w = view.width
                    val h = view.height

                    //该视图左上角在屏幕上的位置
                    view.getLocationOnScreen(leftTop)
                    // The corners are found by rotating the scaled width and height vectors about
                    // the on-screen top-left. The screen location reported for that corner already
                    // includes the view's transform.
                    val rotateR = Math.toRadians(view.rotation.toDouble())
                    //获取其他顶点的坐标
                    rightTop[0] = (cos(rotateR) * (view.scaleX * w) + leftTop[0]).toInt()
                    rightTop[1] = (sin(rotateR) * (view.scaleX * w) + leftTop[1]).toInt()

                    leftBottom[0] = (leftTop[0] - sin(rotateR) * (view.scaleY * h)).toInt()
                    leftBottom[1] = (leftTop[1] + cos(rotateR) * (view.scaleY * h)).toInt()

                    rightBottom[0] =
                        (cos(rotateR) * (view.scaleX * w) + leftTop[0] - sin(rotateR) * (view.scaleY * h)).toInt()
                    rightBottom[1] =
                        (cos(rotateR) * (view.scaleY * h) + (sin(rotateR) * (view.scaleX * w) + leftTop[1])).toInt()

                    // The leftmost x is the minimum over all four corners, taking the top-left as
                    // the starting value.
                    var x = leftTop[0]
                    rotateXYS[0] = rightTop[0]
                    rotateXYS[1] = leftBottom[0]
                    rotateXYS[2] = rightBottom[0]
                    for (it in rotateXYS) {
                        x = minOf(x, it)
                    }

                    val rightBoundW = maxOf(
                        leftTop[0], rightTop[0],
                        leftBottom[0], rightBottom[0]
                    )
                    val moveX =
                        if (x < bound.left) {
                            bound.left.toFloat() - x.toFloat() // 移动距离
                        } else if (rightBoundW <= bound.right) {
                            0f
                        } else {
                            bound.right.toFloat() - rightBoundW.toFloat() // 负值移动距离
                        }
                    // When the view moves, positionApplied is cleared as well, so the next commit
                    // saves the corrected location.
                    if (moveX != 0f) {
                        view.translationX = view.translationX + moveX
                        view.positionApplied = false
                    }
                }
            }
        }

    }

}
