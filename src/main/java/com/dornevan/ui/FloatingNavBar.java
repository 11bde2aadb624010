/*
 * Draws a pill-shaped navigation bar with four equal-width tabs and animates a selection
 * indicator, a press state, a glow that follows the finger and a small sideways shift of the whole
 * bar using springs. Construction builds the paints, the tab views and the springs, then posts
 * theme colour resolution to run later. Touches drive the press and highlight springs; a mostly
 * horizontal move past the slop becomes a drag that moves the indicator with the finger. On
 * release the tab under the finger is selected after a drag, or else the tab first touched. onDraw
 * reads the shared animated fields on every frame, and onSizeChanged re-lays out the tabs and
 * recentres the indicator.
 */
package com.dornevan.ui;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.google.android.material.color.MaterialColors;
import com.dornevan.R;

/**
 * Material 3 Expressive Floating Navigation Bar.
 * - Spring-based animation of indicator, press, panel offset and highlight
 * - Indicator movement: stiffness 1000, damping ratio 1.0
 * - Icon scale grows as the indicator approaches the tab centre
 * - Press: inward shadow + scale 1.0→1.05 + alpha 0.1→0.03
 * - Drag: rawDragOffset with 0.04 accumulation, easeOut panel translation
 * - Highlight: radial gradient following touch, stiffness 300
 */
public class FloatingNavBar extends FrameLayout {

    private TabSelectedListener listener;

    // ── Tab config ─────────────────────────────────────────────────────────────
    private static final String[] TAB_LABELS = { "Home", "Fusion", "Nex Editor", "Perf Lab" };
    /**
     * Parallel to TAB_LABELS: entry i of both arrays builds tab i, and TAB_COUNT must not exceed
     * either length or buildTabViews indexes past the end.
     */
    private static final int[]    TAB_ICONS  = {
        R.drawable.icon_home_outline,
        R.drawable.tune_24px,
        R.drawable.ic_sav_editor,
        R.drawable.experiment_24px
    };
    /**
     * Every horizontal calculation divides the width by this count, so each tab owns one quarter
     * of the bar.
     */
    private static final int TAB_COUNT = 4;

    // ── State ──────────────────────────────────────────────────────────────────
    private int   selectedIndex  = 0;
    /**
     * Centre x of the indicator in view pixels; onSizeChanged, selectTab and dragging all write
     * it, and onDraw reads it.
     */
    private float indicatorX     = 0f;
    private float pillScaleX     = 1f;
    private float pillScaleY     = 1f;
    private float panelOffset    = 0f;
    /**
     * Sum of 4% of each horizontal drag step; reset to 0 on up and cancel so each drag starts from
     * zero.
     */
    private float rawDragOffset  = 0f;
    private float pressProgress  = 0f;   // 0→1 (press)
    /**
     * Last touch point in view coordinates; it may lie outside the view, so onDraw clamps it
     * before use.
     */
    private float highlightX     = 0f;
    private float highlightY     = 0f;
    private float highlightProgress = 0f; // 0→1

    // ── Touch tracking ─────────────────────────────────────────────────────────
    private boolean isDragging     = false;
    /**
     * Holds the down point until dragging starts, then the previous move's x, so each drag step
     * adds only its own movement.
     */
    private float   dragStartX     = 0f;
    private float   dragStartY     = 0f;
    /**
     * -1 means no tab is pending; ACTION_DOWN sets it and both up and cancel clear it.
     */
    private int     touchedIndex   = -1;
    /**
     * The horizontal move must exceed this many dp, and must be larger than the vertical move,
     * before a gesture counts as a drag.
     */
    private static final int DRAG_SLOP_DP = 6;

    // ── Spring animations ──────────────────────────────────────────────────────
    // Indicator and press springs: stiffness 1000, damping ratio 1.0
    private static final float SPRING_STIFFNESS = 1000f;
    /**
     * A ratio of 1.0 is critical damping: the value settles on its target without overshooting.
     */
    private static final float SPRING_DAMPING   = 1.0f;

    /**
     * The springs given a force in buildSprings have no final position at that point; springTo
     * supplies the target each time one is started.
     */
    private SpringAnimation indicatorSpring;
    private SpringAnimation scaleXSpring;
    private SpringAnimation scaleYSpring;
    private SpringAnimation pressSpring;
    private SpringAnimation panelSpring;
    private SpringAnimation highlightSpring;

    // ── Paints ─────────────────────────────────────────────────────────────────
    private Paint bgPaint;
    private Paint indicatorPaint;
    private Paint highlightPaint;
    private Paint strokePaint;
    private Paint innerShadowPaint;
    private Paint dropShadowPaint;

    // ── Colors ─────────────────────────────────────────────────────────────────
    private int bgColor;
    private int indicatorColor;
    private int primaryColor;
    private int onSurfaceColor;
    private int onSurfaceVariantColor;
    private boolean isLightTheme;

    // ── Dimensions ─────────────────────────────────────────────────────────────
    private final RectF bgRect  = new RectF();
    /**
     * Bounds of the indicator pill, recomputed on every draw from indicatorX, the view height and
     * the press scale.
     */
    private final RectF indRect = new RectF();

    // ── Tab views ──────────────────────────────────────────────────────────────
    private final LinearLayout[] tabItems = new LinearLayout[TAB_COUNT];
    private final ImageView[]    tabIcons = new ImageView[TAB_COUNT];
    private final TextView[]     tabLabels = new TextView[TAB_COUNT];

    // ── Constants ──────────────────────────────────────────────────────────────
    private static final float MAX_ICON_SCALE            = 1.2f;
    /**
     * Read only by getPressedScale, which interpolates from 1 towards this value.
     */
    private static final float PRESSED_SCALE              = 1.3928572f;
    private static final float HIGHLIGHT_RADIUS_FACTOR    = 1.2f;

    // ── Constructors ───────────────────────────────────────────────────────────

    public FloatingNavBar(Context context) {
        // Every constructor ends in init, so views, paints and springs exist however the bar is
        // created.
        super(context);
        init();
    }

    public FloatingNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatingNavBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // FrameLayout skips onDraw unless this flag is cleared, and the whole bar is painted in
        // onDraw.
        setWillNotDraw(false);
        setClipChildren(false);
        setClipToPadding(false);
        // Drawing into its own hardware layer lets the SCREEN and MULTIPLY modes blend with the
        // bar's pixels only, not the window behind it.
        setLayerType(LAYER_TYPE_HARDWARE, null);

        int uiMode = getResources().getConfiguration().uiMode
                & android.content.res.Configuration.UI_MODE_NIGHT_MASK;
        // Only an explicit "night no" counts as light, so an undefined night mode gets the
        // dark-theme colours.
        isLightTheme = (uiMode == android.content.res.Configuration.UI_MODE_NIGHT_NO);

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);

        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setStyle(Paint.Style.FILL);

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(dpToPx(1));

        innerShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerShadowPaint.setStyle(Paint.Style.STROKE);
        innerShadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

        dropShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dropShadowPaint.setStyle(Paint.Style.FILL);
        // The 8dp normal blur softens the offset pill drawn first in onDraw into a drop shadow.
        dropShadowPaint.setMaskFilter(new BlurMaskFilter(dpToPx(8), BlurMaskFilter.Blur.NORMAL));

        // Tab views must exist before colours are applied, because resolveAndApplyColors tints
        // every icon and label; the post defers that step to a later turn of the main loop.
        buildTabViews();
        buildSprings();

        post(this::resolveAndApplyColors);
    }

    private void buildSprings() {
        indicatorSpring = new SpringAnimation(this, new PropertyKey("indicatorX", 0));
        SpringForce indicatorForce = new SpringForce();
        indicatorForce.setStiffness(SPRING_STIFFNESS);
        indicatorForce.setDampingRatio(SPRING_DAMPING);
        indicatorSpring.setSpring(indicatorForce);

        pressSpring = new SpringAnimation(this, new PropertyKey("pressProgress", 1));
        SpringForce pressForce = new SpringForce();
        pressForce.setStiffness(SPRING_STIFFNESS);
        pressForce.setDampingRatio(SPRING_DAMPING);
        pressSpring.setSpring(pressForce);

        panelSpring = new SpringAnimation(this, new PropertyKey("panelOffset", 2));
        // The panel spring rests at 0, so the bar slides back to its normal place whenever the
        // target returns to zero.
        SpringForce panelForce = new SpringForce(0f);
        panelForce.setStiffness(300f);
        panelForce.setDampingRatio(1.0f);
        panelSpring.setSpring(panelForce);

        highlightSpring = new SpringAnimation(this, new PropertyKey("highlightProgress", 3));
        SpringForce highlightForce = new SpringForce();
        highlightForce.setStiffness(300f);
        // A ratio of 0.5 is under-damped, so the glow overshoots and oscillates a little before it
        // settles.
        highlightForce.setDampingRatio(0.5f);
        highlightSpring.setSpring(highlightForce);
    }

    private void buildTabViews() {
        for (int i = 0; i < TAB_COUNT; i++) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(LinearLayout.VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, dpToPx(8), 0, dpToPx(8));
            // Tabs neither click nor take focus, so touches fall through to the bar's
            // onTouchEvent, which picks the tab by x.
            tab.setClickable(false);
            tab.setFocusable(false);
            // Tabs take on the bar's drawable state, such as pressed, instead of keeping their
            // own.
            tab.setDuplicateParentStateEnabled(true);
            tab.setClipChildren(false);
            tab.setClipToPadding(false);

            ImageView icon = new ImageView(getContext());
            icon.setImageDrawable(getContext().getDrawable(TAB_ICONS[i]));
            icon.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(24), dpToPx(24)));
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);

            TextView label = new TextView(getContext());
            label.setText(TAB_LABELS[i]);
            label.setTextSize(10f);
            // One line, cut with an ellipsis at the end, so a long label cannot push the icon out
            // of a narrow column.
            label.setMaxLines(1);
            label.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams labelLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
            labelLp.topMargin = dpToPx(2);
            label.setLayoutParams(labelLp);

            tab.addView(icon);
            tab.addView(label);
            tabItems[i] = tab;
            tabIcons[i] = icon;
            tabLabels[i] = label;
            // Tabs are added without size or position; onSizeChanged gives each its column width
            // and left margin.
            addView(tab);
        }
    }

    // ── MD3 Color resolution ───────────────────────────────────────────────────

    private void resolveAndApplyColors() {
        // The surface colour keeps its RGB but its alpha is replaced with 40%: (int)(0.4 × 255) =
        // 102.
        bgColor = setAlpha(
            MaterialColors.getColor(this,
                com.google.android.material.R.attr.colorSurfaceContainer, 0xFFCCCCCC),
            0.4f);
        bgPaint.setColor(bgColor);

        indicatorColor = MaterialColors.getColor(this,
            com.google.android.material.R.attr.colorSecondaryContainer, 0xFF888888);
        indicatorPaint.setColor(indicatorColor);

        // Unlike the other colours, this one is read from the platform attribute through the
        // theme, with no fallback value.
        primaryColor = resolveAttrColor(android.R.attr.colorPrimary);
        onSurfaceColor = MaterialColors.getColor(this,
            com.google.android.material.R.attr.colorOnSurface, 0xFF000000);
        onSurfaceVariantColor = MaterialColors.getColor(this,
            com.google.android.material.R.attr.colorOnSurfaceVariant, 0xFF888888);

        // The white stroke and black shadow differ only in alpha between themes: 60 vs 40 for the
        // stroke, 26 vs 51 for the shadow.
        strokePaint.setColor(isLightTheme ? Color.argb(60, 255, 255, 255) : Color.argb(40, 255, 255, 255));
        dropShadowPaint.setColor(isLightTheme ? Color.argb(26, 0, 0, 0) : Color.argb(51, 0, 0, 0));

        // The selected tab is tinted with the primary colour and all others with onSurfaceVariant;
        // selectTab calls this on every change.
        for (int i = 0; i < TAB_COUNT; i++) {
            boolean selected = (i == selectedIndex);
            tabIcons[i].setColorFilter(selected ? primaryColor : onSurfaceVariantColor);
            tabLabels[i].setTextColor(selected ? primaryColor : onSurfaceVariantColor);
        }
        invalidate();
    }

    /**
     * If the attribute resolves to an inline colour int, that value is returned; otherwise the
     * resolved resource id is loaded through Context.getColor.
     */
    private int resolveAttrColor(int attr) {
        TypedValue tv = new TypedValue();
        getContext().getTheme().resolveAttribute(attr, tv, true);
        return (tv.type >= TypedValue.TYPE_FIRST_COLOR_INT
            && tv.type <= TypedValue.TYPE_LAST_COLOR_INT)
            ? tv.data : getContext().getColor(tv.resourceId);
    }

    private static int setAlpha(int color, float alpha) {
        // Keeps the low 24 RGB bits and writes a new alpha byte; alpha is expected in 0..1, e.g.
        // 0.1 gives (int)25.5 = 25.
        return (color & 0x00FFFFFF) | (((int) (alpha * 255)) << 24);
    }

    // ── Drawing ────────────────────────────────────────────────────────────────

    @Override
    public void onDraw(Canvas canvas) {
        // Paint order matters: drop shadow, translucent background, edge stroke, indicator, inner
        // shadow, then glow, each over the layers before.
        int w = getWidth();
        int h = getHeight();
        // A radius of half the height makes both ends full semicircles.
        float cornerR = h / 2f;

        // Drop shadow (8dp blur)
        bgRect.set(dpToPx(2), dpToPx(4), w - dpToPx(2), h + dpToPx(2));
        // The shadow pill is inset 2dp at the sides, shifted 4dp down and extends 2dp below the
        // bar, so it shows mostly under the bottom edge.
        canvas.drawRoundRect(bgRect, cornerR, cornerR, dropShadowPaint);

        // Background with semi-transparent surfaceContainer
        bgRect.set(0, 0, w, h);
        bgPaint.setColor(bgColor);
        canvas.drawRoundRect(bgRect, cornerR, cornerR, bgPaint);

        // Stroke
        float strokeHalf = strokePaint.getStrokeWidth() / 2f;
        // Insetting by half the stroke width keeps the whole 1dp stroke inside the view instead of
        // half of it being cut off at the edges.
        canvas.drawRoundRect(strokeHalf, strokeHalf,
            w - strokeHalf, h - strokeHalf, cornerR, cornerR, strokePaint);

        // ── Indicator ───────────────────────────────────────────────────────
        float indPadV = dpToPx(8);
        // Centred on h/2, this leaves 4dp of space above and below the indicator before any press
        // scaling.
        float indH = h - indPadV;

        // Pressed state: indicator grows up to 1.05x
        float pressedScale = 1.05f;
        float pressedProgress = pressProgress; // 0→1 driven by spring
        // Full press grows the indicator to 1.05×; e.g. w = 400 gives an indicator width of 100 ×
        // 1.05 = 105.
        float panelScale = lerp(1.0f, pressedScale, pressedProgress);

        float indW = (w / 4f) * panelScale;
        float indHScaled = indH * panelScale;
        float drawCX = indicatorX;
        float drawCY = cornerR;

        indRect.set(
            drawCX - indW / 2f, drawCY - indHScaled / 2f,
            drawCX + indW / 2f, drawCY + indHScaled / 2f);

        // Pressed alpha: 0.1 → 0.03
        float chipAlpha = lerp(0.1f, 0.03f, pressedProgress);
        // Light themes tint towards translucent black and dark themes towards translucent white,
        // with alpha falling from 0.1 to 0.03 as the press deepens.
        int surfaceColor = isLightTheme
            ? setAlpha(Color.BLACK, chipAlpha)
            : setAlpha(Color.WHITE, chipAlpha);
        // The blend ratio is half the press progress, so even at full press the indicator moves
        // only halfway towards the tint.
        int blendedIndicator = blendColors(indicatorColor, surfaceColor, pressedProgress * 0.5f);
        indicatorPaint.setColor(blendedIndicator);
        canvas.drawRoundRect(indRect, indHScaled / 2f, indHScaled / 2f, indicatorPaint);

        // Inner shadow when pressed
        if (pressedProgress > 0.01f) {
            // Stroke width, blur radius and alpha all scale with the press: at full press 8dp wide
            // with alpha 40, at half press 4dp with alpha 20.
            float shadowWidth = dpToPx(8) * pressedProgress;
            int shadowAlpha = (int)(40 * pressedProgress);
            innerShadowPaint.setColor(Color.argb(shadowAlpha, 0, 0, 0));
            innerShadowPaint.setStrokeWidth(shadowWidth);
            innerShadowPaint.setMaskFilter(new BlurMaskFilter(shadowWidth, BlurMaskFilter.Blur.INNER));
            canvas.drawRoundRect(indRect, indHScaled / 2f, indHScaled / 2f, innerShadowPaint);
        }

        // ── Highlight radial glow following the touch point ─────────────────
        if (highlightProgress > 0.01f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The glow is drawn only on API 29 and above; below 0.01 progress it is skipped, as it
            // would be invisible.
            Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // First a faint flat wash over the whole pill, alpha at most 15; bgRect still holds
            // the full view bounds from the background step.
            glowPaint.setColor(Color.argb((int)(highlightProgress * 15), 255, 255, 255));
            glowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
            canvas.drawRoundRect(bgRect, cornerR, cornerR, glowPaint);

            // Radius is 1.2 × the shorter side; e.g. a bar 64px tall gives 76.8px.
            float fillRadius = Math.min(w, h) * HIGHLIGHT_RADIUS_FACTOR;
            // Clamping keeps the gradient centre inside the bar even after the finger has moved
            // outside the view.
            float cx = Math.max(0, Math.min(highlightX, w));
            float cy = Math.max(0, Math.min(highlightY, h));
            // Centre alpha rises to at most 31 at full highlight and fades to transparent at the
            // radius; CLAMP keeps it transparent beyond.
            RadialGradient gradient = new RadialGradient(cx, cy, fillRadius,
                new int[] {
                    Color.argb((int)(highlightProgress * 31), 255, 255, 255),
                    Color.TRANSPARENT
                },
                new float[] {0f, 1f}, Shader.TileMode.CLAMP);
            highlightPaint.setShader(gradient);

            // The rectangle fill is clipped to the pill so the glow does not reach past the
            // rounded corners; save and restore undo the clip.
            canvas.save();
            clipRoundRectCompat(canvas, bgRect, cornerR, cornerR);
            canvas.drawRect(0, 0, w, h, highlightPaint);
            canvas.restore();
            // Clearing the shader stops the gradient from lingering on the shared paint between
            // frames.
            highlightPaint.setShader(null);
        }

        super.onDraw(canvas);
    }

    // ── Touch handling ──────────────────────────────────────────────────────────

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true from ACTION_DOWN claims the gesture, which is what makes the later move,
        // up and cancel events arrive here.
        float x = event.getX();
        float y = event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragStartX   = x;
                dragStartY   = y;
                isDragging   = false;
                // The tab under the down point is kept so a tap selects it even if the finger
                // lifts over another tab.
                touchedIndex = indexForX(x);
                highlightX   = x;
                highlightY   = y;
                springTo(pressSpring, 1f);
                springTo(highlightSpring, 1f);
                return true;

            case MotionEvent.ACTION_MOVE: {
                float dx = Math.abs(x - dragStartX);
                float dy = Math.abs(y - dragStartY);
                highlightX = x;
                highlightY = y;
                invalidate();

                // Example at density 2: slop is 12px, so a move of dx 15, dy 5 starts a drag,
                // while dx 15, dy 20 does not.
                if (!isDragging && dx > dpToPx(DRAG_SLOP_DP) && dx > dy) {
                    isDragging = true;
                }

                if (isDragging) {
                    // The indicator follows the finger, clamped to the view's width.
                    float clampedX = Math.max(0, Math.min(x, getWidth()));
                    // Accumulate the horizontal movement, damped to 4%
                    rawDragOffset += (x - dragStartX) * 0.04f;
                    // Resetting the start point makes the next move add only its own step; e.g.
                    // steps of 50px then 30px add 2 then 1.2.
                    dragStartX = x;
                    // Cancelling the indicator spring stops it from overwriting the finger
                    // position that is set next.
                    indicatorSpring.cancel();
                    indicatorX = clampedX;
                    updateIconScales();
                    // Panel translation: rawDragOffset / width, clipped to [-1,1], easeOut
                    float offset = rawDragOffset / getWidth();
                    // The offset is normalised by width and clamped to -1..1 before easing.
                    offset = Math.max(-1f, Math.min(1f, offset));
                    // The eased magnitude is multiplied by |signum|, which is 0 when the offset is
                    // exactly 0; e.g. offset 0.1 gives easeOut 0.19.
                    float easedOffset = easeOut(Math.abs(offset))
                        * Math.abs(Math.signum(offset));
                    // The target is at most 4dp in the drag's direction; e.g. at density 2, 0.19 ×
                    // 8px = 1.52px.
                    springTo(panelSpring, easedOffset * ((float) dpToPx(4)) * Math.signum(offset));
                    invalidate();
                }
                return true;
            }

            case MotionEvent.ACTION_UP:
                springTo(pressSpring, 0f);
                springTo(highlightSpring, 0f);
                springTo(panelSpring, 0f);
                rawDragOffset = 0f;
                // After a drag the tab under the release point is chosen; after a tap the tab from
                // ACTION_DOWN is chosen.
                if (isDragging) {
                    int target = indexForX(x);
                    selectTab(target, true);
                } else if (touchedIndex >= 0) {
                    selectTab(touchedIndex, true);
                }
                // Icon scales snap back to 1 at once; only the springs animate back.
                resetIconScales();
                isDragging = false;
                touchedIndex = -1;
                return true;

            case MotionEvent.ACTION_CANCEL:
                // Cancel undoes the same state as up but never selects a tab.
                springTo(pressSpring, 0f);
                springTo(highlightSpring, 0f);
                springTo(panelSpring, 0f);
                rawDragOffset = 0f;
                resetIconScales();
                isDragging = false;
                touchedIndex = -1;
                return true;
        }
        // Other actions, such as a second pointer, fall through to the parent's handling.
        return super.onTouchEvent(event);
    }

    private int indexForX(float x) {
        // With no width yet, no column can be computed, so the current selection is returned.
        if (getWidth() <= 0) return selectedIndex;
        // e.g. w = 400 and x = 250 gives 250 / 100 = 2; positions off either edge are clamped to
        // the first or last tab.
        int idx = (int)(x / (getWidth() / (float) TAB_COUNT));
        return Math.max(0, Math.min(idx, TAB_COUNT - 1));
    }

    // ── Icon scale by distance from the indicator ────────────────────────────────

    private void updateIconScales() {
        if (getWidth() <= 0) return;
        // The scale factor is 1 at a tab's centre and falls to 0 one tab width away; e.g. w = 400
        // and indicatorX = 175 give tab 1 (centre 150) a factor of 0.75.
        float iconTravel = getWidth() / (float) TAB_COUNT;

        for (int i = 0; i < TAB_COUNT; i++) {
            float iconCenter = (i + 0.5f) * iconTravel;
            float fraction = 1f - Math.min(1f,
                Math.abs(indicatorX - iconCenter) / iconTravel);
            // The press factor never drops below 0.4, so the icons still grow a little before the
            // press spring rises; at full press tab 1 above scales to 1 + 0.2 × 0.75 = 1.15.
            float pressScale = Math.max(0.4f, pressProgress);
            float iconScale = lerp(1.0f, MAX_ICON_SCALE, fraction * pressScale);
            tabIcons[i].setScaleX(iconScale);
            tabIcons[i].setScaleY(iconScale);

            // Label scales at reduced rate
            float labelScale = lerp(1.0f, 1.08f, fraction * pressScale);
            tabLabels[i].setScaleX(labelScale);
            tabLabels[i].setScaleY(labelScale);
        }
    }

    private void resetIconScales() {
        // Returns every icon and label to scale 1, undoing updateIconScales.
        for (int i = 0; i < TAB_COUNT; i++) {
            tabIcons[i].setScaleX(1f);
            tabIcons[i].setScaleY(1f);
            tabLabels[i].setScaleX(1f);
            tabLabels[i].setScaleY(1f);
        }
    }

    // ── Animation helpers ───────────────────────────────────────────────────────

    private void springTo(SpringAnimation anim, float target) {
        // The animation restarts from the property's current value towards the new target.
        anim.cancel();
        anim.animateToFinalPosition(target);
    }

    private static float easeOut(float t) {
        // Quadratic ease-out: 0 maps to 0, 0.5 to 0.75, and 1 to 1.
        return 1f - (1f - t) * (1f - t);   // EaseOut
    }

    private static float lerp(float from, float to, float fraction) {
        // The fraction is not clamped, so values outside 0..1 extrapolate past the endpoints.
        return from + (to - from) * fraction;
    }

    public void selectTab(int index, boolean animated) {
        // Out-of-range indices are ignored and leave the selection unchanged.
        if (index < 0 || index >= TAB_COUNT) return;
        selectedIndex = index;
        resolveAndApplyColors();

        // The target is the centre of the chosen column; e.g. index 2 at width 400 gives 250.
        float targetX = (index + 0.5f) * (getWidth() / (float) TAB_COUNT);
        if (animated && getWidth() > 0) {
            springTo(indicatorSpring, targetX);
        } else {
            // With no width the target is 0, but onSizeChanged later recentres the indicator on
            // selectedIndex.
            indicatorX = targetX;
            invalidate();
        }
    }

    public void setOnTabSelectedListener(TabSelectedListener listener) {
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    // ── Layout ──────────────────────────────────────────────────────────────────

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The tab width is kept as a float, but the layout params truncate it; e.g. w = 1001 gives
        // tabs 250px wide at margins 0, 250, 500 and 750.
        super.onSizeChanged(w, h, oldw, oldh);
        float tabWidth = w / (float) TAB_COUNT;

        for (int i = 0; i < TAB_COUNT; i++) {
            LayoutParams lp = new LayoutParams((int) tabWidth, LayoutParams.MATCH_PARENT);
            lp.leftMargin = (int) (i * tabWidth);
            tabItems[i].setLayoutParams(lp);
        }

        if (w > 0) {
            // The indicator jumps to the selected column without animation so it stays aligned
            // after a resize.
            indicatorX = (selectedIndex + 0.5f) * tabWidth;
        }
        resetIconScales();
        resolveAndApplyColors();
    }

    // ── Utility ─────────────────────────────────────────────────────────────────

    private void clipRoundRectCompat(Canvas canvas, RectF rect, float rx, float ry) {
        // A new path is built on every call, and the clip lasts until the caller restores the
        // canvas.
        Path path = new Path();
        path.addRoundRect(rect, rx, ry, Path.Direction.CW);
        canvas.clipPath(path);
    }

    private int dpToPx(int dp) {
        // Rounds to the nearest pixel; e.g. 6dp at density 2.625 is 15.75, giving 16.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    private float dpToPx(float dp) {
        // The float version keeps the fraction, as used for the drag offset and the highlight
        // radius.
        return dp * getResources().getDisplayMetrics().density;
    }

    // ── Per-channel color blending ──────────────────────────────────────────────

    private static int blendColors(int a, int b, float ratio) {
        // Each channel, alpha included, is interpolated and truncated: ratio 0 returns a and ratio
        // 1 returns b.
        int aA = Color.alpha(a), aR = Color.red(a), aG = Color.green(a), aB = Color.blue(a);
        int bA = Color.alpha(b), bR = Color.red(b), bG = Color.green(b), bB = Color.blue(b);
        return Color.argb(
            (int)(aA + (bA - aA) * ratio),
            (int)(aR + (bR - aR) * ratio),
            (int)(aG + (bG - aG) * ratio),
            (int)(aB + (bB - aB) * ratio));
    }

    // ── Static accessors for the animated properties ────────────────────────────

    public static float getIndicatorX(FloatingNavBar v) { return v.indicatorX; }
    /**
     * Static get/set pairs for the animated fields; the setters store the value only and do not
     * redraw, except setPanelOffset, which also moves the whole view through translationX.
     */
    public static void setIndicatorX(FloatingNavBar v, float x) { v.indicatorX = x; }
    public static float getPressProgress(FloatingNavBar v) { return v.pressProgress; }
    public static void setPressProgress(FloatingNavBar v, float p) { v.pressProgress = p; }
    public static float getPanelOffset(FloatingNavBar v) { return v.panelOffset; }
    public static void setPanelOffset(FloatingNavBar v, float o) { v.panelOffset = o; v.setTranslationX(o); }
    public static float getHighlightProgress(FloatingNavBar v) { return v.highlightProgress; }
    public static void setHighlightProgress(FloatingNavBar v, float p) { v.highlightProgress = p; }
    public static void setPillScaleX(FloatingNavBar v, float s) { v.pillScaleX = s; }
    public static void setPillScaleY(FloatingNavBar v, float s) { v.pillScaleY = s; }
    public static void reapplyColors(FloatingNavBar v) { v.resolveAndApplyColors(); }
    public static float getPressedScale(float p) { return lerp(1f, PRESSED_SCALE, p); }
    public static void refreshIconScales(FloatingNavBar v) { v.updateIconScales(); }
}
