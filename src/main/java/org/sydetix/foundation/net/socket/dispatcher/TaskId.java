/*
 * Fixed set of socket task identifiers, each carrying an int value from 0 to 8 in declaration
 * order.
 */
package org.sydetix.foundation.net.socket.dispatcher;

public enum TaskId {
    Socket(0),
    SocketTimeout(1),
    Handshake(2),
    SendMsg(3),
    Ping(4),
    ServerExcept(5),
    IPChanged(6),
    Logout(7),
    ServerStop(8), // 服务器主动断开
    ;

    public int value;

    TaskId(int value) {
        this.value = value;
    }
}
