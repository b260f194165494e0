package org.sydetix.dao.mall.net.request;

/**
 * {@link MallRequestSender}的回调接口
 *
 */

public interface ResponseCallback {
    /**
     * {@link MallRequestSender#send(MallRequest, ResponseCallback)}的网络回调接口
     *
     * @param packet 服务器相应包
     */
    public void onResponse(MallResponse packet);
}
