/*
 * Holds the app-scoped C2D_MESSAGE permission name as a constant.
 */
package com.zalvaro.baitekash;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.zalvaro.baitekash.permission.C2D_MESSAGE";
    }
}
