/*
 * Layer 3 of the socket stack: it logs outgoing messages and queues them in a SendQueue2 built
 * over the dispatcher and connection state. It also relays channel events both to its own listener
 * and to that queue.
 */
package app.net.endpoint;

import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.log.LogCache;
import org.sydetix.foundation.net.socket.ConnectState;
import org.sydetix.foundation.net.socket.dispatcher.SocketDispatcher;
import org.sydetix.foundation.net.socket.interfaces.AbstractLayer;
import org.sydetix.foundation.net.socket.interfaces.ChannelCallback;

public class SendQueueLayer extends AbstractLayer implements ChannelCallback {

    private SendQueue<PendingMessage> queue;

    SendQueueLayer(SocketDispatcher dispatcher, ConnectState state) {
        queue = new SendQueue2<>(dispatcher, state);
    }

    /**
     * The message is logged under its own tag in both the debug log and the log cache before it is
     * offered.
     */
    boolean enqueue(PendingMessage message) {
        String msg = LogUtils.debug(message.getLogTag(), " begin to push send queue: " + message.describe());
        LogCache.getInstance().appendToItem(message.getLogTag(), msg);
        return queue.offer(message);
    }

    @Override
    public int getLayer() {
        return 3;
    }

    @Override
    public void began(int protocol) {
        callback(protocol, 0, null);
    }

    @Override
    public void onFail(int protocol, Object tag) {
        callback(protocol, 2, tag);
        queue.onFail(protocol, tag);
    }

    /**
     * Every success is reported first. For protocol 2 the queue is then started and told of
     * success, with a two-argument callback of 0 and then 1 around those calls.
     */
    @Override
    public void onSuccess(int protocol) {
        callback(protocol, 1, null);
        if(protocol == 2) {
            queue.began(protocol);
            callback(0, null);
            queue.onSuccess(protocol);
            callback(1, null);
        }
    }

}
