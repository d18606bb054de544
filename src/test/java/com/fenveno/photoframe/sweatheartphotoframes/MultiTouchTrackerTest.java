/*
 * Feeds synthetic MotionEvents to one MultiTouchTracker and checks which pointer ids it reports as
 * down. It also checks the vector between two pointers at their start and now, and each pointer's
 * displacement, which reads as start minus current position. touch() numbers an event's pointers
 * from the shared firstId field, so a test that lifts the first pointer must raise firstId before
 * sending events that carry only the rest. The last test checks the Vec2 helpers on their own.
 */
package com.fenveno.photoframe.sweatheartphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiTouchTrackerTest {

    /**
     * Pointer index 1 placed in the action's index bits; OR-ing it with POINTER_DOWN or POINTER_UP
     * marks the second pointer as the one that changed, while a bare POINTER_UP names index 0.
     */
    private static final int SECOND = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

    private final MultiTouchTracker tracker = new MultiTouchTracker(2);
    private int firstId = 0;

    /** Sends one event whose pointers (ids firstId, firstId + 1, ...) stand at the given x, y pairs. */
    private void touch(int action, float... xy) {
        // An odd count of numbers drops the last one, because the division truncates.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = firstId + i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        MotionEvent event = MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        tracker.onTouchEvent(event);
        // The event goes back to the pool right after delivery, so the tracker has to copy what it
        // needs rather than keep the event.
        event.recycle();
    }

    private static void assertVec(float x, float y, Vec2 v) {
        assertEquals(x, v.getX(), 1e-5f);
        assertEquals(y, v.getY(), 1e-5f);
    }

    @Test
    public void tracksPointersFromDownToUp() {
        touch(MotionEvent.ACTION_DOWN, 0, 0);
        assertTrue(tracker.isPointerDown(0));
        assertFalse(tracker.isPointerDown(1));
        assertFalse(tracker.isPointerDown(5));
        assertEquals(1, tracker.getActivePointerCount());
        assertVec(0, 0, tracker.getPointerDisplacement(0));

        touch(MotionEvent.ACTION_POINTER_DOWN | SECOND, 0, 0, 100, 10);
        assertEquals(2, tracker.getActivePointerCount());
        assertVec(100, 10, tracker.getStartDelta(0, 1));

        touch(MotionEvent.ACTION_MOVE, 0, 0, 300, 10);
        assertVec(300, 10, tracker.getCurrentDelta(0, 1));
        // Start (100, 10) minus current (300, 10) gives (-200, 0): the displacement points from
        // where the pointer is back to where it began.
        assertVec(-200, 0, tracker.getPointerDisplacement(1));
        touch(MotionEvent.ACTION_MOVE, 0, 0, 350, 10);
        // -250 and not -50: 100 - 350 shows the start is still 100 after a further step of only
        // 50.
        assertVec(-250, 0, tracker.getPointerDisplacement(1));

        touch(MotionEvent.ACTION_POINTER_UP | SECOND, 0, 0, 350, 10);
        assertFalse(tracker.isPointerDown(1));
        assertEquals(1, tracker.getActivePointerCount());
        // Once id 1 has lifted, asking for it throws instead of giving a stale vector.
        assertThrows(RuntimeException.class, () -> tracker.getStartDelta(0, 1));
        assertThrows(RuntimeException.class, () -> tracker.getCurrentDelta(0, 1));

        touch(MotionEvent.ACTION_UP, 0, 0);
        assertEquals(0, tracker.getActivePointerCount());
    }

    @Test
    public void afterTheFirstOfTwoPointersLiftsTheSecondIsTrackedUnderItsIdUntilItLifts() {
        touch(MotionEvent.ACTION_DOWN, 0, 0);
        touch(MotionEvent.ACTION_POINTER_DOWN | SECOND, 0, 0, 100, 0);
        // No index bits, so index 0, the pointer with id 0, is the one that lifts.
        touch(MotionEvent.ACTION_POINTER_UP, 0, 0, 100, 0);
        firstId = 1;
        touch(MotionEvent.ACTION_MOVE, 300, 0);
        assertFalse(tracker.isPointerDown(0));
        assertTrue(tracker.isPointerDown(1));
        assertVec(-200, 0, tracker.getPointerDisplacement(1));
        touch(MotionEvent.ACTION_UP, 300, 0);
        assertEquals(0, tracker.getActivePointerCount());
    }

    @Test
    public void startFollowsMovesUnder64Pixels() {
        touch(MotionEvent.ACTION_DOWN, 0, 0);
        touch(MotionEvent.ACTION_POINTER_DOWN | SECOND, 0, 0, 100, 0);
        // Pointer 0 moves 63 (its start follows), pointer 1 moves 64 (its start stays).
        touch(MotionEvent.ACTION_MOVE, 63, 0, 164, 0);
        // Pointer 1's start stays at 100 while pointer 0's start follows to 63, so the start delta
        // is 100 - 63 = 37.
        assertVec(37, 0, tracker.getStartDelta(0, 1));
    }

    @Test
    public void vec2Helpers() {
        assertVec(3, 2, Vec2.difference(new Vec2(5, 3), new Vec2(2, 1)));
        // A zero vector comes back as zero rather than being divided by its length of 0.
        assertVec(0, 0, Vec2.normalized(new Vec2()));
        assertVec(0.6f, 0.8f, Vec2.normalized(new Vec2(3, 4)));
        // The angle ignores length: (0, 2) is not a unit vector, yet the result is pi/2.
        assertEquals(Math.PI / 2, Vec2.angleBetween(new Vec2(1, 0), new Vec2(0, 2)), 1e-5);
    }
}
