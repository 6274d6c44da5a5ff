/*
 * Immutable holder of one int failure type, set in the constructor and read back through getType.
 */
package com.ice.debug;

/**
 * Failure marker returned by ICEReflect.reflect: 1 class not found, 2 no such method, 3 bad
 * arguments or access, 4 the target method threw.
 */
public class ICEReflectResult {
    private final int type;

    public ICEReflectResult(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
