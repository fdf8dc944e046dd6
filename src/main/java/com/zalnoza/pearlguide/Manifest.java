package com.zalnoza.pearlguide;

/** 
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Permission name scoped to this app's package.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.zalnoza.pearlguide.permission.C2D_MESSAGE";
    }
}
