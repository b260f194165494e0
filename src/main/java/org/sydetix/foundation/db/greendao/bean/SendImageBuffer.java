package org.sydetix.foundation.db.greendao.bean;

/**
 * In-memory holder that an outgoing image message carries in LMessage.imageBuffer; not stored.
 */
public class SendImageBuffer {
}
