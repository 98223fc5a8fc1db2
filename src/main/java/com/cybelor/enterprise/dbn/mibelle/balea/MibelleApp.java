package com.cybelor.enterprise.dbn.mibelle.balea;

/**
 * Application class of this app, between the plain base and the analytics application.
 */
public class MibelleApp extends BaseApplication {
}
