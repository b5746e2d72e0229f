/*
 * Draws a three-bar icon that morphs into an arrow as a progress value moves from 0 to 1. The
 * constructor reads stroke, gap and length sizes from the current theme's style. Every setter
 * changes one field or the paint and asks for a redraw only when the value actually changes.
 * draw() rebuilds one shared Path each frame from the current state, centers it in the bounds and
 * rotates the canvas before stroking it.
 */
package android.support.v7.graphics.drawable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.appcompat.R;

public class DrawerArrowDrawable extends Drawable
{
    /**
     * 45 degrees in radians; the outer bars tilt to this angle when the icon is fully an arrow.
     */
    private static final float ARROW_ANGLE = (float)Math.toRadians(45.0D);
    private float gap;
    private boolean spin;
    private float barLength;
    private boolean flipped = false;
    private final Paint paint = new Paint();
    private final Path path = new Path();
    /**
     * Intrinsic width and height in pixels, set once from the theme and never changed afterwards.
     */
    private final int size;
    private int mode = 2;
    private float progress;
    private float arrowHeadLength;
    private float arrowShaftLength;
    /**
     * Derived from stroke width in setBarThickness, never set directly; draw() reads it, so
     * thickness must be set before the first draw.
     */
    private float strokeInset;

    public DrawerArrowDrawable(Context paramContext)
    {
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeJoin(Paint.Join.MITER);
        this.paint.setStrokeCap(Paint.Cap.BUTT);
        this.paint.setAntiAlias(true);
        TypedArray localTypedArray = paramContext.getTheme().obtainStyledAttributes(null, R.styleable.DrawerArrowToggle, R.attr.drawerArrowStyle, R.style.Base_Widget_AppCompat_DrawerArrowToggle);
        setColor(localTypedArray.getColor(R.styleable.DrawerArrowToggle_color, 0));
        setBarThickness(localTypedArray.getDimension(R.styleable.DrawerArrowToggle_thickness, 0.0F));
        setSpinEnabled(localTypedArray.getBoolean(R.styleable.DrawerArrowToggle_spinBars, true));
        // The gap is rounded to whole pixels, so fractional theme dimensions never reach the
        // layout math.
        setGapSize(Math.round(localTypedArray.getDimension(R.styleable.DrawerArrowToggle_gapBetweenBars, 0.0F)));
        this.size = localTypedArray.getDimensionPixelSize(R.styleable.DrawerArrowToggle_drawableSize, 0);
        this.barLength = Math.round(localTypedArray.getDimension(R.styleable.DrawerArrowToggle_barLength, 0.0F));
        this.arrowHeadLength = Math.round(localTypedArray.getDimension(R.styleable.DrawerArrowToggle_arrowHeadLength, 0.0F));
        this.arrowShaftLength = localTypedArray.getDimension(R.styleable.DrawerArrowToggle_arrowShaftLength, 0.0F);
        localTypedArray.recycle();
    }

    /**
     * Linear interpolation a + t·(b − a) with no clamping: t = 0 gives a, t = 1 gives b, and
     * lerp(0, 180, 0.5) gives 90.
     */
    private static float lerp(float paramFloat1, float paramFloat2, float paramFloat3)
    {
        return paramFloat1 + paramFloat3 * (paramFloat2 - paramFloat1);
    }

    public void draw(Canvas paramCanvas)
    {
        Rect bounds = getBounds();
        // Whether the arrow points to the right, from the mode and the layout direction
        boolean startTowardsRight;
        // Modes 0 and 1 fix the direction. Mode 3 and every other mode, including the default 2,
        // depend on the layout direction, with opposite results.
        switch (this.mode)
        {
        case 0:
            startTowardsRight = false;
            break;
        case 1:
            startTowardsRight = true;
            break;
        case 3:
            startTowardsRight = android.support.v4.graphics.drawable.DrawableCompat.getLayoutDirection(this) == 0;
            break;
        default:
            startTowardsRight = android.support.v4.graphics.drawable.DrawableCompat.getLayoutDirection(this) == 1;
            break;
        }
        // Equals arrowHeadLength·√2, the diagonal of a square with that side; a head length of 8
        // gives about 11.31.
        float arrowHeadSize = (float)Math.sqrt(this.arrowHeadLength * this.arrowHeadLength * 2.0F);
        float topBottomBarLength = lerp(this.barLength, arrowHeadSize, this.progress);
        float middleBarLength = lerp(this.barLength, this.arrowShaftLength, this.progress);
        // At full progress the shaft loses this many pixels at each end, which is half the
        // stroke's extent along the 45° tilt.
        float middleBarCut = Math.round(lerp(0.0F, this.strokeInset, this.progress));
        float topBottomRotation = lerp(0.0F, ARROW_ANGLE, this.progress);
        // Sweeps 0→180 when pointing right and −180→0 otherwise, so at progress 0.5 the canvas
        // sits at 90 or −90 degrees.
        float canvasRotate = lerp(startTowardsRight ? 0.0F : -180.0F, startTowardsRight ? 180.0F : 0.0F, this.progress);
        // At progress 1 the angle is 45° and the length is head·√2, so width and height both round
        // to the head length: 8 and 8 for a head of 8.
        float arrowWidth = Math.round(topBottomBarLength * Math.cos(topBottomRotation));
        float arrowHeight = Math.round(topBottomBarLength * Math.sin(topBottomRotation));
        // rewind() clears the shared path but keeps its internal storage for reuse on the next
        // frame.
        this.path.rewind();
        // Starts at one gap plus one stroke from the middle bar and ends at −strokeInset, so the
        // outer bars meet the shaft's tip as an arrow.
        float topBottomBarOffset = lerp(this.gap + this.paint.getStrokeWidth(), -this.strokeInset, this.progress);
        float arrowEdge = -middleBarLength / 2.0F;
        // Middle bar: horizontal, centered on x = 0, shortened by middleBarCut at both ends.
        this.path.moveTo(arrowEdge + middleBarCut, 0.0F);
        this.path.rLineTo(middleBarLength - middleBarCut * 2.0F, 0.0F);
        // The two outer bars start at the same left edge and mirror each other across y = 0.
        this.path.moveTo(arrowEdge, topBottomBarOffset);
        this.path.rLineTo(arrowWidth, arrowHeight);
        this.path.moveTo(arrowEdge, -topBottomBarOffset);
        this.path.rLineTo(arrowWidth, -arrowHeight);
        this.path.close();
        paramCanvas.save();
        float strokeWidth = this.paint.getStrokeWidth();
        // Center the bars vertically, snapped to whole pixels
        float translateY = (float)((float)((int)(bounds.height() - 3.0F * strokeWidth - this.gap * 2.0F) / 4 * 2) + (strokeWidth * 1.5 + this.gap));

        paramCanvas.translate(bounds.centerX(), translateY);

        if (this.spin)
        {
            // XOR with flipped reverses the spin direction, so a mirrored icon turns the other way
            // through the same angles.
            paramCanvas.rotate((startTowardsRight ^ this.flipped ? -1 : 1) * canvasRotate);
        }
        else if (startTowardsRight)
        {
            // Without spin the path still morphs, but an arrow that should point right is turned
            // around by a fixed half turn.
            paramCanvas.rotate(180.0F);
        }

        paramCanvas.drawPath(this.path, this.paint);
        paramCanvas.restore();
    }

    public int getIntrinsicHeight()
    {
        return size;
    }

    public int getIntrinsicWidth()
    {
        return size;
    }

    public int getOpacity()
    {
        // Translucent, because anti-aliased strokes leave partly transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }

    public void setAlpha(int paramInt)
    {
        if (paramInt != this.paint.getAlpha())
        {
            this.paint.setAlpha(paramInt);
            invalidateSelf();
        }
    }

    public void setColor(int paramInt)
    {
        if (paramInt != this.paint.getColor())
        {
            this.paint.setColor(paramInt);
            invalidateSelf();
        }
    }

    public void setColorFilter(ColorFilter paramColorFilter)
    {
        // Unlike the other setters, this one does not compare values first, so every call triggers
        // a redraw.
        this.paint.setColorFilter(paramColorFilter);
        invalidateSelf();
    }

    public void setVerticalMirror(boolean paramBoolean)
    {
        if (this.flipped != paramBoolean)
        {
            // Read only in draw's spin branch, so it has no effect while spin is disabled.
            this.flipped = paramBoolean;
            invalidateSelf();
        }
    }

    public void setGapSize(float paramFloat)
    {
        if (paramFloat != this.gap)
        {
            this.gap = paramFloat;
            invalidateSelf();
        }
    }

    public void setProgress(float paramFloat)
    {
        if (this.progress != paramFloat)
        {
            this.progress = paramFloat;
            invalidateSelf();
        }
    }

    public void setSpinEnabled(boolean paramBoolean)
    {
        if (this.spin != paramBoolean)
        {
            this.spin = paramBoolean;
            invalidateSelf();
        }
    }

    public void setBarThickness(float paramFloat)
    {
        if (this.paint.getStrokeWidth() != paramFloat)
        {
            this.paint.setStrokeWidth(paramFloat);
            // Half the stroke projected at 45°: a thickness of 2 gives about 0.707 pixels.
            this.strokeInset = (float)(paramFloat / 2.0F * Math.cos(ARROW_ANGLE));
            invalidateSelf();
        }
    }
}
