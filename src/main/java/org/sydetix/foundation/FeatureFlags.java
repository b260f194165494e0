/*
 * Holds one global Boolean switch, set to false and never reassignable.
 */
package org.sydetix.foundation;

public final class FeatureFlags {
    public static final Boolean enabled = false;
}
