/*
 * Builds MsgHeader envelopes that pair a protobuf request with a sequence number, command id,
 * destination id and log tag. Headers and nextSeq draw from one shared counter.
 */
package app.net.endpoint;

import com.google.protobuf.Message;
import com.google.protobuf.Parser;

import java.util.concurrent.atomic.AtomicLong;

import org.sydetix.store.ParserStore;

public class MsgFactory {

    /**
     * Seeded with the clock in milliseconds at class load, then raised by one on each header or
     * nextSeq call, so numbers keep rising within one process.
     */
    private volatile static AtomicLong seqCounter = new AtomicLong(System.currentTimeMillis());


    public static MsgHeader create(Message request) {
        return new MsgHeader(request);
    }

    public static MsgHeader createWithTag(Message request, String logTag, long destId) {
        return new MsgHeader(request, logTag, destId);
    }

    public static long nextSeq() {
        return seqCounter.getAndIncrement();
    }

    public static class MsgHeader {
        public long msgSeq;
        public Message request;
        public int cmdId;
        public int priority;
        public long destId;
        public String logTag;
        public boolean beforeLogin = false;

        public MsgHeader(Message request) {
            this(request, null);
            // The delegated constructor stored a null tag, so the tag is rebuilt from the sequence
            // just assigned; msgSeq 1700 gives "msg1700".
            this.logTag = "msg" + msgSeq;
        }

        @Override
        public String toString() {
            return " destId: " + destId + " msgSeq: " + msgSeq +
                    " req: " + request;
        }

        public MsgHeader(Message request, String logTag) {
            this(request, logTag ,0);
        }

        public MsgHeader(Message request, String logTag, long destId) {
            this.request = request;
            // Command id is looked up in ParserStore by the request's parser; with a null request
            // cmdId stays 0.
            if (request != null) {
                Parser<? extends Message> requestParser = request.getParserForType();
                int cmdId =
                        ParserStore.getInstance().findCmdId(requestParser);
                this.cmdId = cmdId;
            }
            this.msgSeq = seqCounter.getAndIncrement();
            this.logTag = logTag;
            this.destId = destId;
        }
    }
}
