// Stand-in server for tests and local runs, in place of the app's server, which can't be had.
package standin;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import org.telegram.sgnet.SGNetworkMessage;

/**
 * Stand-in server for tests and local runs: one request as a handler sees it, with the caller's
 * session and account when the envelope carried a valid one.
 */
public final class Call {
    final StandInServer server;
    final Connection connection;
    final SGNetworkMessage.SGNetworkRequest envelope;
    final Store.Session session;
    final Store.Account account;
    /** The uid put in the reply envelope. */
    long uid;

    Call(StandInServer server, Connection connection, SGNetworkMessage.SGNetworkRequest envelope, Store.Session session) {
        this.server = server;
        this.connection = connection;
        this.envelope = envelope;
        this.session = session;
        this.account = session == null ? null : server.store.account(session.uid);
        this.uid = session == null ? 0 : session.uid;
    }

    <T> T body(Parser<T> parser) throws InvalidProtocolBufferException {
        return parser.parseFrom(envelope.getBody());
    }
}
