package com.taltalor;

/**
 * Holds the push-message permission name as a string constant.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.taltalor.pushnotifications.permission.C2D_MESSAGE";
    }
}
