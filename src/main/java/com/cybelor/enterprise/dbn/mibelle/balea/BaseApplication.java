package com.cybelor.enterprise.dbn.mibelle.balea;

import android.app.Application;

/**
 * Base Application class; adds nothing in this build.
 */
public abstract class BaseApplication extends Application {
}
