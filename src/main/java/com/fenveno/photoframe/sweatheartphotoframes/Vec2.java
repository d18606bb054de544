/*
 * Mutable 2D float vector. copyFrom, set and add change the receiver and return it for chaining,
 * while difference, normalized and angleBetween build new instances and leave their inputs
 * unchanged. MultiTouchTracker relies on copyFrom to update stored points in place.
 */
package com.fenveno.photoframe.sweatheartphotoframes;

public class Vec2
{
    private float x = 0;
    private float y = 0;

    public Vec2()
    {

    }

    public Vec2(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    public Vec2(Vec2 other)
    {
        this.x = other.x;
        this.y = other.y;
    }

    public Vec2 copyFrom(Vec2 other)
    {
        this.x = other.getX();
        this.y = other.getY();

        return this;
    }

    public Vec2 set(float x, float y)
    {
        this.x = x;
        this.y = y;

        return this;
    }

    public Vec2 add(Vec2 other)
    {
        this.x += other.getX();
        this.y += other.getY();

        return this;
    }

    public float length()
    {
        return (float) Math.sqrt((this.x * this.x) + (this.y * this.y));
    }

    public float getX()
    {
        return this.x;
    }

    public float getY()
    {
        return this.y;
    }

    @Override
    public String toString()
    {
        return String.format("(%.4f, %.4f)", this.x, this.y);
    }

    public static Vec2 difference(Vec2 v1, Vec2 v2)
    {
        // v1 minus v2, for example (5,3) minus (2,1) gives (3,2).
        return new Vec2(v1.x - v2.x, v1.y - v2.y);
    }

    public static Vec2 normalized(Vec2 v)
    {
        float length = v.length();

        // A zero-length vector normalizes to the zero vector instead of dividing by zero.
        if (length == 0) {
            return new Vec2();
        }

        return new Vec2(v.x / length, v.y / length);
    }

    public static float angleBetween(Vec2 v1, Vec2 v2)
    {
        Vec2 a = Vec2.normalized(v1);
        Vec2 b = Vec2.normalized(v2);

        // Radians from v1's direction to v2's, not wrapped, so the result can fall anywhere in
        // (-2π, 2π]. Example: v1 = (1,0) and v2 = (0,1) give π/2.
        return (float) (Math.atan2(b.y, b.x) - Math.atan2(a.y, a.x));
    }
}
