/*
 * Exposes one permission name as a string constant in a nested class.
 */
package com.dorrotro.apcalculus;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.dorrotro.apcalculus.permission.C2D_MESSAGE";
    }
}
