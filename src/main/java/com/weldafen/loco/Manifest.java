package com.weldafen.loco;

public final class Manifest {
    public static final class permission {
        /**
         * Both names are prefixed by the package name com.weldafen.loco.
         */
        public static final String C2D_MESSAGE="com.weldafen.loco.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.weldafen.loco.permission.MAPS_RECEIVE";
    }
}
