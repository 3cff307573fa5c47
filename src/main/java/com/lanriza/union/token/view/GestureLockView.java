/*
 * A 3 × 3 pattern lock. onLayout places nine GesturePoint cells once, and touch down and move mark
 * the cells under the finger and append their indices to selected in order. Touch up turns
 * touchEnabled off, joins the indices into a string such as "048", asks the listener to verify it,
 * and schedules a GestureResetTask one second later. onDraw colours each circle from its selected
 * flag, verified and touchEnabled. drawLines then joins the selected cells and, during a gesture,
 * trails a line to the finger.
 */
package com.lanriza.union.token.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/** <pre>
 *     desc  : 手势密码
 * </pre>
 */
public class GestureLockView extends View {

    private GestureFinishListener listener;
    /**
     * Result of the last verify call. It starts true, so selected cells show error colours only
     * after a rejected pattern.
     */
    private boolean verified = true;

    /**
     * Last touch position in view pixels; drawLines aims the trailing line at it.
     */
    int touchX, touchY;
    Timer timer;
    /**
     * True while a gesture may start or continue. ACTION_UP sets it false, which stops touch
     * handling, hides the trailing line and allows the error colours.
     */
    boolean touchEnabled = true;
    Path path = new Path();
    /**
     * Cell indices in the order they were entered; a cell appears at most once.
     */
    List<Integer> selected = new ArrayList<Integer>();
    /**
     * Null until the first layout with a non-zero size. onDraw and onTouchEvent index it directly,
     * so they rely on that layout having happened.
     */
    GesturePoint[] cells;
    private final int colorNormal = Color.rgb(18,142, 232);
    private final int colorInner = Color.rgb(250, 250, 250);
    private final int colorSelected = Color.rgb(34, 178, 246);
    private final int colorSelectedInner = Color.rgb(52, 158, 235);
    private final int colorLine = Color.argb(255, 34, 178, 246);
    private final int colorError = Color.argb(255, 253, 81, 91);
    private final int colorErrorInner = Color.rgb(253, 81, 91);

    private Paint outlinePaint;
    private Paint fillPaint;
    private Paint linePaint;

    public GestureLockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public GestureLockView(Context context) {
        super(context);
        initPaints();
    }

    private void drawLines(Canvas canvas) {
        // The path is rebuilt from scratch on every draw.
        path.reset();
        if (selected.size() > 0) {
            int firstIndex = selected.get(0);
            float lastX = cells[firstIndex].getX(), lastY = cells[firstIndex]
                    .getY();
            float presetDiffX, presetDiffY;
            path.moveTo(cells[firstIndex].getX(), cells[firstIndex].getY());
            for (int i = 0; i < selected.size() - 1; i++) {
                int fromIndex = selected.get(i);
                int index = selected.get(i + 1);
                float prex = cells[fromIndex].getX(), prey = cells[fromIndex]
                        .getY();
                float tox = cells[index].getX(), toy = cells[index].getY();
                presetDiffX = 0;
                presetDiffY = 0;
                // Each segment is pulled in by the cell radius at both ends so it starts and stops
                // at the circle edges: from x = 100 to x = 300 with radius 50 it runs from 150 to
                // 250.
                if (tox - prex != 0)
                    presetDiffX = (cells[fromIndex].getRadius()
                            * ((tox - prex) / (Math.abs(tox - prex))));
                if (toy - prey != 0)
                    presetDiffY = (cells[fromIndex].getRadius()
                            * ((toy - prey) / (Math.abs(toy - prey))));
                // diagonal: split the radius offset across both axes
                if (tox - prex != 0 && toy - prey != 0) {
                    // With radius 50 each axis moves by about 35.36 instead of 50.
                    presetDiffX = (float) ((cells[fromIndex].getRadius()
                            * ((tox - prex) / (Math.abs(tox - prex)))) / (Math
                            .sqrt(2.0)));
                    presetDiffY = (float) ((cells[fromIndex].getRadius()
                            * ((toy - prey) / (Math.abs(toy - prey)))) / (Math
                            .sqrt(2.0)));
                }
                path.moveTo(prex + presetDiffX, prey + presetDiffY);
                path.lineTo(tox - presetDiffX, toy - presetDiffY);
            }
            int lastIndex = selected.get(selected.size() - 1);
            lastX = cells[lastIndex].getX();
            lastY = cells[lastIndex].getY();
            // Only while the finger is still down does a line run from the last cell to the touch
            // point.
            if (touchEnabled) {
                float cos, sin, diffX, diffY, touchRadius;
                touchRadius = cells[lastIndex].getRadius();
                // The angle from the cell centre to the touch is taken on absolute distances, and
                // signum restores its direction. This puts the line's start on the circle edge
                // facing the finger; a touch straight to the right gives diffX = radius and diffY
                // = 0.
                sin = (float) (Math.sin(Math.atan2(
                        Math.abs(touchY - lastY),
                        Math.abs(touchX - lastX))) * touchRadius
                        * Math.signum(touchY - lastY));
                cos = (float) (Math.cos(Math.atan2(
                        Math.abs(touchY - lastY),
                        Math.abs(touchX - lastX))) * touchRadius
                        * Math.signum(touchX - lastX));
                diffX = cos;
                diffY = sin;
                // No trailing line is drawn while the finger is still inside the last cell.
                if (!cells[lastIndex].isInside(touchX, touchY)) {
                    path.moveTo(cells[lastIndex].getX() + diffX, cells[lastIndex].getY()
                            + diffY);
                    path.lineTo(touchX, touchY);
                }
            }
            canvas.drawPath(path, linePaint);
        }
    }

    public void initPaints() {
        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStrokeWidth(2);
        outlinePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < cells.length; i++) {
            if (cells[i].isSelected()) {
                outlinePaint.setColor(colorSelected);
                fillPaint.setColor(colorSelectedInner);
                linePaint.setColor(colorLine);
                // Error colours apply only after release, with touchEnabled false, and a rejected
                // pattern.
                if (!verified && !touchEnabled) {
                    outlinePaint.setColor(colorError);
                    fillPaint.setColor(colorErrorInner);
                    linePaint.setColor(colorError);
                }
            } else {
                outlinePaint.setColor(colorNormal);
                fillPaint.setColor(colorInner);
                linePaint.setColor(colorLine);
            }
            canvas.drawCircle(cells[i].getX(), cells[i].getY(), cells[i].getRadius(), outlinePaint);
            // The inner dot is a third of the cell radius.
            canvas.drawCircle(cells[i].getX(), cells[i].getY(), cells[i].getRadius() / 3, fillPaint);
        }
        drawLines(canvas);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Example: a 600 × 900 view gives cellRadius 100 and leftMargin 0, so centres fall at 100,
        // 300 and 500 on each axis, with circles of radius 50.
        int cellRadius = (getHeight() > getWidth() ? getWidth() : getHeight()) / 6;
        int leftMargin = (getWidth() - cellRadius * 3 * 2) / 2;
        // Cells are built only once; later size changes keep the first positions.
        if (cells == null && cellRadius > 0) {
            cells = new GesturePoint[9];
            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 3; col++) {
                    // Indices run 0–8 left to right, then top to bottom.
                    int index = (row * 3 + col);
                    GesturePoint cell = new GesturePoint();
                    cell.setIndex(index);
                    cell.setX(leftMargin + (2 * col + 1) * cellRadius);
                    cell.setY((2 * row + 1) * cellRadius);
                    cell.setRadius(cellRadius * 0.5f);
                    cells[index] = cell;
                }
            }
        }
    }

    /**
     * 触摸事件
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once touchEnabled is false, every touch is consumed and ignored.
        if (touchEnabled) {
            switch (event.getAction()) {
                // No break here: ACTION_DOWN falls through into ACTION_MOVE so the down point can
                // select a cell.
                case MotionEvent.ACTION_DOWN:
                    if (listener != null) {
                        listener.onGestureStart();
                    }
                case MotionEvent.ACTION_MOVE:
                    touchEnabled = true;
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    // Only the first cell containing the point is taken, and re-entering a
                    // selected cell adds no second index.
                    for (int i = 0; i < cells.length; i++) {
                        if (cells[i].isInside(touchX, touchY)) {
                            cells[i].setSelected(true);
                            if (!selected.contains(cells[i].getIndex())) {
                                selected.add(cells[i].getIndex());
                            }
                            break;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    touchEnabled = false;
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    // Indices are joined without separators, so the path through cells 0, 4 and 8
                    // gives "048".
                    StringBuffer result = new StringBuffer();
                    for (int i = 0; i < selected.size(); i++) {
                        result.append(selected.get(i));
                    }
                    if (listener != null) {
                        // Without a listener, verified keeps its previous value.
                        verified = listener.verify(result.toString());
                    }
                    timer = new Timer();
                    // The task receives this view and runs after 1000 ms on the Timer's own thread
                    // rather than the UI thread.
                    timer.schedule(new GestureResetTask(this), 1000); // reset state
                    break;
                default:
                    break;
            }
            invalidate();
        }
        return true;
    }

    public void setOnGestureFinishListener(GestureFinishListener gestureFinishListener) {
        this.listener = gestureFinishListener;
    }

    /**
     * onGestureStart fires on each accepted touch down. verify gets the joined index string, and
     * its return value decides the error colouring.
     */
    public interface GestureFinishListener {
        public boolean verify(String password);
        public void onGestureStart();
    }

}
