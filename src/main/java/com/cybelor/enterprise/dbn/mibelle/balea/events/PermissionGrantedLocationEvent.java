/*
 * Class with no fields, so its type alone identifies the event.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.events;

public class PermissionGrantedLocationEvent {
}
