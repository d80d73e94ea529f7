/*
 * Lays out and draws one embedded shape element inside a cell: a group of shapes, a single shape,
 * an image, a link to a drawable, or a text shape, together with the ChildView objects that hold
 * the content some shapes point to. measure must run first. It resets the per-pass fields, decides
 * whether the shape is "cached" (drawn at its bounds by draw) or drawn by drawWithEffects, sets
 * width, height and offsets, and fills childViews through createChildViews, keyed by contentIndex.
 * In inline mode it also sorts group children by depth so drawChildren can stack them vertically.
 * draw and drawWithEffects read that state and reuse the shared drawRect, which measure also uses
 * for text bounds. dispose releases every child view.
 */
package app.layout.line;

import app.ui.handlers.ConstraintPositioner;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.Log;

import com.google.android.spw.java.awt.Rectangle;
import com.google.android.spw.system.ResourceHost;

import app.style.TextStyleManager;
import app.style.ColorHolder;
import app.style.CellData;
import app.compress.dialog.CellPainter;
import app.compress.dialog.ColorAdjuster;
import app.compress.dialog.PaintPool;
import app.loadfile.AppSettings;

import bitmap.BitmapPainter;
import border.BorderStyle;
import box.BoxBase;
import box.BoxState;
import box.MeasureContext;
import box.LayoutNode;
import imaging.ImageRenderer;
import imaging.ImageState;
import render.ShapeRenderer;
import shape.ConstraintSpec;
import shape.DrawableSpec;
import shape.ElementSpec;
import shape.GroupSpec;
import shape.ImageSpec;
import shape.LinkSpec;
import shape.Marker;
import shape.RootGroupSpec;
import shape.TextSpec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

public final class ShapeView extends CellOverlay {
	/**
	 * Root group whose children measure sorted in inline mode; drawChildren reuses sortedChildren
	 * only when it is handed this same group, and sorts a fresh copy otherwise.
	 */
	public RootGroupSpec cachedRoot;

	/**
	 * The constructor casts the given element to ConstraintSpec, so any other ElementSpec subtype
	 * fails with ClassCastException there.
	 */
	public ConstraintSpec shapeNode;
	/**
	 * Maps a shape's contentIndex, boxed as the key, to its ChildView; createChildViews fills it,
	 * disposing any view a new one replaces, and dispose empties it.
	 */
	public Hashtable childViews;
	/**
	 * Chooses the drawing path: true runs draw's own path, false sends draw to drawWithEffects; it
	 * also gates getPrefWidth, getPrefHeight and getBaseLayer.
	 */
	public boolean cached;

	/**
	 * Set only when the shape is cached and measured in context mode 1; children are then stacked
	 * top to bottom and 8px of spacing is added below them.
	 */
	public boolean inlineMode;
	public ArrayList sortedChildren;

	/**
	 * Box from the last measure; text centring, autofit width, the night-mode height ratio and
	 * canFitText all read its size and insets.
	 */
	public BoxState layout;

	public static final TextWatcherAdapter sortByDepth = new TextWatcherAdapter(0);
	/**
	 * Shared scratch rectangle: measure leaves the text bounds in it, and the draw methods
	 * overwrite it with the scaled destination rectangle of non-text shapes.
	 */
	public final Rect drawRect = new Rect();

	/** Keys of the child views being created on the current thread */
	public static final ThreadLocal threadSets = new ThreadLocal() {
		@Override
		public final Object initialValue() {
			return new HashSet<>();
		}
	};

	public ShapeView() {}

	public ShapeView(ResourceHost _parent, CellData data, CellData data2, ElementSpec _shape) {
		super(_parent, data, data2);
		shapeNode = (ConstraintSpec) _shape;
		childViews = new Hashtable<>();
	}
	
	@Override
	public final short getType(){
		return 13;
	}
	
	/**
	 * Compute dimensions for drawing
	 */
	@Override
	public final int measure(MeasureContext ci, BoxState layout, int availWidth,
			int availHeight, long time, int pass) {

		// Clears the state of any earlier pass, so an inline sort or cached root from a previous
		// measure cannot leak into this one.
		this.layout = layout;
		inlineMode = false;
		cachedRoot = null;
		sortedChildren = null;

		ConstraintSpec spec = this.shapeNode;
		short anchor = spec.anchorType;
		boolean inlineContext = ci.mode == 1;
		// Starting value only; the branches below override it, and a text shape is never cached
		// whatever its anchor.
		cached = inlineContext || anchor == 2 || anchor == -1;
		// Addition binds tighter than &, so this keeps the top four bits of time + 1; for example
		// time + 1 = 0x1000000000000005 gives 0x1000000000000000, one of the two slot values
		// tested below.
		long slotType = this.time + 1L & 0xf000000000000000L;

		// Climbs two parents; the shape counts as in a table when that grandparent's getType() is
		// 11.
		BoxBase ancestor = parent;
		if (ancestor != null) {
			ancestor = ancestor.parent;
		}
		if (ancestor != null) {
			ancestor = ancestor.parent;
		}
		boolean inTable = ancestor != null && ancestor.getType() == 11;

		boolean isTextShape = spec instanceof TextSpec;
		if (isTextShape) {
			cached = false;
		} else if (inTable) {
			cached = true;
		} else if (slotType == 0x1000000000000000L || slotType == 0x2000000000000000L) {
			cached = anchor == 2;
		}
		Rectangle bounds = spec.getBounds();

		int measuredWidth;
		// Cached shape in a table whose anchor is not 2: size comes straight from the bounds, and
		// outside an inline context the positioner's offset is made relative by subtracting the X
		// of every enclosing node, e.g. ancestors at 10 and 30 reduce offsetX by 40.
		if (cached && inTable && anchor != 2) {
			measuredWidth = bounds.width;
			int measuredHeight = bounds.height;
			width = measuredWidth;
			height = measuredHeight;
			if (!inlineContext) {
				ConstraintPositioner.position(this, spec, layout);
				// make the offset relative to the enclosing nodes
				int parentsX = 0;
				for (LayoutNode node = parent; node != null; node = node.getParentNode()) {
					parentsX += node.getX();
				}
				offsetX -= parentsX;
			} else if (spec.anchorMode == 5) {
				// In an inline context with anchorMode 5 the shape is pushed right by the whole
				// available width plus its own bounds x.
				offsetX = bounds.x + availWidth;
			}
		} else if (cached) {
			measuredWidth = bounds.width;
			inlineMode = inlineContext;
			if (inlineContext) {
				// Inline shapes take the full available width, so the width test below always
				// passes for them.
				measuredWidth = availWidth;
			}
			int measuredHeight = bounds.height;
			width = measuredWidth;
			height = measuredHeight;
		} else {
		    if (isTextShape) {
		        TextSpec textSpec = (TextSpec) spec;
		        textPaint = new Paint();
		        textPaint.setAntiAlias(true);
		        String str = textSpec.text;
		        if (null != str && str.length() > 0) {
		            // define text dimensions
		            int chMax = str.length();
		            // Content width of the box, the target the autofit loop steps toward.
		            int size = layout.width - layout.leftInset - layout.rightInset;
		            if (textSpec.autoFit) {
		                // step the text size until the text matches the content width
		                int iSz = size / chMax;
		                textPaint.setTextSize(iSz);
		                textPaint.getTextBounds(str, 0, chMax, drawRect);
		                if (drawRect.width() < size) {
		                    int m = iSz;
		                    // Growing: iSz trails m by one step, so when the loop ends iSz is the
		                    // largest size whose text stayed narrower than the content width.
		                    while (drawRect.width() < size) {
		                        iSz = m;
		                        m = iSz + 1;
		                        textPaint.setTextSize(m);
		                        textPaint.getTextBounds(str, 0, chMax, drawRect);
		                    }
		                } else if (drawRect.width() > size) {
		                    int m = iSz;
		                    // Shrinking: steps down one point at a time and stops at the first
		                    // size whose text is no wider than the content width.
		                    while (drawRect.width() > size) {
		                        m = m - 1;
		                        iSz = m;
		                        textPaint.setTextSize(m);
		                        textPaint.getTextBounds(str, 0, chMax, drawRect);
		                    }
		                }
		                // Stores the fitted size back on the spec because drawWithEffects rescales
		                // from textSpec.fontSize, not from the paint.
		                textSpec.fontSize = iSz;
		                textPaint.setTextSize(iSz);
		            } else {
		                textPaint.setTextSize(textSpec.fontSize);
		            }
		            int color = textSpec.textColor;
		            if (AppSettings.nightMode) {
		                color = ColorAdjuster.adjust(color);
		            }
		            textPaint.setColor(color);
		            // Opacity is a 0..1 fraction; 0.5 gives Math.round(127.5) = 128.
		            int alpha = Math.round(textSpec.opacity * 255f);

		            textPaint.setAlpha(alpha);
		            // Measures at the final size and centres the text box in the layout box;
		            // drawRect keeps these bounds for the text path in drawWithEffects.
		            textPaint.getTextBounds(str, 0, chMax, drawRect);
		            offsetX = (layout.width - drawRect.width()) / 2;
		            offsetY = (layout.height - drawRect.height()) / 2;
		        }
		    } else {
		        ConstraintPositioner.position(this, spec, layout);

		        // Style-6 shapes in the first slot are moved down by the layout's baseline offset.
		        if (usesSpecialStyle() && slotType == 0x1000000000000000L) {
		            offsetY += layout.baselineOffset;
		        }
		    }
		    // Uncached shapes report zero width, so they always fit when availWidth is
		    // non-negative.
		    measuredWidth = 0;
		}

		// getBaseLayer returns this end position for a cached shape when the probe is in its right
		// half.
		endTime = this.time + 1L;
		// Child views are created and inline height computed only on an odd pass or when the width
		// fits; otherwise 1 is returned and nothing else is built.
		if ((pass & 1) == 1 || measuredWidth <= availWidth) {
			createChildViews(spec, spec.rootGroup, new HashSet<>());
			if (inlineMode) {
				RootGroupSpec root = spec.rootGroup;
				int contentH;

				// With a group, the inline height is the sum of each child's height in depth
				// order; a sum of 0, or a group with no children, falls back to the bounds height.
				if (root != null) {
					Marker[] contents = root.getChildren();
					if (contents != null && contents.length > 0) {
						cachedRoot = root;
						sortedChildren = new ArrayList<>(contents.length);
						sortedChildren.addAll(Arrays.asList(contents));
						Collections.sort(sortedChildren, sortByDepth);

						contentH = 0;
						for (Object mk : sortedChildren) {
							contentH += getChildHeight((Marker) mk);
						}

						if (contentH == 0) {
							contentH = (bounds != null ? bounds.height : 0);
						}
					} else {
						contentH = (bounds != null ? bounds.height : 0);
					}
				} else {
					int key = spec.contentIndex;
					contentH = (bounds != null ? bounds.height : height);
					// Without a group, a shape with content takes its child view's box height.
					if (key >= 0) {
						ChildView child = (ChildView) childViews.get(key);
						if (child != null) {
							contentH = child.box.height;
						}
					} else if (bounds != null && bounds.height > 50
							&& (bounds.width == 0 || bounds.height > bounds.width * 4)) {
						// tall, narrow shapes take no inline height
						contentH = 0;
					} else {
						contentH = (bounds != null ? bounds.height : 0);
					}
				}

				// 8px of spacing below the inline content
				contentH += 8;
				// Height includes the spacing; draw subtracts the 8 again when it sizes the
				// content rectangle.
				width = measuredWidth;
				height = contentH;
			}
			return 0;
		}
		return 1;
	}

	@Override
	public final int getPrefHeight() {
		// Uncached shapes report 0 in both directions, so they take no preferred space in the
		// flow.
		if (shapeNode == null) return 0;
		return cached ? (int) shapeNode.getBounds().height : 0;
	}
	
	@Override
	public final float getPrefWidth() {
		if (shapeNode == null) return 0;
		return cached ? shapeNode.getBounds().width : 0;
	}

	@Override
	public final Rectangle offsetBounds(long contentHeight, Rectangle ret, boolean caretH) {
	    // Adds the offsets to ret in place and returns the same object; the other arguments are
	    // ignored.
	    ret.x += this.offsetX;
	    ret.y += this.offsetY;
	    return ret;
	}
	
	@Override
	public final void dispose() {
		super.dispose();
		Hashtable views = this.childViews;
		if (views != null) {
			// Each child is disposed before the map is cleared, so no ChildView is left holding
			// resources once this view is gone.
			for (Object key : views.keySet()) {
				ChildView child = (ChildView) views.get(key);
				if (child != null) child.dispose();
			}
			views.clear();
		}
	}
	
	@Override
	public final synchronized void draw(Canvas canvas, int x, int y, float viewScale) {
		// Uncached shapes go through the effects path instead.
		if (!cached) {
			drawWithEffects(canvas, x, y, viewScale);
			return;
		}
		if (this.cached) {
		    int offX = x + (int)(this.offsetX * viewScale);
			int offY = y + (int)(offsetY * viewScale);
			Rectangle bounds = shapeNode.getBounds();
			// For inline-expanded shapes, draw only the content portion (not the spacing)
			int contentH = (inlineMode) ? Math.max(bounds.height, this.height - 8) : bounds.height;
			drawRect.set(offX, offY, (int)(offX + bounds.width * viewScale), (int)(offY + contentH * viewScale));

			// A group draws only its children here, without a ShapeRenderer pass for the group
			// shape itself, unlike drawWithEffects.
			if (shapeNode.rootGroup != null) {
				drawChildren(canvas, shapeNode.rootGroup, this.drawRect, viewScale);
			}
			else if (shapeNode.getType() == 2) {
				ShapeRenderer.draw(canvas, getControl(), getLayerIndex(), shapeNode, drawRect, viewScale);
			} else if (shapeNode.getType() == 5) {
				BitmapPainter direct = ((ImageSpec) shapeNode).painter;
				if (direct != null) {
					direct.setScale(viewScale);
					direct.draw(canvas, getControl(), drawRect.left, drawRect.top,
							drawRect.width(), drawRect.height(), PaintPool.getPaint());
				}
			} else if (shapeNode.getType() == 0) {
				// A link draws its target's background, then its image, fitted when canFitText
				// accepts the rectangle with translucency off.
				if (shapeNode instanceof LinkSpec) {
					DrawableSpec ob = ((LinkSpec) shapeNode).target;
					if (ob != null) {
						CellPainter.drawBackground(canvas, getControl(), getLayerIndex(), ob, drawRect, viewScale);
						ImageState ds = ob.getImageState(getControl());
						if (ds != null) {
							ds.rotation = ob.rotation;
							if (canFitText(drawRect, viewScale, false)) {
							    ImageRenderer.INSTANCE.drawFitted(
								canvas, getControl(), getLayerIndex(), ds,
								drawRect.left, drawRect.top, viewScale, bounds.width * viewScale, bounds.height * viewScale, ob.drawParams, null);
							} else {
							    ImageRenderer.INSTANCE.draw(
									canvas, getControl(), getLayerIndex(), ds,
									drawRect.left, drawRect.top, viewScale, bounds.width * viewScale, bounds.height * viewScale, ob.drawParams, null);
							}
						}
					}
				}
			}

			// draw children
			if (childViews.size() > 0) {
				// A shape's own content is drawn rotated about the rectangle centre and clipped to
				// it when it has height; restore in finally undoes both even when the child
				// throws.
				int key =  shapeNode.contentIndex;
				if (key >= 0) {
					ChildView child = (ChildView) childViews.get(key);
					if (child != null) {
						canvas.save();
						try {
							canvas.rotate(shapeNode.rotation, drawRect.exactCenterX(), drawRect.exactCenterY());
							if (drawRect.height() > 0) {
								canvas.clipRect(drawRect);
							}
							child.draw(canvas, offX, offY, viewScale);
						} finally {
							canvas.restore();
						}
					}
				}
			}
		}
	}

	/**
	 * Drawing of shapes that are not cached: text shapes, borders and fillers
	 * @param x
	 * @param y
	 * @param viewScale
	 */
	public final synchronized void drawWithEffects(Canvas canvas, int x, int y, float viewScale) {
		boolean alphaLayerAdded = false;
		if (AppSettings.nightMode) {
			// In night mode a style-6 shape of type 2, shapeType 1, with shape data and no visible
			// border is dimmed when it is under 5% of the layout height, e.g. 4px in a 100px box
			// gives 0.04.
			boolean needsGrayscale = false;
			ConstraintSpec spec = this.shapeNode;
			if (spec != null && layout != null && usesSpecialStyle()
					&& spec.getType() == 2
					&& spec.shapeType == 1
					&& spec.shapeData != null) {
				final BorderStyle brdStyle = spec.hasBorder() ? spec.border : null;
				if (brdStyle == null || brdStyle.lineColor == null || brdStyle.width <= 0) {
					Rectangle bounds = spec.getBounds();
					int layoutH;
					if (bounds != null && (layoutH = layout.height) > 0) {
						float h = (float) bounds.height / layoutH;
						needsGrayscale = h < 0.05f;
					}
				}
			}

			if (needsGrayscale) {
				Paint grayPaint = new Paint();
				// Halves each colour channel and scales alpha to 0.65; everything drawn until the
				// restore in finally passes through this layer.
				ColorMatrix cm = new ColorMatrix(new float[] {
					0.5f, 0, 0, 0, 0,
					0, 0.5f, 0, 0, 0,
					0, 0, 0.5f, 0, 0,
					0, 0, 0, 0.65f, 0
				});
				grayPaint.setColorFilter(new ColorMatrixColorFilter(cm));
				canvas.saveLayer(null, grayPaint);
				// Signal PaintPool to dim its paints as well
				PaintPool.setDimmed(true);
				alphaLayerAdded = true;
			}
		}
		try {
			int x_counted = x + (int)(this.offsetX * viewScale);
			int y_counted = y + (int)(offsetY * viewScale);

			Rectangle bounds = shapeNode.getBounds();

			// Text shapes draw only their text and return early, skipping child content; they use
			// the layout box and insets, not offsetX and offsetY.
			if (shapeNode instanceof TextSpec) {
			    TextSpec textSpec = (TextSpec) shapeNode;
			    String text = textSpec.text;
			    // If shape has text, draw it separately with rotation support
			    if (text != null && text.length() > 0) {
			        canvas.save();
			        try {
			            float origSize = textPaint.getTextSize();
			            textPaint.setTextSize(textSpec.fontSize * viewScale);

			            // Rotate canvas around the centre of the content area
			            float rotation = shapeNode.rotation;
			            int contentW = layout.width - layout.leftInset - layout.rightInset;
			            // Moves the origin to the centre of the content area at view scale, so the
			            // rotation turns the text about that centre.
			            canvas.translate((contentW / 2f + layout.leftInset) * viewScale + x,
			                    ((layout.height - layout.topInset - layout.bottomInset) / 2f + layout.topInset) * viewScale + y);
			            canvas.rotate(rotation, 0, 0);

			            // Draw text
			            float dX = - drawRect.width() * viewScale / 2f;
			            float dY = 0;
			            canvas.drawText(text, dX, dY, textPaint);

			            textPaint.setTextSize(origSize);
			        } finally {
			            canvas.restore();
			        }
			        return;
			    }
			} else {
			    // For non-text shapes, use drawRect for drawing
			    drawRect.set(x_counted, y_counted,
			        (int)(x_counted + bounds.width * viewScale),
			        (int)(y_counted + bounds.height * viewScale));

				long slotType = 0L;
				boolean translucencyLayerSaved;
				try {
					// Slots 1 and 2 with style 6 draw into a translucent layer (alpha 80) over the
					// whole canvas; an exception leaves the flag false, so the restore below is
					// skipped and save/restore stay balanced.
					slotType = this.time + 1L & 0xf000000000000000L;
					if ((slotType == 0x1000000000000000L || slotType == 0x2000000000000000L) && usesSpecialStyle()) {
						canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), 80);
						translucencyLayerSaved = true;
					} else {
						translucencyLayerSaved = false;
					}
				} catch (Exception e) {
					translucencyLayerSaved = false;
				}
				boolean needPaleEffect = (slotType == 0x1000000000000000L || slotType == 0x2000000000000000L);

				// Pull the bottom of the draw rect up when the border would overdraw the clip bottom
				Rect rect = drawRect;
				// E.g. border width 2 at scale 1.5: stroke 3, halfW 2; clip bottom 500 allows
				// bottom 497, and a bottom of 500 overdraws by 3 ≤ 4, so it is raised to 497.
				if (needPaleEffect) {
					try {
						ConstraintSpec node = shapeNode;
						if (node != null && node.hasBorder()) {
							BorderStyle border = shapeNode.border;
							if (border != null) {
								int halfW = Math.max(1, (int) Math.ceil(Math.max(1, border.width) * viewScale / 2f));
								Rect clip = canvas.getClipBounds();
								if (clip != null) {
									int allowedBottom = clip.bottom - 1 - halfW;
									int bottom = drawRect.bottom;
									if (bottom > allowedBottom) {
										int overdraw = bottom - allowedBottom;
										if (overdraw > 0 && overdraw <= halfW + 2) {
											// A new Rect is changed, so drawRect keeps the full
											// size for images, links and child content.
											Rect fixed = new Rect(drawRect);
											fixed.bottom = Math.max(fixed.top + 1, fixed.bottom - overdraw);
											rect = fixed;
										}
									}
								}
							}
						}
					} catch (Exception e) {
						Log.d("ShapeView", "HF border clip fix(draw): e=" + e.getMessage());
					}
				}

				// Groups draw the shape, then its children inside the possibly shortened rect,
				// then the bottom border fallback.
				if (shapeNode.rootGroup != null) {
					ShapeRenderer.draw(canvas, getControl(), getLayerIndex(), shapeNode, rect, viewScale);
					drawChildren(canvas, shapeNode.rootGroup, rect, viewScale);
					drawBottomBorder(canvas, rect, viewScale);
				} else if (shapeNode.getType() == 2) {
					// Skip line shapes (types 24-31, 136-175) in these slots
					boolean skipShape = false;
					if (needPaleEffect) {
						ElementSpec element = shapeNode;
						skipShape = element != null && (
							(element.shapeType >= 24 && element.shapeType <= 31) ||
							(element.shapeType >= 136 && element.shapeType <= 175));
					}
					if (!skipShape) {
						ShapeRenderer.draw(canvas, getControl(), getLayerIndex(), shapeNode, rect, viewScale);
						drawBottomBorder(canvas, rect, viewScale);
					}
				} else if (shapeNode.getType() == 5) {
					BitmapPainter direct = ((ImageSpec) shapeNode).painter;
					if (direct != null) {
						direct.setScale(viewScale);
						direct.draw(canvas, getControl(), drawRect.left, drawRect.top,
								drawRect.width(), drawRect.height(), PaintPool.getPaint());
					}
				} else if (shapeNode.getType() == 0) {
					if (shapeNode instanceof LinkSpec) {
						DrawableSpec ob = ((LinkSpec) shapeNode).target;
						if (ob != null) {
							CellPainter.drawBackground(canvas, getControl(), getLayerIndex(), ob, drawRect, viewScale);
							ImageState ds = ob.getImageState(getControl());

							if (ds != null) {
								ds.rotation = ob.rotation;
								if (canFitText(drawRect, viewScale, usesSpecialStyle())) {
										ImageRenderer.INSTANCE.drawFitted(
										canvas, getControl(), getLayerIndex(), ds,
										drawRect.left, drawRect.top, viewScale, bounds.width * viewScale, bounds.height * viewScale, ob.drawParams, null);
								} else {
										ImageRenderer.INSTANCE.draw(
										canvas, getControl(), getLayerIndex(), ds,
										drawRect.left, drawRect.top, viewScale, bounds.width * viewScale, bounds.height * viewScale, ob.drawParams, null);
								}
							}
						}
					}
				}
				// Closes the translucent layer before child content is drawn, so child views are
				// not faded by it.
				if (translucencyLayerSaved) {
					canvas.restore();
				}
			}

			// draw children
			if (childViews.size() > 0) {
				int key =  shapeNode.contentIndex;
				if (key >= 0) {
					ChildView child = (ChildView) childViews.get(key);
					if (child != null) {
						canvas.save();
						try {
							canvas.rotate(shapeNode.rotation,
							    drawRect.exactCenterX(), drawRect.exactCenterY());
							child.draw(canvas, x_counted, y_counted, viewScale);
						} finally {
							canvas.restore();
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure is printed and swallowed; the finally block still restores the grayscale
			// layer and undims PaintPool.
			e.printStackTrace();
		} finally {
			if (alphaLayerAdded) {
				canvas.restore();
				PaintPool.setDimmed(false);
			}
		}
	}

	/**
	 * draw children (objects in group)
	 */
	public final void drawChildren(Canvas canvas, GroupSpec gs, Rect parentRect, float viewScale) {
		if (gs == null) return;
		// Draws each member of gs relative to parentRect, recursing into nested groups; nothing is
		// drawn for a missing group or child array.
		Marker[] brothers = gs.getChildren();
		if (brothers == null) return;

		Rect r = new Rect();

		int groupOffX = (int)(gs.offsetX * viewScale);
		int groupOffY = (int)(gs.offsetY * viewScale);
		Hashtable views = childViews;

		if (inlineMode) {
			// Vertical stacking: children are placed top-to-bottom in sorted order
			ArrayList toIterate;
			// Reuses measure's sorted list only for the group it was built from; nested groups get
			// their own sorted copy each call.
			if (this.cachedRoot != gs || (toIterate = this.sortedChildren) == null) {
				toIterate = new ArrayList<>(brothers.length);
				toIterate.addAll(Arrays.asList(brothers));
				Collections.sort(toIterate, sortByDepth);
			}
			// Running top edge: each child is placed at it and advances it by its scaled height,
			// so child bounds.y is ignored and only bounds.x positions horizontally.
			int fallbackY = parentRect.top + groupOffY;
			for (Object item : toIterate) {
			    Marker node = (Marker) item;
			    Rectangle bounds = node.getBounds();

			    int childH = getChildHeight(node);

			    if (node.getType() == 7) {
			        // Child is a GroupSpec -> recursive call
			        int gX = parentRect.left + groupOffX + (bounds != null ? (int)(bounds.x * viewScale) : 0);
			        int gW = bounds != null ? (int)(bounds.width * viewScale) : 0;
			        float scaledH = childH * viewScale;
			        Rect groupRect = new Rect(gX, fallbackY, gX + gW, (int)(fallbackY + scaledH));
			        drawChildren(canvas, (GroupSpec) node, groupRect, viewScale);
			        fallbackY += (int) scaledH;
			        continue;
			    }
			    // A non-group child without bounds is skipped and does not advance the running
			    // top.
			    if (bounds == null) {
			        continue;
			    }

			    int childX = parentRect.left + groupOffX + (int)(bounds.x * viewScale);
			    int childY = fallbackY;

			    if (node.getType() == 2) {
			        int key = ((ConstraintSpec) node).contentIndex;

			        // The shape is drawn first and its content view on top, at the rectangle's
			        // top-left corner.
			        ChildView cv = (key >= 0) ? (ChildView) views.get(key) : null;

			        r.set(childX, childY,
			                (int)(childX + bounds.width * viewScale),
			                (int)(childY + childH * viewScale));

			        ShapeRenderer.draw(canvas, getControl(), getLayerIndex(), (ElementSpec) node, r, viewScale);
			        if (cv != null) {
			            cv.draw(canvas, r.left, r.top, viewScale);
			        }
			    } else if (node.getType() == 0) {
			        // A link draws its target; any other type-0 marker is cast and drawn as a
			        // DrawableSpec itself.
			        Marker linkObj = (node instanceof LinkSpec) ? ((LinkSpec) node).target : node;
			        if (linkObj != null) {
			            r.set(childX, childY,
			                    (int)(childX + bounds.width * viewScale),
			                    (int)(childY + childH * viewScale));

			            DrawableSpec drawable = (DrawableSpec) linkObj;
			            CellPainter.drawBackground(canvas, getControl(), getLayerIndex(), drawable, r, viewScale);

			            ImageState ds = drawable.getImageState(getControl());
			            if (ds != null) {
			                ds.rotation = linkObj.getRotation();
			                if (canFitText(r, viewScale, false)) {
			                        ImageRenderer.INSTANCE.drawFitted(
			                        canvas, getControl(), getLayerIndex(), ds,
			                        r.left, r.top, viewScale, bounds.width * viewScale, bounds.height * viewScale, drawable.drawParams, null);
			                } else {
			                	ImageRenderer.INSTANCE.draw(
			                        canvas, getControl(), getLayerIndex(), ds,
			                        r.left, r.top, viewScale, bounds.width * viewScale, bounds.height * viewScale, drawable.drawParams, null);
			                }
			            }
			        }
			    }
			    // Advances for every child with bounds, including types that draw nothing here.
			    fallbackY += (int)(childH * viewScale);
			}
		} else {
		    // Without inline mode each child sits at its own bounds x and y plus the group offset,
		    // and nested groups receive the same parent rectangle.
		    for (Marker node : brothers) {
		        if (node.getType() == 7) {
		            drawChildren(canvas, (GroupSpec) node, parentRect, viewScale);
		        } else if (node.getType() == 0) {
		            r.setEmpty();
		            Rectangle bounds = node.getBounds();

		            r.left = parentRect.left + groupOffX + (int)(bounds.x * viewScale);
		            r.top = parentRect.top + groupOffY + (int)(bounds.y * viewScale);
		            r.right = (int)(r.left + bounds.width * viewScale);
		            r.bottom = (int)(r.top + bounds.height * viewScale);

		            Marker linkObj = (node instanceof LinkSpec) ? ((LinkSpec) node).target : node;
		            if (linkObj != null) {
		                DrawableSpec drawable = (DrawableSpec) linkObj;
		                // The background gets the parent rectangle, while the image gets the
		                // child's own rectangle and bounds size.
		                CellPainter.drawBackground(canvas, getControl(), getLayerIndex(), drawable, parentRect, viewScale);
		                ImageState ds = drawable.getImageState(getControl());
		                if (ds != null) {
		                    ds.rotation = linkObj.getRotation();
		                    if (canFitText(r, viewScale, usesSpecialStyle())) {
		                        ImageRenderer.INSTANCE.drawFitted(
		                        canvas, getControl(), getLayerIndex(), ds,
		                        r.left, r.top, viewScale, linkObj.getBounds().width * viewScale, linkObj.getBounds().height * viewScale, drawable.drawParams, null);
		                    } else {
		                        ImageRenderer.INSTANCE.draw(
		                            canvas, getControl(), getLayerIndex(), ds,
		                            r.left, r.top, viewScale, linkObj.getBounds().width * viewScale, linkObj.getBounds().height * viewScale, drawable.drawParams, null);
		                    }
		                }
		            }
		        } else if (node.getType() == 2) {
		            r.setEmpty();
		            Rectangle bounds = node.getBounds();
		            r.left = parentRect.left + groupOffX + (int)(bounds.x * viewScale);
		            r.top = parentRect.top + groupOffY + (int)(bounds.y * viewScale);
		            r.right = (int)(r.left + bounds.width * viewScale);
		            r.bottom = (int)(r.top + bounds.height * viewScale);

		            ShapeRenderer.draw(canvas, getControl(), getLayerIndex(), (ElementSpec) node, r, viewScale);

		            int key = ((ConstraintSpec) node).contentIndex;
		            if (key >= 0) {
		                ChildView cv = (ChildView) views.get(key);
		                if (cv != null) {
		                    cv.draw(canvas, r.left, r.top, viewScale);
		                }
		            }
		        }
		    }
		}
	}

	/**
	 * Most keys that one thread may be creating at once; a further nested creation returns without
	 * building a view.
	 */
	private final static int H2A_MAX_CONCURRENT = 16;

	/**
	 * Creates the child views for the shapes of the group, or for the single shape when there is no group.
	 */
	public final void createChildViews(ConstraintSpec spec, RootGroupSpec gs, HashSet visited) {
		// Recurses through groups; a shape with a group of its own descends into that group, and
		// only a shape without one gets a child view for its contentIndex.
		if (gs != null) {
			Marker[] items = gs.getChildren();
			if (items != null) {
				for (Marker sh : items) {
					if (sh.getType() == 7) {
						createChildViews(null, (RootGroupSpec) sh, visited);
					} else if (sh instanceof ConstraintSpec) {
						ConstraintSpec node = (ConstraintSpec) sh;
						createChildViews(node, node.rootGroup, visited);
					}
				}
			}
        } else if (spec != null) {
			int key = spec.contentIndex;
			// Negative keys have no content, and visited stops one pass from building the same key
			// twice.
			if (key < 0 || visited.contains(key)) return;
			visited.add(key);

			// Per-thread guard against re-entrant creation of the same key and too deep nesting
			ThreadLocal local = threadSets;
			Set tl = (Set) local.get();
			if (tl == null) {
				tl = new HashSet<>();
				local.set(tl);
			}
			// While a key is being created it stays in this thread's set, so a nested call for the
			// same key on this thread returns at once.
			if (tl.contains(key) || tl.size() >= H2A_MAX_CONCURRENT) {
				return;
			}
			tl.add(key);
			try {
				// init runs before parent is set, so the new view has no parent while it
				// initialises.
				ChildView newChild = new ChildView(getParentHost(), getDocument(), key);
				newChild.fixedWidth = spec.fixedWidth;
				newChild.init();
				newChild.parent = this;

				// put returns the view it replaces, which is disposed here so the old one does not
				// stay alive.
				ChildView oldChild = (ChildView) childViews.put(key, newChild);
				if (oldChild != null && oldChild != newChild) {
					oldChild.dispose();
				}

				// When the width is not fixed, the bounds width becomes the child's content width
				// plus its box insets, e.g. 200 + 5 + 5 = 210.
				if (!spec.fixedWidth) {
					// the shape takes the width of its child content
					Rectangle c_bnds = spec.getBounds();
					int contentWidth = newChild.contentWidth;
					BoxState box = newChild.box;
					c_bnds.width = contentWidth + box.leftInset + box.rightInset;
				}
			} finally {
				// Removed in finally so a failed creation does not block the key for later calls
				// on this thread.
				tl.remove(key);
			}
		}
	}

	@Override
	public final long getStartTime(int wDiv2, int flagH2a, boolean forPastCaret) {
		return this.time;
	}
	
	@Override
	public final long getBaseLayer(int wDiv2, int flagH2a) {
		// Uncached shapes return -1; otherwise e.g. width 100 gives endTime for wDiv2 51 and time
		// for wDiv2 50.
		if (!this.cached) return -1L;
		return wDiv2 > this.width/2? endTime: time;
	}

	/**
	 * Check if shape/group uses drawing style 6.
	 */
	public final boolean usesSpecialStyle() {
		// The group's style wins when there is a group; otherwise the shape's anchorType is tested
		// against 6.
		if (shapeNode == null) return false;
		if (shapeNode.rootGroup != null) {
			return shapeNode.rootGroup.style == 6;
		}
		return shapeNode.anchorType == 6;
	}

	/**
	 * Draws the bottom border line manually when it reaches the clip bottom.
	 * Uses PaintPool's paint and restores its state afterwards.
	 */
	public final void drawBottomBorder(Canvas canvas, Rect rect, float viewScale) {
		if (null != canvas && null != rect) {
			ConstraintSpec spec = shapeNode;
			if (spec != null) {
				try {
					if (this.layout != null) {
						long slotType = this.time + 1L & 0xf000000000000000L;
						// The fallback is limited to slots 1 and 2, and to bordered shapes of
						// shapeType 1, 202 or 2 whose border has a colour.
						if (slotType != 0x1000000000000000L && slotType != 0x2000000000000000L) {
							return;
						}
						if (spec.hasBorder()) {
							BorderStyle border = spec.border;
							if (border != null && border.lineColor != null) {
								int type = spec.shapeType;
								if (type == 1 || type == 202 || type == 2) {
									Rect clip = canvas.getClipBounds();
									if (null != clip) {
										final float strokeW = Math.max(1, spec.border.width) * viewScale;
										int halfW = Math.max(1, (int) Math.ceil(strokeW / 2f));
										// E.g. stroke 2 gives halfW 1; with clip bottom 400 and
										// rect bottom 399, 400 ≥ 400 triggers a line at min(398,
										// 398) = 398, inset halfW on both sides.
										if (rect.bottom + halfW >= clip.bottom) {
											// draw line at bottom edge of rect
											Paint paint = PaintPool.getPaint();
											// The paint comes from a shared pool, so every field
											// changed here is saved first and put back in finally.
											int oldColor = paint.getColor();
											Paint.Style oldStyle = paint.getStyle();
											float oldWidth = paint.getStrokeWidth();
											PathEffect oldEffect = paint.getPathEffect();
											int oldAlpha = paint.getAlpha();
											try {
												paint.setStyle(Paint.Style.STROKE);
												paint.setStrokeWidth(strokeW);
												paint.setPathEffect(null);
												paint.setAlpha(oldAlpha);
												paint.setColor(spec.border.lineColor.argb);
												float borderY = Math.min(rect.bottom - halfW, clip.bottom - halfW - 1);
												canvas.drawLine(rect.left + halfW, borderY, rect.right - halfW, borderY, paint);
											} finally {
												// restore
												paint.setColor(oldColor);
												paint.setStyle(oldStyle);
												paint.setStrokeWidth(oldWidth);
												paint.setPathEffect(oldEffect);
												paint.setAlpha(oldAlpha);
											}
										}
									}
								}
							}
						}
					}
				} catch (Exception e) {
					Log.d("ShapeView", "HF bottom border fallback: e=" + e.getMessage());
				}
			}
		}
	}

	/**
	 * Return individual height of a child (shape/group/link) for inline stacking.
	 * Uses the height of its ChildView when there is one.
	 */
	public final int getChildHeight(Marker nodeMarker) {
	    if (nodeMarker==null) {
	        return 0;
	    }
	    Rectangle nodeBounds = nodeMarker.getBounds();
	    if (nodeBounds==null) {
	        return 0;
	    }
		// Shapes with a content view use that view's box height, otherwise the bounds height; a
		// null marker or null bounds gives 0.
		if (nodeMarker instanceof ConstraintSpec) {
			int key = ((ConstraintSpec) nodeMarker).contentIndex;
			if (key >= 0) {
				ChildView cv = (ChildView) childViews.get(key);
				if (cv != null) return cv.box.height;
			}
		}
		return nodeBounds.height;
	}

	/**
	 * Only in night mode on a dark background: whether the rect covers the content area
	 * and the whole layout box (either one when translucency is set).
	 */
	public final boolean canFitText(Rect drawRect, float viewScale, boolean translucency) {
		boolean fits = false;
		if (drawRect!=null  && null != layout) {
			if (!AppSettings.nightMode) {
				return false;
			}
			// Stays -1 (white) when there is no background or reading it fails, which counts as
			// light and returns false.
			int color = -1;
			try {
				ColorHolder background = TextStyleManager.instance.background;
				if (background != null) {
					color = background.color;
				}
			} catch (Throwable ignored) {
			}
			int red = Color.red(color);
			int green = Color.green(color);
			// Weighted luma 0.299R + 0.587G + 0.114B; a grey of 32 per channel gives 32 and
			// passes, white gives 255 and fails.
			if ((int) (Color.blue(color) * 0.114f + (green * 0.587f + red * 0.299f)) >= 80) {
				return false;  // Light backgrounds
			}

			int layoutW = layout.width;
			float scaledImageWidth = layoutW * viewScale;
			float scaledImageHeight = layout.height * viewScale;
			
			if (!(scaledImageWidth <= 0) && !(scaledImageHeight <= 0)) {
				float fitImgAreaX = Math.max(1.0f, (layoutW - layout.leftInset - layout.rightInset) * viewScale);
				float fitImgAreaY = Math.max(1.0f, (layout.height - layout.topInset - layout.bottomInset) * viewScale);

				float drawRectAreaOnX = drawRect.width();
				float drawRectAreaOnY = drawRect.height();
				// E.g. a 400x300 box at scale 1 with 20px insets: the content needs 331.2x239.2
				// and the box 320x240, so a 340x250 rect satisfies both.
				boolean fillsContent = drawRectAreaOnX >= fitImgAreaX * 0.92f && drawRectAreaOnY >= fitImgAreaY * 0.92f;
				boolean fillsBox = drawRectAreaOnX >= scaledImageWidth * 0.8f && drawRectAreaOnY >= scaledImageHeight * 0.8f;
				if (translucency) {
					return fillsBox || fillsContent;
				}
				fits = fillsContent && fillsBox;
			}
		}
		return fits;
	}
}
