/*
 * Holds one node of a gesture pattern: its pixel centre, hit radius, optional index and selection
 * flag, with a hit test against a touch point.
 */
package com.lanriza.union.token.view;

public class GesturePoint {
    private int x;
    private int y;
    private float radius;
    private Integer index;
    private boolean selected;

    public Integer getIndex() {
        return index;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The hit test needs a Euclidean distance strictly below the radius. For centre (100,100) and
     * radius 50, the point (130,140) is exactly 50 away and counts as outside.
     */
    public boolean isInside(int x, int y) {
        return Math.sqrt((x - this.x)*(x - this.x)+(y - this.y)*(y - this.y)) < this.radius;
    }

    public int getX() {
        return x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getY() {
        return y;
    }

    public float getRadius() {
        return radius;
    }

    public boolean isSelected() {
        return selected;
    }
}
