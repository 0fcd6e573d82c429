/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant.
 */
package com.bridatro.fill;

// for C2DM permission
public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.bridatro.fill.permission.C2D_MESSAGE";
    }
}
