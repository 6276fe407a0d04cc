/*
 * Image view that clips its drawing to a rectangle with separately sized rounded corners.
 * initAttributes reads the radii from XML attributes, onLayout caches the view size, and onDraw
 * builds a clip path from both before the parent class draws the image inside it.
 */
package com.taldafen.read.util;

import androidx.appcompat.widget.AppCompatImageView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.taldafen.read.R;

public class RoundCornerImageView extends AppCompatImageView {
    /**
     * This is the value for an absent attribute. Because it is 0, a corner explicitly set to 0
     * counts as unset and takes the common radius.
     */
    public int unsetValue = 0;
    public int radius;//圆角半径
    public int topLeftRadius;
    public int topRightRadius;
    public int bottomLeftRadius;
    public int bottomRightRadius;
    public float viewWidth;
    public float viewHeight;

    public RoundCornerImageView(Context context) {
        this(context, null);
        initAttributes(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initAttributes(context, attrs);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Reads the common radius and the four corner radii in pixels. For example, radius=12px with
     * only left_top_radius=4px gives corners 4, 12, 12, 12. The TypedArray is recycled only after
     * every read.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView);
        radius = typedArray.getDimensionPixelOffset(R.styleable.RoundCornerImageView_radius, unsetValue);
        topLeftRadius = typedArray.getDimensionPixelOffset(R.styleable.RoundCornerImageView_left_top_radius, unsetValue);
        topRightRadius = typedArray.getDimensionPixelOffset(R.styleable.RoundCornerImageView_right_top_radius, unsetValue);
        bottomRightRadius = typedArray.getDimensionPixelOffset(R.styleable.RoundCornerImageView_right_bottom_radius, unsetValue);
        bottomLeftRadius = typedArray.getDimensionPixelOffset(R.styleable.RoundCornerImageView_left_bottom_radius, unsetValue);

        // corners without their own value fall back to the common radius
        if (unsetValue == topLeftRadius)
            topLeftRadius = radius;

        if (unsetValue == topRightRadius)
            topRightRadius = radius;

        if (unsetValue == bottomRightRadius)
            bottomRightRadius = radius;

        if (unsetValue == bottomLeftRadius)
            bottomLeftRadius = radius;

        typedArray.recycle();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // onDraw reads these fields instead of querying the size, so they stay 0 until the first
        // layout.
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int maxLeftRadius = Math.max(topLeftRadius, bottomLeftRadius);
        int maxRightRadius = Math.max(topRightRadius, bottomRightRadius);
        int maxTopRadius = Math.max(topLeftRadius, topRightRadius);
        int maxBottomRadius = Math.max(bottomLeftRadius, bottomRightRadius);
        // Clips only when opposite corners fit. A width of 100 with a left maximum of 30 and a
        // right maximum of 20 needs 50, so it clips; at a width of 40 the image draws unclipped.
        if (viewWidth >= maxLeftRadius + maxRightRadius && viewHeight >= maxTopRadius + maxBottomRadius) {
            Path path = new Path();
            path.moveTo(topLeftRadius, 0);//左顶点
            path.lineTo(viewWidth - topRightRadius, 0);
            // Each corner is a quadratic curve with the corner point as its control, which
            // approximates a circular arc.
            path.quadTo(viewWidth, 0, viewWidth, topRightRadius);//右顶点
            path.lineTo(viewWidth, viewHeight - bottomRightRadius);
            path.quadTo(viewWidth, viewHeight, viewWidth - bottomRightRadius, viewHeight);
            path.lineTo(bottomLeftRadius, viewHeight);
            path.quadTo(0, viewHeight, 0, viewHeight - bottomLeftRadius);
            path.lineTo(0, topLeftRadius);
            path.quadTo(0, 0, topLeftRadius, 0);
            // The clip is set before super.onDraw, so the image pixels stay inside the path.
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }

}
