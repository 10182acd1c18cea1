/*
 * Packs children into a grid of square cells with a set number of columns, putting each child in
 * the first free block that fits its spans, scanning row by row, so child order decides the
 * layout. onMeasure runs the packing without placing anything, only to learn the row count, and
 * sets the height to rows times the cell edge. onLayout packs again and measures and positions
 * every child. Adding or removing a child, a size change or setColumnCount marks the packing as
 * stale through needsLayout.
 */
package com.draritia.bildwoerterbuch.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import tr.com.velriza.dictionaries.StyleableIds;

public class ReorderGridLayout extends ViewGroup {
	private static final String TAG = ReorderGridLayout.class.getSimpleName();

	/**
	 * Set whenever rowCount may be stale; onMeasure repacks only while this is set.
	 */
	private boolean needsLayout = true;

	private int columnCount = 4;
	/**
	 * Row count from the last packing, which onMeasure uses for the height; it stays 0 until the
	 * first packing.
	 */
	private int rowCount;

	public ReorderGridLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs);
	}

	public ReorderGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
	}

	public ReorderGridLayout(Context context) {
		super(context);
	}
	
	/**
	 * The styled attributes are obtained and recycled, but the column count is set to 4 whatever
	 * the XML holds; setColumnCount changes it after inflation.
	 */
	private void readAttributes(final AttributeSet attrs) {
		TypedArray array = getContext().obtainStyledAttributes(attrs, StyleableIds.ICON_ATTRS);

		columnCount = 4;

		array.recycle();
	}

	/**
	 * Packs children in child order. With apply false it only updates rowCount; with apply true it
	 * also measures each child exactly and places it at its cell. When changed and apply are both
	 * false, nothing is packed and rowCount keeps its last value.
	 */
	private void layoutChildren(boolean changed, final int l, final int r, final boolean apply) {
		if(changed || apply) {
			// grid[column][row] holds the index of the child in each cell, or -1 when the cell is
			// free; it starts with zero rows and gains one row at a time.
			int[][] grid = new int[this.columnCount][0];
			// Square cell edge in pixels, used only when apply is true; e.g. 400 px wide with 4
			// columns gives 100 px cells.
			int size = (r - l) / this.columnCount;

			for(int index = 0, count = this.getChildCount(); index < count; index++) {
				View child = this.getChildAt(index);
				LayoutParams childLp = (LayoutParams)child.getLayoutParams();
				// A child whose rowSpan exceeds the column count is neither placed nor laid out.
				if(childLp.rowSpan <= this.columnCount) {
					Point pos = null;
					// Widen the grid by one free column until the child fits
					while(pos == null) {
						// Scans rows from the top and, within a row, columns from the left, so the
						// first free block in reading order wins; the bounds keep the whole span
						// inside the grid. With zero rows the body never runs and the grid grows
						// first.
						for(int i = 0; i < grid[0].length - (childLp.columnSpan - 1) && pos == null; i++) {
							iLoop:
							for(int j = 0; j < grid.length - (childLp.rowSpan - 1); j++) {
								for(int h = 0; h < childLp.rowSpan; h++) {
									for(int k = 0; k < childLp.columnSpan; k++) {
										// Any occupied cell in the block rejects this column, and
										// the scan moves to the next one.
										if(grid[j+h][i+k] >= 0) {
											continue iLoop;
										}
									}
								}
								
								// Marks the whole block with this child's index so later children
								// skip it.
								for(int h = 0; h < childLp.rowSpan; h++) {
									for(int k = 0; k < childLp.columnSpan; k++) {
										grid[j+h][i+k] = index;
									}
								}
								
								// x is the column and y the row.
								pos = new Point(j, i);
								break;
							}
						}
						
						if(pos == null) {
							int[][] gg = new int[grid.length][grid[0].length + 1];
							for(int k = 0; k < grid.length; k++) {
								System.arraycopy(grid[k], 0, gg[k], 0, grid[k].length);
								// New cells must start at -1 because a fresh int array is all
								// zeros, and 0 would read as taken by child 0.
								gg[k][grid[k].length] = -1;
							}
							
							grid = gg;
						}
					}
					
					// Example with 4 columns and 100 px cells: the fifth 1x1 child finds row 0
					// full, the grid grows to two rows, and the child lands at pos (0,1), so x = 0
					// and y = 100.
					if(apply) {
						int x = pos.x * size;
						int y = pos.y * size;
						int w = childLp.columnSpan * size;
						int h = childLp.rowSpan * size;
						
						child.measure(MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY));
						child.layout(x, y, x+h, y+w);
					}
				}
			}
			
			// If no child was placed this stays 0, which gives a measured height of 0.
			rowCount = grid[0].length;
		}

		// Cleared even when no packing ran, so the next measure pass skips recomputing until a
		// size, column or child change sets it again.
		needsLayout = false;
	}
	
	/**
	 * Children must carry this class's LayoutParams because layoutChildren casts to it without a
	 * check; ViewGroup converts other params through generateLayoutParams(ViewGroup.LayoutParams).
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams();
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(this.getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Always passes apply true, so packing and positioning run on every layout pass whatever
		// needsLayout says. Child coordinates start at 0, and only the width r - l is used.
		layoutChildren(changed, l, r, true);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// Fallback width when the parent gives an UNSPECIFIED width spec.
		int width = 100;
		int widthMode = MeasureSpec.getMode(widthSpec);
		int heightMode = MeasureSpec.getMode(heightSpec);
		
		if(widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.EXACTLY) {
			width = MeasureSpec.getSize(widthSpec);
		}

		// Packs only when needsLayout is set, to refresh rowCount; the zero bounds don't matter
		// because nothing is positioned here.
		layoutChildren(this.needsLayout, 0, 0, false);
		// E.g. width 400, 4 columns and 2 rows give a height of 200.
		this.setMeasuredDimension(width, this.rowCount * (width / this.columnCount));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		this.needsLayout = true;
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		this.needsLayout = true;
	}

	@Override
	public void onViewRemoved(View child) {
		super.onViewRemoved(child);
		this.needsLayout = true;
	}

	public void setColumnCount(int count) {
		this.columnCount = count;

		this.needsLayout = true;
		// The flag forces a repack on the measure pass that requestLayout triggers.
		this.requestLayout();
	}

	/**
	 * Per-child spans read by layoutChildren. Both default to 1, and the XML constructor also sets
	 * them to 1.
	 */
	public static class LayoutParams extends ViewGroup.MarginLayoutParams {
		public int row = -1;
		public int column = -1;

		public int columnSpan = 1;
		public int rowSpan = 1;

		/**
		 * Default params fill the parent in both directions.
		 */
		public LayoutParams() {
			super(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		}

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.ICON_ATTRS);

			columnSpan = 1;
			rowSpan = 1;

			array.recycle();
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
