package com.cybelor.enterprise.dbn.mibelle.balea;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "de.dm.baleaschoenheitsprogramm";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "playStore";
    public static final int VERSION_CODE = 153;
    public static final String VERSION_NAME = "1.0.0";
}
