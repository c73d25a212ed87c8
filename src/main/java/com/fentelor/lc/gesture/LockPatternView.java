/*
 * Draws a 3x3 grid of dots and turns touches into a pattern of cells. onTouchEvent follows the
 * finger. detectAndAddHit uses cellAt to find the dot under each point and fills in a dot jumped
 * over in a straight line. addCell appends to mPattern and marks mPatternDrawLookup, which must
 * stay in step with it. onDraw paints rings, dots and the path through the chosen cells, plus a
 * trailing line to the finger. Every pattern handed to the listener is a fresh copy.
 */
package com.fentelor.lc.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 gesture grid. A finger drawn across the dots builds a pattern of cells; the listener
 * hears when a pattern starts, grows, is cleared and is finished (finger lifted).
 */
public class LockPatternView extends View {

    /** How the drawn pattern is coloured: while drawing or correct, or wrong. */
    public enum DisplayMode {
        /**
         * Wrong paints chosen dots and the path red, otherwise blue; resetPattern always returns
         * to Correct.
         */
        Correct, Wrong
    }

    /**
     * One dot of the grid, row and column 0..2. Cells are shared instances, so lists of them
     * compare cell by cell.
     */
    public static class Cell {
        /**
         * Nine shared instances, so one cell is always the same object and list equality works
         * cell by cell.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    CELLS[i][j] = new Cell(i, j);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        /**
         * Row and column must be 0 to 2; other values are outside the array and throw.
         */
        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }
    }

    /**
     * Each pattern passed to onPatternCellAdded and onPatternDetected is a copy that the listener
     * may keep.
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private OnPatternListener mOnPatternListener;
    /**
     * The chosen cells in drawing order, at most nine since no cell is added twice.
     */
    private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
    /**
     * Marks which cells are already in mPattern, so the check for a repeated cell needs no list
     * search.
     */
    private final boolean[][] mPatternDrawLookup = new boolean[3][3];
    /**
     * -1 means no finger position yet; onDraw draws the trailing line only from 0 up.
     */
    private float mInProgressX = -1;
    private float mInProgressY = -1;
    /**
     * True while the finger is down and at least one cell has been chosen; it enables the line to
     * the finger.
     */
    private boolean mPatternInProgress = false;
    /**
     * Off by default here; setInStealthMode turns it on.
     */
    private boolean mInStealthMode = false;
    /**
     * Set through setTactileFeedbackEnabled; gives a tick on each reached cell.
     */
    private boolean mEnableHapticFeedback = true;
    private DisplayMode mPatternDisplayMode = DisplayMode.Correct;

    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    private static final int COLOR_NORMAL = Color.parseColor("#c8d3de");
    private static final int COLOR_CORRECT = Color.parseColor("#3fa9f5");
    private static final int COLOR_WRONG = Color.parseColor("#f5453f");

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the view take touches and respond to clicks.
        setClickable(true);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeJoin(Paint.Join.ROUND);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
        mDotPaint.setStyle(Paint.Style.FILL);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        mOnPatternListener = onPatternListener;
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        mEnableHapticFeedback = tactileFeedbackEnabled;
    }

    /** In stealth mode the drawn trace is not shown, unless the pattern is shown as wrong. */
    public void setInStealthMode(boolean inStealthMode) {
        mInStealthMode = inStealthMode;
        invalidate();
    }

    /**
     * The new colour shows on the next draw; the pattern itself is unchanged.
     */
    public void setDisplayMode(DisplayMode displayMode) {
        mPatternDisplayMode = displayMode;
        invalidate();
    }

    /** Empties the pattern and tells the listener. */
    public void clearPattern() {
        // The listener hears of it even when the pattern was already empty.
        resetPattern();
        if (mOnPatternListener != null) {
            mOnPatternListener.onPatternCleared();
        }
    }

    /**
     * Clears without telling the listener; onTouchEvent tells the listener itself after calling
     * this.
     */
    private void resetPattern() {
        mPattern.clear();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                mPatternDrawLookup[i][j] = false;
            }
        }
        // A wrong pattern only stays red until the next reset.
        mPatternDisplayMode = DisplayMode.Correct;
        mPatternInProgress = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 240 dp turned into pixels; at density 2 this is 480 px.
        int minimum = (int) (240 * getResources().getDisplayMetrics().density);
        // Example at density 2: width EXACTLY 600 and height AT_MOST 500 give 600 and min(500,
        // 480) = 480, so the view is 480 by 480.
        int width = resolveDimension(widthMeasureSpec, minimum);
        int height = resolveDimension(heightMeasureSpec, minimum);
        // Square: the smaller side wins.
        int side = Math.min(width, height);
        setMeasuredDimension(side, side);
    }

    /**
     * EXACTLY takes the given size, AT_MOST takes the smaller of it and the wish, and UNSPECIFIED
     * takes the wish.
     */
    private static int resolveDimension(int measureSpec, int desired) {
        int size = MeasureSpec.getSize(measureSpec);
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.EXACTLY:
                return size;
            case MeasureSpec.AT_MOST:
                return Math.min(size, desired);
            default:
                return desired;
        }
    }

    /**
     * A third of the width inside the padding; a 480 px view with no padding gives 160 px cells.
     */
    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    /**
     * The middle of the cell: with 160 px cells, column 1 is at 160 + 80 = 240.
     */
    private float centerXForColumn(int column) {
        return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
    }

    private float centerYForRow(int row) {
        return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
    }

    /** The cell whose dot area holds the point, or null. */
    private Cell cellAt(float x, float y) {
        // 0.35 of a cell side, 56 px for 160 px cells, so touch areas never overlap and a point
        // between dots hits nothing.
        float hitRadius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        // Scans rows then columns and returns the first cell whose circle holds the point.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float dx = x - centerXForColumn(column);
                float dy = y - centerYForRow(row);
                if (dx * dx + dy * dy <= hitRadius * hitRadius) {
                    return Cell.of(row, column);
                }
            }
        }
        return null;
    }

    /**
     * Adds the cell at the point if it is new (the first one also tells the listener that drawing
     * started). A dot jumped over in a straight line from the last cell (the middle of a row, a
     * column or a diagonal) is added first.
     */
    private Cell detectAndAddHit(float x, float y) {
        Cell cell = cellAt(x, y);
        // Nothing happens when the point is on no dot or on one already chosen.
        if (cell == null || mPatternDrawLookup[cell.row][cell.column]) {
            return null;
        }
        // The first cell of a drawing tells the listener that the drawing has started.
        if (mPattern.isEmpty()) {
            if (mOnPatternListener != null) {
                mOnPatternListener.onPatternStart();
            }
        } else {
            // Cell fields are read directly, since the nested class's private fields are visible
            // here.
            Cell last = mPattern.get(mPattern.size() - 1);
            int dRow = cell.row - last.row;
            int dColumn = cell.column - last.column;
            // Both steps even means a straight move of two: from (0,0) to (2,2) the steps are 2
            // and 2 and (1,1) lies between. Java's % gives 0 for -2 as well, so moves back the
            // other way count too. A move such as (0,0) to (1,2) has an odd step and has no
            // middle.
            if (dRow % 2 == 0 && dColumn % 2 == 0) {
                int midRow = last.row + dRow / 2;
                int midColumn = last.column + dColumn / 2;
                if (!mPatternDrawLookup[midRow][midColumn]) {
                    // The skipped middle cell comes before the reached one and gets its own
                    // onPatternCellAdded, but no haptic tick.
                    addCell(Cell.of(midRow, midColumn));
                }
            }
        }
        // Returns the reached cell; null means nothing was added.
        addCell(cell);
        // FLAG_IGNORE_GLOBAL_SETTING gives the tick even when the system's touch feedback setting
        // is off.
        if (mEnableHapticFeedback) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        return cell;
    }

    /**
     * The only place cells are added, so the lookup table and the list always change together.
     */
    private void addCell(Cell cell) {
        mPatternDrawLookup[cell.row][cell.column] = true;
        mPattern.add(cell);
        if (mOnPatternListener != null) {
            // The listener gets a snapshot, so later additions do not change lists it already
            // holds.
            mOnPatternListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view does not take the touch, so it goes to the views behind.
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            // Each finger-down starts a fresh drawing, even on top of a finished or red one.
            case MotionEvent.ACTION_DOWN:
                resetPattern();
                if (mOnPatternListener != null) {
                    mOnPatternListener.onPatternCleared();
                }
                // Drawing is only in progress if the touch starts on a dot; otherwise handleMove
                // starts it once the finger reaches one.
                if (detectAndAddHit(x, y) != null) {
                    mPatternInProgress = true;
                }
                mInProgressX = x;
                mInProgressY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Points that arrive together in one move event are checked one by one, so a fast
                // swipe does not skip dots that only those points touched.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    handleMove(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                handleMove(x, y);
                mInProgressX = x;
                mInProgressY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // The last point may still reach a dot.
                handleMove(x, y);
                // Stops the trailing line, so the finished drawing shows only the path between
                // dots.
                mPatternInProgress = false;
                // Lifting without touching any dot reports nothing.
                if (!mPattern.isEmpty() && mOnPatternListener != null) {
                    mOnPatternListener.onPatternDetected(new ArrayList<Cell>(mPattern));
                }
                invalidate();
                return true;
            // A cancelled touch drops the drawing and tells the listener, with no pattern
            // reported.
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                return true;
            default:
                return false;
        }
    }

    private void handleMove(float x, float y) {
        detectAndAddHit(x, y);
        // A move that reaches the first dot starts the drawing here when ACTION_DOWN missed all
        // dots.
        if (!mPattern.isEmpty()) {
            mPatternInProgress = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 0.3 of a cell side, 48 px for 160 px cells; rings, dots and the path width all scale
        // from this.
        float radius = Math.min(cellWidth(), cellHeight()) * 0.3f;
        // Stealth mode hides the chosen dots and the path, except a wrong pattern, which stays
        // visible.
        boolean showTrace = !mInStealthMode || mPatternDisplayMode == DisplayMode.Wrong;
        int activeColor = mPatternDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;

        // 48 px radius gives a 4 px ring, and the ring is never thinner than 2 px.
        mRingPaint.setStrokeWidth(Math.max(2f, radius / 12f));
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float cx = centerXForColumn(column);
                float cy = centerYForRow(row);
                boolean selected = showTrace && mPatternDrawLookup[row][column];
                int color = selected ? activeColor : COLOR_NORMAL;
                mRingPaint.setColor(color);
                canvas.drawCircle(cx, cy, radius, mRingPaint);
                mDotPaint.setColor(color);
                // A chosen dot is drawn at a third of the radius (16 px for 48), other dots at a
                // sixth (8 px).
                canvas.drawCircle(cx, cy, selected ? radius / 3f : radius / 6f, mDotPaint);
            }
        }

        // The path is 1/5 of the radius wide, 9.6 px for a 48 px radius.
        if (showTrace && !mPattern.isEmpty()) {
            mPathPaint.setColor(activeColor);
            mPathPaint.setStrokeWidth(radius / 5f);
            // The same Path is reused on every draw and emptied first.
            mPath.rewind();
            for (int i = 0; i < mPattern.size(); i++) {
                Cell cell = mPattern.get(i);
                float cx = centerXForColumn(cell.column);
                float cy = centerYForRow(cell.row);
                if (i == 0) {
                    mPath.moveTo(cx, cy);
                } else {
                    mPath.lineTo(cx, cy);
                }
            }
            // Runs only while drawing and after a finger position is known, so the trailing line
            // never goes to (-1, -1).
            if (mPatternInProgress && mInProgressX >= 0) {
                mPath.lineTo(mInProgressX, mInProgressY);
            }
            canvas.drawPath(mPath, mPathPaint);
        }
    }
}
