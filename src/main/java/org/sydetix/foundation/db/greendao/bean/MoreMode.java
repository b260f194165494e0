package org.sydetix.foundation.db.greendao.bean;

/**
 * Selection state of a message or favourite row while the list is in multi-select ("more") mode.
 */
public enum MoreMode {
    NO,
    NORMAL,
    SELECTED,
    BAN
}
