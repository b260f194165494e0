/*
 * Static helpers that build a CryptoImage and fill in the fields the fetcher reads.
 */
package org.sydetix.foundation.image.module;

public class CryptoImageFactory {
    /*****************生成创建*****************/
    public static CryptoImage create() {
        return new CryptoImage();
    }

    /**
     * Leaves aliyunPath null, so the fetcher never downloads and only opens the local file.
     */
    public static CryptoImage createWithKey(String localPath, String cryptoKey) {
        CryptoImage image = CryptoImageFactory.create();
        image.cryptoPath = localPath;
        image.cryptoKey = cryptoKey;
        return image;
    }

    public static CryptoImage createFull(String localPath, String cryptoKey, String aliPath, boolean isAvatar) {
        CryptoImage image = CryptoImageFactory.create();
        image.cryptoPath = localPath;
        image.cryptoKey = cryptoKey;
        image.aliyunPath = aliPath;
        image.isAvatar = isAvatar;
        return image;
    }
}
