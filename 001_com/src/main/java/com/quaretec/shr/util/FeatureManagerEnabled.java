package com.quaretec.shr.util;

/**
 * Marker class: when it can be loaded, FeatureManager treats the build as not locked down.
 */

public abstract class FeatureManagerEnabled {
}
