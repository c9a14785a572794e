/*
 * Each constant's name is the key of its end time in LoginVO's features map.
 */
package com.elnorex.phonelocation.net.net.constants;

/**
 * Paid features.
 */
public enum FeatureEnum {
    LOCATION
}
