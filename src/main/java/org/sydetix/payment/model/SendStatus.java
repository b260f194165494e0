package org.sydetix.payment.model;

/**
 * Send state of a red packet or transfer, by ordinal.
 */
public enum SendStatus {
    ZERO, ONE, TWO
}
