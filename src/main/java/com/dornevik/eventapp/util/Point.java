package com.dornevik.eventapp.util;

/**
 * A screen position, e.g. where a drag started.
 */
public class Point {
    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * The offset from this point to (x, y).
     */
    public Point diff(float x, float y) {
        return new Point(x - this.x, y - this.y);
    }
}
