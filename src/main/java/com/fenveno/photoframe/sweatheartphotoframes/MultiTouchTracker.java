/*
 * Tracks up to maxPointers touch pointers by pointer id, keeping a start point and a current point
 * per slot, both fed from onTouchEvent. A slot counts as down while its start point is set.
 * Displacement and pairwise deltas are derived from the two arrays. Because a start point snaps to
 * the pointer whenever one event lands within 64 units of it, displacement builds only after a
 * single-event jump of 64 or more.
 */
package com.fenveno.photoframe.sweatheartphotoframes;

import android.view.MotionEvent;

public class MultiTouchTracker
{
    private final int maxPointers;
    private final Vec2[] startPoints;
    private final Vec2[] currentPoints;

    public MultiTouchTracker(int maxPointers)
    {
        this.maxPointers = maxPointers;
        this.startPoints = new Vec2[maxPointers];
        this.currentPoints = new Vec2[maxPointers];
    }

    public boolean isPointerDown(int index)
    {
        // Ids at or beyond maxPointers always report not down.
        return index < this.maxPointers && this.startPoints[index] != null;
    }

    /**
     * Returns start minus current, so the vector points back toward the start. Example: start
     * (100,100) and current (180,100) give (-80,0). A slot with no current point gives a zero
     * vector, as does a pointer that is not down.
     */
    public Vec2 getPointerDisplacement(int index)
    {
        if (this.isPointerDown(index)) {
            Vec2 endPoint = this.currentPoints[index] != null ? this.currentPoints[index] : this.startPoints[index];
            return Vec2.difference(this.startPoints[index], endPoint);
        }

        return new Vec2();
    }

    public int getActivePointerCount()
    {
        int count = 0;

        for (Vec2 point : this.startPoints) {
            if (point != null) {
                count++;
            }
        }

        return count;
    }

    /**
     * Returns v2 minus v1 and throws on a null input, so both slots must be down.
     */
    private static Vec2 reverseDifference(Vec2 v1, Vec2 v2)
    {
        if (v1 == null || v2 == null) {
            throw new RuntimeException("can't do this on nulls");
        }

        return Vec2.difference(v2, v1);
    }

    /**
     * Gives the start point of index2 minus that of index1. It throws when either slot is empty.
     */
    public Vec2 getStartDelta(int index1, int index2)
    {
        return reverseDifference(this.startPoints[index1], this.startPoints[index2]);
    }

    /**
     * Start and current points are never mixed: if either current point is missing, both start
     * points are used.
     */
    public Vec2 getCurrentDelta(int index1, int index2)
    {
        if (this.currentPoints[index1] != null && this.currentPoints[index2] != null) {
            return reverseDifference(this.currentPoints[index1], this.currentPoints[index2]);
        }

        return reverseDifference(this.startPoints[index1], this.startPoints[index2]);
    }

    public void onTouchEvent(MotionEvent event)
    {
        int eventAction = event.getAction();
        // For pointer up events, the bits above 8 carry the pointer index; the slot to clear is
        // that pointer's id.
        int originalPointerIndex = eventAction >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

        switch (eventAction & MotionEvent.ACTION_MASK)
        {
            // ACTION_UP carries index 0 in its action bits, so it clears the slot of the first
            // pointer in the event.
            case MotionEvent.ACTION_UP:
                // fall through.
            case MotionEvent.ACTION_POINTER_UP:
                int liftedPointerId = event.getPointerId(originalPointerIndex);
                // Pointers with ids at or beyond maxPointers have no slot and are ignored.
                if (liftedPointerId < this.maxPointers) {
                    this.currentPoints[liftedPointerId] = null;
                    this.startPoints[liftedPointerId] = null;
                }

                break;

            default:
                // Slots from event.getPointerCount() upward are cleared on every non-up event
                // unless a pointer of the event has that id.
                for (int index = 0; index < this.maxPointers; ++index) {
                    if (index < event.getPointerCount()) {
                        int pointerId = event.getPointerId(index);

                        Vec2 point = new Vec2(event.getX(index), event.getY(index));

                        if (pointerId < this.maxPointers) {
                            if (this.startPoints[pointerId] == null) {
                                this.startPoints[pointerId] = point;
                            } else if (this.currentPoints[pointerId] != null) {
                                // The stored current point is updated in place rather than
                                // replaced.
                                this.currentPoints[pointerId].copyFrom(point);
                            } else {
                                this.currentPoints[pointerId] = new Vec2(point);
                            }

                            // for small moves the start point follows the pointer
                            Vec2 relativeEvent = Vec2.difference(this.startPoints[pointerId], point);

                            // The threshold is 64 units in the event's coordinate space.
                            if (relativeEvent.length() < 16.0f * 4.0f) {
                                this.startPoints[pointerId].copyFrom(point);
                            }
                        }
                    } else if (event.findPointerIndex(index) < 0) {
                        this.startPoints[index] = null;
                        this.currentPoints[index] = null;
                    }
                }
        }
    }
}
