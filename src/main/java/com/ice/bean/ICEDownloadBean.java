/*
 * Holds the progress figures of a download as floats (speed, currentSize and maxSize) on top of
 * ICEBaseBean. It has plain getters and setters and does no checks or conversions.
 */
package com.ice.bean;

public class ICEDownloadBean extends ICEBaseBean {
    private float speed;
    private float currentSize;
    private float maxSize;

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(float currentSize) {
        this.currentSize = currentSize;
    }

    public float getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(float maxSize) {
        this.maxSize = maxSize;
    }
}
