/*
 * Splits a numeric entry across a row of boxes, by default three boxes of four digits, with a
 * weighted image separator between neighbors. segments mirrors each box's text, and cursorPosition
 * counts characters across the whole entry as box index times four plus the place within the box.
 * setText and setBoxText write to a box with its CustomTextWatcher detached, update segments and
 * cursorPosition, then call focusCurrentBox to move focus and the soft keyboard to the box being
 * filled. Delete presses go through onKey, which removes the character before cursorPosition.
 * segments and watchers hold three entries, so boxCount must not exceed three.
 */
package com.lanriza.union.token.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanriza.union.token.R;
import com.lanriza.union.util.StringUtils;

import java.util.ArrayList;

public class CustomEditView extends LinearLayout implements View.OnKeyListener {
    private int boxLength;
    private ArrayList<EditText> boxes;
    private TextWatcher[] watchers;
    private Drawable boxBackground;
    private int boxCount;
    private Context context;
    /**
     * Text of each box, joined by getText.
     */
    String[] segments = {"", "", ""};
    int cursorPosition;

    public CustomEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.customEditView);
        // Three boxes of four characters apply when the attributes are absent.
        boxCount = typedArray.getInteger(R.styleable.customEditView_cevBoxCount, 3);
        boxLength = typedArray.getInteger(R.styleable.customEditView_cevBoxLength, 4);
        boxBackground = typedArray.getDrawable(R.styleable.customEditView_cevBoxBackground);
        typedArray.recycle();
        boxes = new ArrayList<>();
        // One watcher per box, kept so that programmatic edits can detach it.
        watchers = new TextWatcher[3];
        this.buildBoxes();
    }

    final void focusCurrentBox() {
        // The first of the first two boxes with room gets focus. The third box takes it when the
        // first two are full and its own text is at most boxLength long. The caret goes to
        // cursorPosition less four per earlier box, so cursorPosition 6 puts it at 2 in the second
        // box.
        for (int i = 0; i < boxCount; i++) {
            if (i < 2 && segments[i].length() < boxLength) {
                EditText currentBox = boxes.get(i);
                currentBox.requestFocus();
                currentBox.setSelection(cursorPosition - i * 4);
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(currentBox, 0);
                break;
            } else if (i == 2 && segments[i].length() <= boxLength) {
                EditText currentBox = boxes.get(i);
                currentBox.requestFocus();
                currentBox.setSelection(cursorPosition - i * 4);
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(currentBox, 0);
                break;
            }
        }
    }

    final void setBoxText(EditText box, String text) {
        // box must be one of boxes; its index picks the watcher, the segment and the new cursor.
        // Example: writing 56 into the second box sets segments[1] to 56 and cursorPosition to 6.
        box.removeTextChangedListener(watchers[boxes.indexOf(box)]);
        box.setText(text);
        int pos = boxes.indexOf(box);
        segments[pos] = text;
        cursorPosition = pos * 4 + text.length();
        // Re-attaches the box's watcher, removed above so that this programmatic edit does not
        // reach CustomTextWatcher.
        box.addTextChangedListener(watchers[pos]);
        this.focusCurrentBox();
    }

    private void buildBoxes() {
        for (int i = 0; i < boxCount; i++) {
            if (i != 0) {//若不是第一个子视图，就创建分隔符
                ImageView separator = new ImageView(this.getContext());
                LayoutParams separatorParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                separatorParams.weight = 1;
                separatorParams.leftMargin = 0;
                separatorParams.gravity = Gravity.CENTER;

                separator.setLayoutParams(separatorParams);
                separator.setImageResource(R.mipmap.gradient);
                separator.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                this.addView(separator);
            }
            // Each box holds up to boxLength number characters on one line, with weight 3 against
            // the separators' weight 1.
            EditText box = new EditText(this.getContext());
            LayoutParams params = new LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 3;
            params.gravity = Gravity.CENTER;
            box.setPadding(0, 0, 0, -3);
            box.setSingleLine();
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(boxLength)});
            box.setLayoutParams(params);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            box.setBackground(boxBackground);
            box.setTextSize(18);
            box.setFocusable(true);

            boxes.add(box);

            // watchers[i] follows the box order, so setBoxText can find a box's watcher by index.
            watchers[i] = new CustomTextWatcher(this, box);
            box.addTextChangedListener(watchers[i]);
            // This view handles keys for every box, and each box's touch listener is given this
            // view.
            box.setOnKeyListener(this);
            box.setOnTouchListener(new EditViewTouchListener(this));
            this.addView(box);
        }
    }

    public String getText() {
        // Joins exactly three segments.
        return segments[0] + segments[1] + segments[2];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Consumes delete presses only; other keys reach the boxes' own key handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DEL:
                    // At the start of the entry nothing is deleted, but the press is still
                    // consumed.
                    if (cursorPosition == 0) {
                        return true;
                    }
                    // At a multiple of four the cursor sits past a box's end, so index 3, the
                    // fourth character, of the previous box is removed: cursorPosition 4 trims the
                    // first box. Otherwise the character just before the caret in the current box
                    // goes: cursorPosition 6 removes index 1 of the second box. setBoxText then
                    // rewrites that box and sets cursorPosition from the shortened text.
                    int adjacentPosition = cursorPosition / 4;
                    if (cursorPosition % 4 == 0) {
                        boxes.get(adjacentPosition - 1).removeTextChangedListener(watchers[adjacentPosition - 1]);
                        segments[adjacentPosition - 1] = StringUtils.removeCharAt(segments[adjacentPosition - 1], 3);
                        this.setBoxText(boxes.get(adjacentPosition - 1), segments[adjacentPosition - 1]);
                    } else {
                        boxes.get(adjacentPosition).removeTextChangedListener(watchers[adjacentPosition]);
                        segments[adjacentPosition] = StringUtils.removeCharAt(segments[adjacentPosition], cursorPosition % 4 - 1);
                        this.setBoxText(boxes.get(adjacentPosition), segments[adjacentPosition]);
                    }
                    return true;
            }
            return false;
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return super.onTouchEvent(e);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Focus is first sent to the box being filled; the layout's own request runs after.
        this.focusCurrentBox();
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    // 设置文本，每 4 个字符分配到一个输入框
    public void setText(String text) {
        // Splits into four-character chunks, so 1234567890 gives 1234, 5678 and 90. Eight or fewer
        // characters fill only the first two boxes; boxes past the last chunk are emptied first.
        // cursorPosition ends as the last setBoxText call sets it.
        for (int i = 0; i < boxCount; i++) {
            // Watchers are detached while clearing so the emptying edits do not reach them.
            boxes.get(i).removeTextChangedListener(watchers[i]);
            boxes.get(i).setText("");
            segments[i] = "";
            boxes.get(i).addTextChangedListener(watchers[i]);
        }
        cursorPosition = text.length();
        EditText currentBox;
        String subText;
        // More than eight characters fill the first two boxes and put the rest in the third; five
        // to eight fill the first box and put the rest in the second; four or fewer go in the
        // first.
        if (text.length() > 8) {
            this.setBoxText(boxes.get(0), text.substring(0, 4));
            this.setBoxText(boxes.get(1), text.substring(4, 8));
            currentBox = boxes.get(2);
            subText = text.substring(8, text.length());
        } else if (text.length() > 4) {
            this.setBoxText(boxes.get(0), text.substring(0, 4));
            currentBox = boxes.get(1);
            subText = text.substring(4, text.length());
        } else {
            currentBox = boxes.get(0);
            subText = text.substring(0, text.length());
        }
        this.setBoxText(currentBox, subText);
        this.focusCurrentBox();
    }
}
