/*
 * Holds the app's C2D_MESSAGE permission name as a compile-time constant.
 */
package com.cybelor.enterprise.dbn.mibelle.balea;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "de.dm.baleaschoenheitsprogramm.permission.C2D_MESSAGE";
    }
}
