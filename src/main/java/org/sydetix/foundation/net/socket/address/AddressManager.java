package org.sydetix.foundation.net.socket.address;

import android.content.Context;

import java.util.List;

public interface AddressManager {
    int IP_UPDATE_NORMAL = 0;
    int IP_UPDATE_GETWAY = 1;
    int IP_UPDATE_ESCAPE = 2;

    /**
     * 根据自己的业务逻辑初始化..
     */
    void init();

    /**
     * 获取DNS服务器信息
     */
    String[] getRemoterAddress();

    /**
     * 获取当前DNS服务器地址
     */
    String getPowerfulAddress();

    /**
     * Returns "null" as text when nothing has been picked yet.
     */
    String getCurrentAddressString();

    List<String> getEscapeDoorUrl();

    boolean isDebugEnv();

    /**
     * 获取下一个地址，用于重连，此处决定地址的选择策略
     */
    SocketAddress getNext();

    /**
     * 从本地获取 地址列表
     */
    boolean getSocketAddressFromLocal(Context context);

    /**
     * 保存地址列表到本地
     */
    boolean saveSocketAddressToLocal(Context context);

    /**
     * 从本地获取 高防地址列表
     */
    boolean getAntiDosAttackAddressFromLocal(Context context);

    /**
     * 保存 高防地址列表到本地
     */
    boolean saveAntiDosAttackAddressToLocal(Context context);

    /**
     * 从本地获取 逃生门URL列表
     */
    boolean getEscapeDoorUrlFromLocal(Context context);

    /**
     * 保存 逃生门URL列表到本地
     */
    boolean saveEscapeDoorUrlToLocal(Context context);

    /**
     * 从本地获取 海外IP列表
     */
    boolean getForeignIpListFromLocal(Context context);

    /**
     * 保存 海外IP列表到本地
     */
    boolean saveForeignIpListToLocal(Context context);

    /**
     * 设置连接到服务器的结果
     *
     * @param connected 是否成功
     * @param tRspTime  连接耗时
     */
    void setConnectedResult(boolean connected, long tRspTime);

    /**
     * 获取DNS中的服务器信息并进行更新
     */
    void updateAddressList(List<SocketAddress> addressList, int type);


    /**
     * 更新高防IP列表
     */
    void updateAntiDosAttackIpList(List<SocketAddress> addressList);

    /**
     * 更新逃生门URL列表
     */
    void updateEscapeDoorUrl(List<String> newList);

    /**
     * 更新海外IP列表
     */
    void updateForeignIpList(List<SocketAddress> addressList);

    /**
     * Loads main, high-defense, escape-door and foreign lists, in that order.
     */
    void getAllAddressFromLocal(Context mContext);


}
