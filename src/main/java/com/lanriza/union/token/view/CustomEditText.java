/*
 * Password entry of maxLength characters that draws only its own shapes: either an outlined box
 * split into cells or a short underline per cell, plus a filled dot for each entered character.
 * The text itself is never drawn, since onDraw does not call super. Attributes are read before the
 * paints are built so that their colors and length apply, and onSizeChanged works out the cell
 * geometry the drawing methods use. The selection is held at the end, and whenever the length
 * reaches maxLength the listener is told whether the text matches the compare value, or that there
 * is none.
 */
package com.lanriza.union.token.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lanriza.union.token.R;

public class CustomEditText extends AppCompatEditText {
    /**
     * Default length, replaced by the cetLength attribute and used for the length filter and the
     * cell count.
     */
    private int maxLength = 6;
    private int width;
    private int height;
    private int dotRadius = 10;//圆点半径
    private int dotColor = Color.BLACK;//密码颜色
    private int lineColor = Color.GRAY;//下划线颜色
    private int boxColor = Color.BLACK;//方框颜色
    private int strokeWidth = 2;//分隔线粗细
    private int lineStrokeColor = Color.GRAY;//分隔线颜色
    private int boxStrokeColor = Color.GRAY;
    private int cellWidth;
    private float centerY;
    private float dividerX;
    private int dividerLength;
    private float cellHalf;
    private Paint dotPaint;
    private Paint dividerPaint;
    private Paint linePaint;
    private Paint boxPaint;

    private RectF boxRect = new RectF();
    private RectF dotRect = new RectF();
    private Context context;
    /**
     * Any other value draws only the dots.
     */
    private int drawStyle = 0; // 0 for draw box, 1 for draw bottom line
    private int cornerRadius = 0;
    /**
     * When this is null or empty, reaching full length reports onEmpty instead of comparing.
     */
    private String compareText = null;
    private int cursorPos = 0; //需要增加的字符位置

    public interface PasswordListener {
        void onComplete(String content);

        void onMismatch(String compared, String password);

        void onEmpty(String password);
    }

    private PasswordListener passwordListener;

    public CustomEditText(Context context, AttributeSet attrs) {
        // readAttributes comes before initPaints, which takes its colors from the fields it sets,
        // and before the length filter, which needs the final maxLength.
        super(context, attrs);
        this.context = context;
        readAttributes(attrs);
        initPaints();
        setBackgroundColor(Color.TRANSPARENT);
        setCursorVisible(false);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});  //设置输入字符数
    }


    public CustomEditText(Context context, AttributeSet attrs,int defStyleAttr) {
        // Sets the view up as the two-argument constructor does.
        super(context, attrs,defStyleAttr);
        this.context = context;
        readAttributes(attrs);
        initPaints();
        setBackgroundColor(Color.TRANSPARENT);
        setCursorVisible(false);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    private Paint createPaint(int paintWidth, Paint.Style style, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(paintWidth);
        paint.setStyle(style);
        paint.setColor(color);
        paint.setAntiAlias(true);
        return paint;
    }

    /**
     * Box outlines use boxColor; the cell dividers use dividerPaint, built from strokeWidth and
     * lineStrokeColor.
     */
    private void initPaints() {
        dotPaint = createPaint(5, Paint.Style.FILL, dotColor);
        linePaint = createPaint(2, Paint.Style.FILL, lineColor);
        boxPaint = createPaint(3, Paint.Style.STROKE, boxColor);
        dividerPaint = createPaint(strokeWidth, Paint.Style.FILL, lineStrokeColor);
    }


    private void drawDividers(Canvas canvas) {
        for (int divide = 0; divide < maxLength; divide++) {
            dividerX = cellHalf + divide * (2 * cellHalf);
            canvas.drawLine(dividerX - dividerLength / 2, height, dividerX + dividerLength / 2, height, linePaint);
        }
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.customEditText);
        maxLength = typedArray.getInt(R.styleable.customEditText_cetLength, maxLength);
        dotColor = typedArray.getColor(R.styleable.customEditText_cetDotColor, dotColor);
        lineColor = typedArray.getColor(R.styleable.customEditText_cetLineColor, lineColor);
        dotRadius = typedArray.getDimensionPixelOffset(R.styleable.customEditText_cetDotRadius, dotRadius);
        strokeWidth = typedArray.getDimensionPixelSize(R.styleable.customEditText_cetDividerWidth, strokeWidth);
        lineStrokeColor = typedArray.getColor(R.styleable.customEditText_cetDividerColor, lineStrokeColor);
        drawStyle = typedArray.getInt(R.styleable.customEditText_cetDrawStyle, drawStyle);
        cornerRadius = typedArray.getDimensionPixelOffset(R.styleable.customEditText_cetCornerRadius, cornerRadius);
        boxStrokeColor = typedArray.getColor(R.styleable.customEditText_cetBoxStrokeColor, boxStrokeColor);
        boxColor = typedArray.getColor(R.styleable.customEditText_cetBoxColor, boxColor);
        typedArray.recycle();
    }

    private void drawDots(Canvas canvas) {
        // filledCount is the current text length, so one dot appears per entered character,
        // centered in its cell.
        for (int i = 0; i < filledCount; i++) {
            float dotX = cellHalf + i * (2 * cellHalf);
            canvas.drawCircle(dotX, centerY, dotRadius, dotPaint);
        }
    }

    private void drawBoxes(Canvas canvas) {
        // Draws the outer rounded outline, then maxLength minus one vertical lines at multiples of
        // cellWidth: with cellWidth 100 and length 6 they fall at 100 through 500.
        canvas.drawRoundRect(boxRect, cornerRadius, cornerRadius, boxPaint);
        int n = 0;
        while (n < maxLength - 1) {
            n++;   //go to next split line
            canvas.drawLine(cellWidth * n, 0, cellWidth * n, height, dividerPaint);
        }
    }

    private int filledCount = 0;


    public String getPasswordString() {
        // Leading and trailing whitespace is trimmed before comparing or reporting.
        return this.getText().toString().trim();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only the shapes drawn here appear.
        switch (drawStyle) {
            case 0:
                this.drawBoxes(canvas);
                break;
            case 1:
                this.drawDividers(canvas);
                break;
        }
        this.drawDots(canvas);
    }


    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // A collapsed cursor is moved to the end, so characters can only be added or removed
        // there.
        if (selStart == selEnd) {
            setSelection(getText().length());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division is used: width 605 with length 6 gives cellWidth 100 and cellHalf 50,
        // leaving the last five pixels outside any cell.
        this.height = h;
        this.width = w;
        cellWidth = this.width / maxLength;
        cellHalf = (this.width / maxLength) / 2;
        centerY = this.height / 2;
        dividerLength = this.width / (maxLength + 2);
        boxRect.set(0, 0, this.width, this.height);
    }


    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // filledCount drives drawDots.
        cursorPos = start + lengthAfter;
        filledCount = text.toString().length();
        // Runs each time the length equals maxLength and a listener is set. With compare value
        // 123456, entering 123456 calls onComplete and entering 123450 calls onMismatch.
        if (filledCount == maxLength && passwordListener != null) {
            if (TextUtils.isEmpty(compareText)) {
                passwordListener.onEmpty(this.getPasswordString());
            } else {
                if (TextUtils.equals(compareText, this.getPasswordString())) {
                    passwordListener.onComplete(this.getPasswordString());
                } else {
                    passwordListener.onMismatch(compareText, this.getPasswordString());
                }
            }
        }
        // Redraws so the dots follow the new length.
        invalidate();
    }

    public void setPasswordListener(PasswordListener passwordListener) {
        this.passwordListener = passwordListener;
    }

    /**
     * Only comparisons made after this call use the new value.
     */
    public void setComparePassword(String comparePassword) {
        this.compareText = comparePassword;
    }
}
