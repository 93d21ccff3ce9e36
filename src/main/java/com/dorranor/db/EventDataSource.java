package com.dorranor.db;

/**
 * Source of the geofence events. MainActivity only declares a field of this type and never uses it.
 */
public class EventDataSource {
}
