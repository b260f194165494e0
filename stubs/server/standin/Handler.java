// Stand-in server for tests and local runs, in place of the app's server, which can't be had.
package standin;

import com.google.protobuf.MessageLite;

/**
 * Stand-in server for tests and local runs: the handler of one request command. It returns the
 * reply body (a Resp message, sent with command Req + 0x7000), or null to send nothing.
 */
public interface Handler {
    MessageLite handle(Call call) throws Exception;
}
