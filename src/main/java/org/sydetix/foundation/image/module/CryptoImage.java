/*
 * Mutable model for one encrypted image: its local path, the key to decrypt it, an optional remote
 * path to download it from, and an optional listener for download progress.
 */
package org.sydetix.foundation.image.module;

public class CryptoImage {

    public String cryptoPath;
    public String cryptoKey;
    public String aliyunPath;
    /**
     * Chooses the remote stream the fetcher opens: the base stream for avatars, the chat stream
     * otherwise.
     */
    public boolean isAvatar;
    public CryptoListener listener;

    public void setListener(CryptoListener listener) {
        this.listener = listener;
    }


    @Override
    public String toString() {
        return "CryptoImage{" +
                "cryptoPath='" + cryptoPath + '\'' +
                ", cryptoKey='" + cryptoKey + '\'' +
                ", aliyunPath='" + aliyunPath + '\'' +
                ", isAvatar=" + isAvatar +
                '}';
    }

    public interface CryptoListener {

        void onStart();

        void onSuccess();

        void onFailure(Exception e);
    }

    public static class EmptyCryptoListener implements CryptoListener {

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess() {

        }

        @Override
        public void onFailure(Exception e) {

        }
    }
}
