package com.lorroria.esaf2013;

/**
 * Holds the app-specific permission name for push messages.
 */
public final class Manifest {
    public static final class permission {
        /**
         * permission which allow to register the Android device to receive push messages 
         */
        public static final String C2D_MESSAGE = "com.lorroria.esaf2013.permission.C2D_MESSAGE";
    }
}
