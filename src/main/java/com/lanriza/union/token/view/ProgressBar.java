/*
 * Draws a pill-shaped bar: a grey outer edge, a black track inset by 2 px, and a fill whose length
 * is currentCount / maxCount of the width. Up to a third the fill is plain green; beyond that it
 * is a gradient of the first two or all three entries of colors. onMeasure stores width and height
 * for onDraw. setCurrentCount clamps to maxCount and redraws, while setMaxCount does not redraw,
 * so maxCount has to be set before the count.
 */
package com.lanriza.union.token.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/** <pre>
 *     desc  : 分段渐变色进度条
 * </pre>
 */

public class ProgressBar extends View {

    private int width;
    private int height;
    private float currentCount;
    private float maxCount;

    private static final int[] colors = new int[] {
            Color.GREEN, Color.YELLOW, Color.RED};

    public ProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero: 15 dp at density 1.5 gives 22.5 + 0.5, so 23 px.
        return (int) (dp * density + (dp >= 0 ? 0.5f : -0.5f));
    }

    /**
     * 获取当前值
     * @return
     */
    public float getCurrentCount() {
        return currentCount;
    }

    /**
     * 获取最大值
     * @return
     */
    public float getMaxCount() {
        return maxCount;
    }

    //View的核心方法,自定义View的图形在这个方法里面做绘制

    /**
     * 进度条绘制
     * @param canvas
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // Half the height gives round ends.
        int cornerRadius = height / 2;

        paint.setColor(Color.rgb(71, 76, 80));
        canvas.drawRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, paint);

        paint.setColor(Color.BLACK);
        canvas.drawRoundRect(new RectF(2, 2, width - 2, height - 2), cornerRadius, cornerRadius, paint);

        // If maxCount is 0, this float division yields NaN or infinity rather than throwing.
        float percent = currentCount/maxCount;

        // Example: width 300 and percent 0.5 put the fill's right edge at 148.5.
        RectF rect = new RectF(3, 3, (width - 3)*percent, height - 3);

        if (percent  <= 0.33333333f) {
            if (percent != 0) {
                paint.setColor(colors[0]);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            } else {
                // Zero progress draws a transparent rect, so only the track is visible.
                paint.setColor(Color.TRANSPARENT);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            }

        } else {
            int colorCount;
            if (percent <= 0.66666667f) {
                colorCount = 2;
            } else {
                colorCount = 3;
            }

            int[] color = new int[colorCount];
            System.arraycopy(colors, 0, color, 0, colorCount);

            float[] positions = new float[colorCount];
            if (colorCount == 2) {
                positions[0] =0;
                positions[1] = 1 - positions[0];
            } else {
                positions[0] = 0;
                // The middle stop is where a third of maxCount falls within the fill: maxCount 90
                // and currentCount 60 give 0.5, and a full bar gives 1/3.
                positions[1] = (maxCount/3)/currentCount;
                positions[2] = 1 - positions[0] * 2;
            }
            // The last stop is always 1.
            positions[positions.length - 1] = 1;

            // The gradient spans only the filled rect, so all its colours fit within the current
            // fill.
            paint.setShader(new LinearGradient(3, 3, (width - 3)*percent, height - 3,
                    color, positions, Shader.TileMode.MIRROR));


            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);

        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int specSizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        switch (specMode) {
            case MeasureSpec.EXACTLY:
                // AT_MOST also takes the full offered width; UNSPECIFIED gives 0.
                width = specSize;
                break;
            case MeasureSpec.AT_MOST:
                width = specSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                width = 0;
                break;
        }

        switch (specModeHeight) {
            case MeasureSpec.EXACTLY:
                height = specSizeHeight;
                break;
            case MeasureSpec.AT_MOST:
                // Height follows the spec only when EXACTLY; otherwise it is 15 dp.
                height = dpToPx(15);
                break;
            case MeasureSpec.UNSPECIFIED:
                height = dpToPx(15);
                break;
        }

        setMeasuredDimension(width, height);
    }

    public void setCurrentCount(float count) {
        // Only the upper bound is clamped; negative values pass through.
        if (count > maxCount) {
            count = maxCount;
        }
        this.currentCount = count;
        invalidate();
    }

    public void setMaxCount(float count) {
        this.maxCount = count;
    }
}
