/*
 * Boxed Boolean aliases bound to the shared Boolean.TRUE and Boolean.FALSE.
 */
package org.sydetix;

public final class BooleanConstants {
    public static final Boolean TRUE = Boolean.TRUE;
    public static final Boolean FALSE = Boolean.FALSE;
}
