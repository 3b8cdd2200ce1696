/*
 * Draws one dashed line through the middle of the view, either horizontally or vertically. The
 * two-argument constructor reads the dash length, gap, thickness, color and orientation from XML
 * attributes once and builds the Paint. onDraw only combines that paint with the current width and
 * height, so attribute values are fixed after construction.
 */
package com.dortavik.vaxnow.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dortavik.vaxnow.R;

public class AMTDividerView extends View {
    private Paint mPaint;
    private int orientation;

    public AMTDividerView(Context context) {
        // Passing null attributes means every default applies.
        this(context, null);
    }

    /** Orientation: horizontal */
    public static int ORIENTATION_HORIZONTAL = 0;
    /** Orientation: vertical */
    public static int ORIENTATION_VERTICAL = 1;

    /** Reads the dash, line and orientation attributes and prepares the dashed paint. */
    public AMTDividerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray a = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.AMTDividerView, 0, 0);
        int dashGap, dashWidth, lineWidth, lineColor;
        try {
            // The defaults are 5 px dashes and gaps, a 3 px line and opaque black.
            dashGap    = a.getDimensionPixelSize(R.styleable.AMTDividerView_dashGap, 5);
            dashWidth  = a.getDimensionPixelSize(R.styleable.AMTDividerView_dashWidth, 5);
            lineWidth  = a.getDimensionPixelSize(R.styleable.AMTDividerView_lineWidth, 3);
            lineColor  = a.getColor(R.styleable.AMTDividerView_color, Color.BLACK);
            orientation = a.getInt(R.styleable.AMTDividerView_orientation, ORIENTATION_HORIZONTAL);
        } finally {
            // The TypedArray must be recycled after reading, and the finally block does this even
            // when a read throws.
            a.recycle();
        }

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(lineColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(lineWidth);
        // Each cycle draws dashWidth pixels of line and then leaves dashGap pixels empty. Phase 0
        // means the line starts with a dash.
        mPaint.setPathEffect(new DashPathEffect(new float[]{dashWidth, dashGap}, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (orientation == ORIENTATION_HORIZONTAL) {
            // The stroke is centered on the line. For example, a height of 10 puts it at y = 5, so
            // a 3 px line covers y 3.5 to 6.5.
            float centerY = getHeight() * 0.5f;
            canvas.drawLine(0, centerY, getWidth(), centerY, mPaint);
        } else {
            float centerX = getWidth() * 0.5f;
            canvas.drawLine(centerX, 0, centerX, getHeight(), mPaint);
        }
    }
}
