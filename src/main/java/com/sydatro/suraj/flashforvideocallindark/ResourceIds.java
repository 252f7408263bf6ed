/*
 * Holds a fixed array of three integer resource identifiers.
 */
package com.sydatro.suraj.flashforvideocallindark;

public final class ResourceIds {

    public static final int[] ids = { 2130903421, 2130903708, 2130903734 };
}
