/*
 * A code-entry box drawn by hand: a rounded frame split into maxLength cells with one character
 * per cell, plus an underline that animates in on focus and out on blur. Input is held in digits,
 * not in a text buffer. The view declares itself a text editor and supplies FormInputConnection,
 * and FormKeyListener appends digits and upper-case letters up to maxLength and removes the last
 * one on delete. onMeasure can resize cellWidth, which onDraw then uses for the dividers and text
 * positions.
 */
package com.lanriza.union.token.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.lanriza.union.token.R;

import java.util.ArrayList;

public class FormEditText extends View {
    private int lineColor;
    private int textColor;
    private Paint linePaint;
    private Paint textPaint;

    private InputMethodManager imm;

    /**
     * Number of cells and the cap on entered characters; 8 unless the psvLength attribute sets it.
     */
    private int maxLength;
    /**
     * Entered characters in order, one string each: a digit "0"–"9" or a letter "A"–"Z".
     */
    private ArrayList<String> digits;
    /**
     * Side of one square cell in pixels; it starts at 25 dp and onMeasure may replace it.
     */
    private int cellWidth;
    private RectF rect;

    /**
     * Corner radius of the frame, 5 dp; it is also taken twice off the width to give the
     * underline's full length.
     */
    private int radius;

    /**
     * Current underline length in pixels, driven by focusAnimator; 0 hides the underline.
     */
    private float focusLength;
    private ObjectAnimator focusAnimator;

    public FormEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    public FormEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    /**
     * 处理高，AT_MOST 时返回 -1，由 onMeasure 计算
     * @param heightMeasureSpec
     * @return
     */
    private int resolveHeight(int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        if (mode == MeasureSpec.AT_MOST) {
            return -1;
        } else {
            return size;
        }
    }

    /**
     * 初始化属性
     * @param attrs
     */
    private void initAttrs(AttributeSet attrs) {
        final float scale = getResources().getDisplayMetrics().density;

        this.setFocusable(true);//设置可获取焦点
        setFocusableInTouchMode(true);//设置触摸屏可获取焦点

        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        digits = new ArrayList<>();

        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.PswInputView);

            lineColor = ta.getColor(R.styleable.PswInputView_psvLineColor, 0xFFCCCCCC);
            textColor = ta.getColor(R.styleable.PswInputView_psvTextColor, 0xFF888888);

            maxLength = ta.getInt(R.styleable.PswInputView_psvLength, 8);

            ta.recycle();
        } else {
            lineColor = 0xFFCCCCCC;
            textColor = 0xFF888888;

            maxLength = 8;
        }

        // Example: at density 2 a cell is 50 px wide, so 8 cells want 400 px.
        cellWidth = (int) (25 * scale);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(2);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(lineColor);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeWidth(3);
        // Raw pixels, not scaled by density.
        textPaint.setTextSize(35);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);

        rect = new RectF();

        radius = (int) (5 * scale);

        focusLength = 0;

        setOnKeyListener(new FormKeyListener());
    }

    /**
     * 处理宽，AT_MOST 时返回 -1，由 onMeasure 计算
     * @param widthMeasureSpec
     * @return
     */
    private int resolveWidth(int widthMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        if (mode == MeasureSpec.AT_MOST) {
            return -1;
        } else {
            return size;
        }
    }

    /**
     * ObjectAnimator calls this through the property name "FocusLine", so the method must stay
     * public, with this name and its float parameter.
     */
    public void setFocusLine(float focusLength) {
        this.focusLength = focusLength;
        // Redraws on every animation frame so the underline follows the animated value.
        invalidate();
    }

    public String getText() {
        // An empty list gives "".
        StringBuffer text = new StringBuffer();
        for(int i = 0; i < digits.size(); i++) {
            text.append(digits.get(i));
        }
        return text.toString();
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Asks for a numeric keyboard; FormKeyListener still accepts letter key events.
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER;
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;
        // fullEditor false makes BaseInputConnection a dummy editor with no text buffer of its
        // own, so committed text is turned into key events for this view.
        return new FormInputConnection(this,false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Subtracting 2 keeps the 2 px stroke inside the view's bounds.
        int w = getWidth() - 2;
        int h = getHeight() - 2;

        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, radius, radius, linePaint);

        // maxLength - 1 dividers at multiples of cellWidth; 8 cells of 50 px give lines at x = 50
        // through 350.
        for (int i = 1; i < maxLength; i++) {
            canvas.drawLine(i * cellWidth, 0, i * cellWidth, h, linePaint);

        }
        for (int i = 0; i < digits.size(); i++) {
            // Character i goes at x = cellWidth * (i + 0.5), the cell's centre, with its baseline
            // at half the cell height; for cellWidth 50 the third character sits at x = 125,
            // baseline 25.
            canvas.drawText(digits.get(i), (float) (cellWidth * (i + 0.5)), cellWidth / 2, textPaint);
        }
        if (focusLength != 0) {
            // Centred on the bottom edge: with w = 398 and focusLength 380 it runs from x = 9 to
            // 389.
            canvas.drawLine((w - focusLength) / 2, h, (w + focusLength) / 2, h, textPaint);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Ending the old animation first jumps it to its final value, so the new one starts from a
        // settled focusLength.
        if (focusAnimator != null) {
            focusAnimator.end();
        }
        if (gainFocus) {
            // Grows to the view width minus both corner radii; OvershootInterpolator briefly
            // passes that length before settling.
            focusAnimator = ObjectAnimator.ofFloat(this, "FocusLine",
                    focusLength, getWidth() - radius * 2);
            imm.showSoftInput(this, InputMethodManager.SHOW_FORCED);
        } else {
            focusAnimator = ObjectAnimator.ofFloat(this, "FocusLine",
                    focusLength, 0);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        focusAnimator.setDuration(1000).setInterpolator(new OvershootInterpolator());
        focusAnimator.start();

    }

    /**
     * 测量
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specWidth = resolveWidth(widthMeasureSpec);
        int specHeight = resolveHeight(heightMeasureSpec);

        int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specSizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Example at density 2 with 8 cells: both dimensions AT_MOST give 400 × 50. An exact
        // height of 60 sets cellWidth to 60 and the width to 480. An exact width of 320 sets
        // cellWidth and the height to 40. With both exact, cellWidth keeps its 25 dp value.
        if (specWidth == -1) {
            if (specHeight == -1) {
                specWidth = cellWidth * maxLength;
                specHeight = cellWidth;
            } else {
                cellWidth = specHeight;
                specWidth = cellWidth * maxLength;
            }
        } else {
            if (specHeight == -1) {
                cellWidth = specWidth / maxLength;
                specHeight = cellWidth;
            }
        }

        // The result never exceeds the sizes the parent offered.
        setMeasuredDimension(Math.min(specWidth, specSizeWidth), Math.min(specHeight, specSizeHeight));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Gaining focus runs onFocusChanged, which starts the underline animation. Consuming
            // ACTION_DOWN makes the rest of the gesture come back to this view.
            requestFocus();
            imm.showSoftInput(this, InputMethodManager.SHOW_FORCED);
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
        }
    }

    class FormKeyListener implements OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Shift combinations are left unconsumed so other handlers can see them.
                if(event.isShiftPressed()) {
                    return false;
                }

                // Key codes 0–9 are consecutive, so KEYCODE_7 minus KEYCODE_0 gives "7". The key
                // is consumed even when all cells are full.
                if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                    if (digits.size() < maxLength) {
                        digits.add(""+ (keyCode- KeyEvent.KEYCODE_0));
                        invalidate();
                    }
                    return true;
                }

                if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
                    if (digits.size() < maxLength) {
                        // Letter codes are consecutive too: KEYCODE_C - KEYCODE_A + 'A' gives "C",
                        // always upper case.
                        digits.add(""+ (char)(keyCode- KeyEvent.KEYCODE_A+'A'));
                        invalidate();
                    }
                    return true;
                }

                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (!digits.isEmpty()) {
                        // Only the last character is removed; a delete on an empty list is still
                        // consumed.
                        digits.remove(digits.size() - 1);
                        invalidate();
                    }
                    return true;
                }

                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Enter is consumed and does nothing.
                    return true;
                }
            }
            // Key-up events and all other keys fall through to default handling.
            return false;
        }
    }

    class FormInputConnection extends BaseInputConnection {

        public FormInputConnection(View targetView, boolean fullEditor) {
            super(targetView, fullEditor);
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            return super.commitText(text, newCursorPosition);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // A single backspace from the keyboard becomes a DEL down/up pair, which
            // FormKeyListener turns into removing the last character. The result is true only if
            // both events were sent.
            if (beforeLength == 1 && afterLength == 0) {
                return super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }
}
