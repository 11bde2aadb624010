package com.dornevan;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.google.android.material.color.MaterialColors;

/**
 * The Fusion tab's RAM gauge: a 270° arc filled to value / max, a centre label (e.g. "62.50%")
 * and a sub-label under it (e.g. "5.00 / 8.00 GB"). A new value is animated from the shown one.
 */
public class RamGaugeView extends View implements ValueAnimator.AnimatorUpdateListener {

    private static final float START = 135f, SWEEP = 270f;

    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint label = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint subLabel = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private ValueAnimator animator;
    private float max = 100f, value;
    private String centerText = "", subText = "";

    public RamGaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        int onSurface = MaterialColors.getColor(this, R.attr.colorOnSurface, 0xFF1C1B1F);
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeCap(Paint.Cap.ROUND);
        track.setStrokeWidth(12 * dp);
        track.setColor((onSurface & 0x00FFFFFF) | 0x22000000);
        arc.set(track);
        arc.setColor(MaterialColors.getColor(this, R.attr.colorPrimary, 0xFF3F51B5));
        label.setTextAlign(Paint.Align.CENTER);
        label.setFakeBoldText(true);
        label.setColor(onSurface);
        subLabel.setTextAlign(Paint.Align.CENTER);
        subLabel.setColor((onSurface & 0x00FFFFFF) | 0xAA000000);
    }

    public void setMax(float max) {
        this.max = max > 0 ? max : 1f;
        invalidate();
    }

    /** Animates the arc to value (clamped to 0..max) and shows the two labels at once. */
    public void setValueAnimated(float value, String center, String sub) {
        centerText = center != null ? center : "";
        subText = sub != null ? sub : "";
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(this.value, Math.max(0f, Math.min(value, max)));
        animator.setDuration(600);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(this);
        animator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        value = (float) animation.getAnimatedValue();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = track.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        bounds.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(bounds, START, SWEEP, false, track);
        canvas.drawArc(bounds, START, SWEEP * value / max, false, arc);
        label.setTextSize(size / 6);
        subLabel.setTextSize(size / 12);
        canvas.drawText(centerText, bounds.centerX(), bounds.centerY(), label);
        canvas.drawText(subText, bounds.centerX(), bounds.centerY() + subLabel.getTextSize() * 1.6f, subLabel);
    }
}
