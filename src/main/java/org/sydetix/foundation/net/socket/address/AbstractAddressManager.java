package org.sydetix.foundation.net.socket.address;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.sydetix.foundation.network.NetworkUtil;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.net.socket.DispatcherCommand;
import org.sydetix.foundation.net.socket.dispatcher.SocketDispatcherImpl;
import org.sydetix.foundation.net.socket.dispatcher.TaskId;

/**
 * Keeps the seeded, stored and server-sent address lists, and hands out connect targets from
 * curServerList, which is kept sorted by measured connect time. It also receives speed-test
 * results, which arrive on the AddressSpeedTest thread.
 */
public abstract class AbstractAddressManager implements AddressManager, AddressSpeedTest.TestNetSpeedListener {
    private static final String TAG = "AddressManager";
    protected Context mContext;
    protected boolean hasLocalIpTxt = false;
    protected LinkedList<SocketAddress> servers = new LinkedList<>();
    protected LinkedList<SocketAddress> antiDosAttackIpList = new LinkedList<>();
    protected List<String> escapeDoorUrl = new ArrayList<>();
    protected List<SocketAddress> foreignIpList = new ArrayList<>();
    private LinkedList<SocketAddress> curServerList = new LinkedList<>();
    private SocketAddress curConnectAddress;

    AbstractAddressManager(Context context) {
        mContext = context;
    }

    /**
     * 判断 从服务器获取的 IP 列表与当前列表是否不同
     *
     * @param curList 当前的所有 Ip
     * @param newList 从服务器获取的最新的IP列表
     */
    private boolean hasIpUpdated(List<SocketAddress> curList, List<SocketAddress> newList) {
        boolean hasIpUpdated = false;
        // A null or empty newList never counts as a change, so an empty server reply cannot wipe a
        // list. Order is ignored: with equal sizes, [A, B] against [B, A] is unchanged, and so is
        // [A, A] against [A, B].
        if (newList != null && newList.size() != 0) {
            if (newList.size() != curList.size()) {
                hasIpUpdated = true;
            } else {
                for (SocketAddress newAddress : newList) {
                    if (!curList.contains(newAddress)) {
                        hasIpUpdated = true;
                        break;
                    }
                }
            }
        }
        return hasIpUpdated;
    }

    private void initCurServerAddress() {
        curServerList.clear();
        Log.e("httpMa", "------> isOverseas: " + NetworkUtil.isOverseas(mContext) + " " + Arrays.toString(foreignIpList.toArray()));
        // Foreign addresses join the candidates only when the device is overseas and that list is
        // non-empty. The main servers are always added.
        if (NetworkUtil.isOverseas(mContext) && foreignIpList.size() > 0) {
            curServerList.addAll(foreignIpList);
        }
        curServerList.addAll(servers);
        // Ascending by test connect time. Addresses whose test failed carry Integer.MAX_VALUE and
        // so sink to the end.
        Collections.sort(curServerList, new Comparator<SocketAddress>() {
            @Override
            public int compare(SocketAddress o1, SocketAddress o2) {
                return o1.getTestConnectElapsed() > o2.getTestConnectElapsed() ? 1
                        : (o1.getTestConnectElapsed() < o2.getTestConnectElapsed() ? -1 : 0);
            }
        });
        Log.e(TAG, curServerList.toString());
    }

    private void initRandomPoint(LinkedList<SocketAddress> curServerList) {
        // 从前三个地址中随机选一个放到最前面
        if (curServerList.size() > 1) {
            // seek is in 0..255 and is then reduced modulo min(size, 3). For example, 200 with
            // five entries gives 2, so the third address moves to the front. 0 leaves the order
            // unchanged.
            int seek = (new Random(System.currentTimeMillis()).nextInt()) & 0XFF;
            seek = seek % (curServerList.size() <= 3 ? curServerList.size() : 3);
            if (seek > 0) {
                curServerList.addFirst(curServerList.remove(seek));
            }
        }
    }

    @Override
    public void getAllAddressFromLocal(Context mContext) {
        // Subclasses fill the lists here. The base versions load nothing, so only the
        // constructor-seeded servers remain.
        getSocketAddressFromLocal(mContext);
        getAntiDosAttackAddressFromLocal(mContext);
        getEscapeDoorUrlFromLocal(mContext);
        getForeignIpListFromLocal(mContext);
    }

    @Override
    public String getCurrentAddressString() {
        SocketAddress address = curConnectAddress;
        return address != null ? address.toString() : "null";
    }

    @Override
    public List<String> getEscapeDoorUrl() {
        return escapeDoorUrl;
    }

    /**
     * 选择 当前列表中排序最靠前的
     */
    @Override
    public SocketAddress getNext() {
        SocketAddress next = null;
        synchronized (this) {
            // getFirst throws on an empty list, so init must have filled curServerList before the
            // first call.
            next = curServerList.getFirst();
        }
        curConnectAddress = next;
        Log.e(TAG, "next address = " + curConnectAddress.toString());
        return next;
    }

    @Override
    public void init() {
        AddressSpeedTest.getInstance().setListener(this);
        getAllAddressFromLocal(mContext);
        // The list is built and sorted before the random pick. Otherwise the pick would not come
        // from the three fastest.
        initCurServerAddress();
        initRandomPoint(curServerList);
    }

    @Override
    public void onTestResult(List<SocketAddress> addressList, int type) {
        synchronized (this) {
            if (type == 0) {
                servers.clear();
                servers.addAll(addressList);
                saveSocketAddressToLocal(mContext);
            } else if (type == 1) {
                foreignIpList.clear();
                foreignIpList.addAll(addressList);
                saveForeignIpListToLocal(mContext);
            }
        }
        synchronized (this) {
            // curServerList is only re-sorted, not rebuilt. This still reflects the new timings
            // because the speed test sets them on the same SocketAddress objects this list holds.
            Collections.sort(curServerList, new Comparator<SocketAddress>() {
                @Override
                public int compare(SocketAddress o1, SocketAddress o2) {
                    return o1.getTestConnectElapsed() > o2.getTestConnectElapsed() ? 1
                            : (o1.getTestConnectElapsed() < o2.getTestConnectElapsed() ? -1 : 0);
                }
            });
            LogUtils.errorToLogger(TAG, " onTestResult ---> " + "flag:" + type + "  " + JSON.toJSONString(curServerList));
            Log.e(TAG, " onTestResult ---> " + "flag:" + type + "  " + JSON.toJSONString(curServerList));
        }
    }

    @Override
    public void setConnectedResult(boolean connected, long delayTime) {
        SocketAddress address = curConnectAddress;
        if (address != null) {
            address.setConnectResult(connected, delayTime);
            synchronized (this) {
                // 切换地址的处理
                if (!connected && curServerList.size() > 1) {
                    Log.e(TAG, "开始切换地址，排序前：" + JSON.toJSONString(curServerList));
                    if (curServerList.remove(curConnectAddress)) {
                        curServerList.addLast(curConnectAddress);
                    }
                    Log.e(TAG, "开始切换地址，排序后：" + JSON.toJSONString(curServerList));
                } else if (connected) {
                    for (SocketAddress addr : curServerList) {
                        addr.clearContConnFailTimes();
                    }
                }
            }
        }
    }

    @Override
    public void updateAddressList(List<SocketAddress> newList, int type) {
        // 本地有 ip.txt 时，不使用服务器下发的列表
        if (hasLocalIpTxt) return;
        if (hasIpUpdated(servers, newList)) {
            Log.e(TAG, " IP 列表有更新，需要更新本地IP列表 --->");
            synchronized (this) {
                servers.clear();
                servers.addAll(newList);
                initCurServerAddress();
                // Only the main list matters for domestic users, so only they are reconnected.
                // updateForeignIpList does the reverse.
                if (!NetworkUtil.isOverseas(mContext)) {
                    DispatcherCommand.postDispatcherReconnect(SocketDispatcherImpl.getInstance(), 2, false, TaskId.IPChanged, "IP列表变更, 重连, IP updateType: " + type);
                }
            }
            // Timings arrive later through onTestResult with type 0, which re-sorts the list and
            // saves it again.
            AddressSpeedTest.getInstance().startTest(servers, 0);
            saveSocketAddressToLocal(mContext);
        } else {
            Log.e(TAG, " IP 列表没有更新  --->");
        }
    }

    @Override
    public void updateAntiDosAttackIpList(List<SocketAddress> newList) {
        if (hasIpUpdated(antiDosAttackIpList, newList)) {
            LogUtils.error(TAG, " IP 高防列表有更新，需要更新本地高防IP列表 --->");
            synchronized (this) {
                antiDosAttackIpList.clear();
                antiDosAttackIpList.addAll(newList);
            }
            saveAntiDosAttackAddressToLocal(mContext);
        }
    }

    @Override
    public void updateEscapeDoorUrl(List<String> newList) {
        // Same rule as hasIpUpdated: an empty or null list is ignored, and order does not count.
        if (newList != null && newList.size() != 0) {
            boolean hasUpdate = false;
            if (newList.size() != escapeDoorUrl.size()) {
                hasUpdate = true;
            } else {
                for (String url : newList) {
                    if (!escapeDoorUrl.contains(url)) {
                        hasUpdate = true;
                        break;
                    }
                }
            }
            if (hasUpdate) {
                Log.e(TAG, " IP 逃生门列表有更新，需要更新本地逃生门列表 --->");
                synchronized (this) {
                    escapeDoorUrl.clear();
                    escapeDoorUrl.addAll(newList);
                }
                saveEscapeDoorUrlToLocal(mContext);
            }
        }
    }

    @Override
    public void updateForeignIpList(List<SocketAddress> newList) {
        if (hasIpUpdated(foreignIpList, newList)) {
            LogUtils.errorToLogger(TAG, " 海外IP列表有更新，需要更新本地海外IP列表 ---> " + newList.toString());
            Log.e(TAG, " 海外IP列表有更新，需要更新本地海外IP列表 ---> " + newList.toString());
            synchronized (this) {
                foreignIpList.clear();
                foreignIpList.addAll(newList);
                initCurServerAddress();
                if (NetworkUtil.isOverseas(mContext)) {
                    DispatcherCommand.postDispatcherReconnect(SocketDispatcherImpl.getInstance(), 2, false, TaskId.IPChanged, "海外IP列表变更, 重连, IP updateType: ");
                }
            }
            AddressSpeedTest.getInstance().startTest(foreignIpList, 1);
            saveForeignIpListToLocal(mContext);
        }
    }

    /**
     * The get and save defaults below do nothing and report false; subclasses override the ones
     * they persist.
     */
    @Override
    public boolean getAntiDosAttackAddressFromLocal(Context mContext) {
        return false;
    }

    @Override
    public boolean getEscapeDoorUrlFromLocal(Context mContext) {
        return false;
    }

    @Override
    public boolean getForeignIpListFromLocal(Context mContext) {
        return false;
    }

    @Override
    public boolean getSocketAddressFromLocal(Context mContext) {
        return false;
    }

    @Override
    public boolean saveAntiDosAttackAddressToLocal(Context mContext) {
        return false;
    }

    @Override
    public boolean saveEscapeDoorUrlToLocal(Context mContext) {
        return false;
    }

    @Override
    public boolean saveForeignIpListToLocal(Context mContext) {
        return false;
    }

    @Override
    public boolean saveSocketAddressToLocal(Context mContext) {
        return false;
    }
}
