/*
 * A message queue that also takes channel callbacks; offer returns whether the message was
 * accepted.
 */
package app.net.endpoint;

import org.sydetix.foundation.net.socket.interfaces.ChannelCallback;

public interface SendQueue<T extends PendingMessage> extends ChannelCallback{
    boolean offer(T message);
}
