package org.sydetix.common.helper;

/**
 * Reader of the hidden domain lists in the remote sign files. It holds no decoder and yields no
 * domain, so the gateway path goes on as when nothing could be read.
 */
public class RemoteDomainDecryptor {
    public static String decrypt(String remoteResult) {
        return null;
    }
}
