/*
 * Mutable 2D float vector. The static helpers build new vectors and leave their arguments
 * unchanged, while add and both set methods change this vector and return it for chaining.
 */
package com.ellaza.map;

import java.util.Locale;

public final class Vector2DF {
    public float x;

	public float y;

    public static Vector2DF subtract( final Vector2DF aVector,
            final Vector2DF pVector ) {
        final Vector2DF result = new Vector2DF( aVector.x - pVector.x,
                aVector.y - pVector.y);
        return result;
    }

	public static float getDistance( final Vector2DF aVector,
            final Vector2DF pVector ) {
        return subtract(aVector, pVector).getLength();
    }

    public static Vector2DF getNormalized(final Vector2DF vector) {
        float vectorLength = vector.getLength();
        // A zero-length vector normalises to (0, 0) instead of dividing by zero.
        if (vectorLength == 0) {
            return new Vector2DF();
        } else {
            return new Vector2DF(vector.x / vectorLength, vector.y / vectorLength);
        }
    }

    public static float getSignedAngleBetween(final Vector2DF aVector,
            final Vector2DF pVector) {
        final Vector2DF normalizedAVector = getNormalized(aVector);
        final Vector2DF normalizedPVector = getNormalized(pVector);
        // Angle of p minus angle of a in radians, not wrapped, so the result lies in (-2π, 2π): a
        // = (1, 0), p = (0, 1) gives π/2, while a = (0, -1), p = (-1, 0) gives π - (-π/2) = 3π/2.
        // A zero vector counts as angle 0.
        return (float) (Math.atan2(normalizedPVector.y, normalizedPVector.x) - Math.atan2(
                normalizedAVector.y, normalizedAVector.x));
    }

    public Vector2DF() {
        this.x = 0;
        this.y = 0;
    }

    public Vector2DF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vector2DF(Vector2DF point ) {
        this.x = point.getX();
        this.y = point.getY();
    }

    public Vector2DF add(Vector2DF vector) {
        this.x += vector.getX();
        this.y += vector.getY();
        return this;
    }

    public float getLength() {
        return (float) Math.sqrt(x * x + y * y);
    }


    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
    
    public Vector2DF set(Vector2DF point) {
        this.x = point.getX();
        this.y = point.getY();

        return this;
    }
    
    public String toString() {
        // Formats with the default locale, so the decimal separator can be a comma.
        return String.format(Locale.getDefault(), "Vector2DF (%.4f, %.4f)",
                this.x, this.y);
    }

	public Vector2DF set( float x, float y ) {
		this.x = x;
		this.y = y;

		return this;
	}
}
