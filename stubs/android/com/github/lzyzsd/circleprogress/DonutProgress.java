// A stand-in for the circle-progress library's DonutProgress, because that library is not served by any registry
// here. A small working view: a ring filled to progress/max, with the percentage drawn in its middle.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DonutProgress extends View {

    private int max = 100;
    private int progress;
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();

    public DonutProgress(Context context) {
        this(context, null);
    }

    /**
     * Only the framework View reads attrs here, so XML settings such as max, progress or colours
     * have no effect, unlike the library's DonutProgress, which reads its own attributes.
     */
    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring.setStyle(Paint.Style.STROKE);
        text.setTextAlign(Paint.Align.CENTER);
    }

    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        ring.setStrokeWidth(stroke);
        box.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        ring.setColor(Color.LTGRAY);
        canvas.drawArc(box, 0, 360, false, ring);
        ring.setColor(Color.rgb(66, 145, 241));
        canvas.drawArc(box, -90, 360f * progress / max, false, ring);
        text.setTextSize(Math.min(getWidth(), getHeight()) / 4f);
        text.setColor(Color.rgb(66, 145, 241));
        canvas.drawText(progress * 100 / max + "%", getWidth() / 2f,
                (getHeight() - text.ascent() - text.descent()) / 2f, text);
    }
}
