/*
 * Four ordered constants, ZERO through THREE; each ordinal matches its spelled number.
 */
package org.sydetix.tier;

public enum Level {
    ZERO,
    ONE,
    TWO,
    THREE,
}
