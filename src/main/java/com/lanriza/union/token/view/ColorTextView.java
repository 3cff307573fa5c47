/*
 * Draws a list of text segments side by side with a fixed gap, each in the color at the same
 * index. It wraps to new rows when the view's width runs out and centers a single row that fits.
 * The segments and colors come from the first constructor or setTextsAndColors and must be set
 * before measuring or drawing, since getText, onMeasure and onDraw all read them. onLayout records
 * the width that onDraw and drawSegment wrap against, while the measure methods estimate the row
 * count from the joined text's width.
 */
package com.lanriza.union.token.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import app.util.LogUtil;
import com.lanriza.union.token.R;
import com.lanriza.union.token.store.FontCache;
import com.lanriza.union.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ColorTextView extends AppCompatTextView {
    /**
     * Segments and colors pair by index; onDraw needs at least as many colors as texts.
     */
    public ColorTextView(List<String> texts, List<Integer> colors, Context context) {
        super(context);
        this.context = context;
        this.texts = texts;
        this.colors = colors;
    }

    /**
     * Leaves the segment list null until setTextsAndColors is called.
     */
    public ColorTextView(Context context) {
        super(context);
        this.context = context;
    }

    public ColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.unionAttr);
        // Reads unionFont as the font choice, defaulting to FallbackFont.
        // Values other than DefaultFont or FallbackFont leave the typeface unchanged.
        int typefaceId = a.getInt(R.styleable.unionAttr_unionFont, FallbackFont);
        a.recycle();
        applyTypeface(context, typefaceId);
    }

    /**
     * Returns where the next segment starts, as x then y. When the segment fits in what remains of
     * the row, it is drawn at x and the next x is x plus its width plus charSpacing. Otherwise its
     * characters are split in proportion to the room left, using one fewer when more than one
     * fits. The head is drawn on this row and the tail starts the next row at the left padding,
     * height plus lineSpacing lower. Example: 10 characters 200 wide with 90 left gives 10*90/200
     * = 4, then 3 characters on this row.
     */
    protected int[] drawSegment(int x, int y, int width, int height, Canvas canvas, String segment, Paint paint) {
        int[] position = new int[2];
        float widthAll = this.width - getPaddingRight() - getPaddingLeft();
        // offset grows by charSpacing per segment drawn in this pass, so the fit test leaves room
        // for the gaps already used.
        if (x + width < widthAll - offset) {
            position[0] = x + width + charSpacing;
            position[1] = y;
            canvas.drawText(segment, x, y, paint);
            offset += charSpacing;
        } else {
            float xStart = x;
            float totalWidth = widthAll - xStart;
            //计算字符数
            int chars = (int) (segment.length() * totalWidth / width);
            chars = chars > 1 ? chars - 1 : chars;
            String str1 = segment.substring(0, chars);
            String str2 = segment.substring(chars);
            canvas.drawText(str1, xStart, y, paint);
            y += height;
            y += lineSpacing;
            position[0] = measureText(str2)[0] + getPaddingLeft() + charSpacing;
            position[1] = y;
            // A new row begins with one gap already counted.
            offset = charSpacing;
            canvas.drawText(str2, getPaddingLeft(), y, paint);
        }
        return position;
    }

    public void setTextsAndColors(List<String> texts, List<Integer> colors) {
        this.texts = texts;
        this.colors = colors;
    }

    /**
     * Only the two known ids pick a typeface, and a null result from FontCache keeps the current
     * one.
     */
    private void applyTypeface(Context context, int typefaceId) {
        Typeface type = null;
        if (typefaceId == FallbackFont) {
            type = FontCache.getFallbackTypeface(context);
        } else if (typefaceId == DefaultFont) {
            type = FontCache.getDefaultTypeface(context);

        }

        if (type != null) {
            this.setTypeface(type);
        }
    }


    /**
     * Sizes come from the text's tight bounds with this view's text size and typeface, as width
     * then height.
     */
    private int[] measureText(String text) {
        Paint paint = new Paint();
        paint.setTextSize(this.getTextSize());
        paint.setTypeface(getTypeface());
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return new int[]{bounds.width(), bounds.height()};
    }

    private int measureHeight(int measureSpec, int maxWidth) {
        // The row count is the joined text's width plus the gaps between segments, divided by the
        // inner width and rounded up. The height is rows times the text height, plus lineSpacing
        // between rows, plus vertical padding. Example: 550 into an inner width of 300 gives 2
        // rows, so a 40-high text needs 100 plus padding. AT_MOST caps that at the spec size,
        // while UNSPECIFIED and EXACTLY use the spec size as given.
        int result = 0;
        String text = this.getText().toString();
        int size[] = measureText(text);
        size[0] += charSpacing * (texts.size() - 1);
        size[0] = size[0] % (maxWidth - getPaddingLeft() - getPaddingRight()) == 0
                ? size[0] / (maxWidth - getPaddingLeft() - getPaddingRight())
                : size[0] / (maxWidth - getPaddingLeft() - getPaddingRight()) + 1;

        result = size[1] * size[0] + lineSpacing * (size[0] - 1) + getPaddingBottom() + getPaddingTop();
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case View.MeasureSpec.UNSPECIFIED:
                result = specSize;
                break;
            case View.MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case View.MeasureSpec.AT_MOST:
                result = Math.min(result, specSize);
                break;
        }

        return result;
    }

    private int measureWidth(int measureSpec) {
        // The content width, with a gap after every segment and the side padding, is raised to at
        // least the real screen width, then the spec applies as in measureHeight.
        int result;
        String text = this.getText().toString();
        int size[] = measureText(text);
        size[0] += charSpacing * (texts.size()) + getPaddingLeft() + getPaddingRight();
        int windowWidth = ScreenUtils.getRealScreenWidth();
        result = Math.max(size[0], windowWidth);
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case View.MeasureSpec.UNSPECIFIED:
                result = specSize;
                break;
            case View.MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case View.MeasureSpec.AT_MOST:
                result = Math.min(result, specSize);
                break;
        }

        return result;
    }

    @Override
    public CharSequence getText() {
        // Returns the segments joined, not the TextView's own text, so measuring works on the
        // segment list.
        StringBuilder builder = new StringBuilder();
        for (String s : texts) {
            builder.append(s);
        }
        return builder.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured width is passed as the wrap width for the height; setMeasuredDimension
        // replaces what super.onMeasure set.
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec, width);
        LogUtil.error("height value is " + height);
        setMeasuredDimension(width, height);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // offset grows as drawSegment places segments, so it restarts at zero for each draw.
        offset = 0;
        List<Paint> paintList = new ArrayList<>();
        for (Integer color : colors) {
            Paint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            paint.setTextSize(getTextSize());
            paint.setTypeface(getTypeface());
            paint.setColor(color);
            paintList.add(paint);
        }

        int x = getPaddingLeft();
        int widthSum = measureText(getText().toString())[0];
        // The first baseline is the height of the first segment's bounds, so texts must not be
        // empty.
        int y = measureText(texts.get(0))[1];

        // Centering applies only when all segments and gaps fit in one row: with an inner width of
        // 600 and a text width of 400, x moves 100 in from the left padding.
        if (widthSum + charSpacing * (texts.size() - 1) < this.width - getPaddingLeft() - getPaddingRight()) {
            x = (int) (x + (this.width - getPaddingLeft() - getPaddingRight() - widthSum) / 2f);
        }

        for (int i = 0; i < texts.size(); i++) {
            String text = texts.get(i);
            Paint paint = paintList.get(i);
            int[] axis = drawSegment(x, y, measureText(text)[0], measureText(text)[1], canvas, text, paint);
            // Each call continues from where the previous segment ended.
            x = axis[0];
            y = axis[1];
        }
    }

    private List<String> texts;
    private List<Integer> colors;
    /**
     * Gap in pixels placed after each segment.
     */
    private int charSpacing = 10;
    private int lineSpacing = 20;
    /**
     * Width of the gaps used on the current row during a draw.
     */
    private int offset = 0;
    /**
     * Set from the layout bounds in onLayout and read by the drawing code.
     */
    private float width;
    private Context context;
    /**
     * Values of the unionFont attribute that applyTypeface handles.
     */
    private static final int DefaultFont = 0;
    private static final int FallbackFont = 1;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Recorded before super.onLayout so width is current for the next draw.
        width = right - left;
        super.onLayout(changed, left, top, right, bottom);
    }
}
