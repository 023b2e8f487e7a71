/*
 * Declares a listener with two callbacks: one takes x, y and z float readings, the other a single
 * float force.
 */
package com.app.weavy.interfaces;

public interface AccelerometerListener {
    public void onAccelerationChanged(float x, float y, float z);
    public void onShake(float force);
}
