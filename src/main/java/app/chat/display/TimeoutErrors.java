package app.chat.display;

import android.content.Context;

import org.telegram.sgnet.ErrorCode;

public class TimeoutErrors {

    /**
     * Same code handleTimeoutError compares against; read once at class load.
     */
    public static final int SEND_TIMEOUT_CODE = ErrorCode.SEND_TIMEOUT_ERR.getErrorCode();

    /**
     * True when the code is the send timeout; the caller then reports it.
     */
    public static boolean handleTimeoutError(Context context, int errorCode) {
        return errorCode == SEND_TIMEOUT_CODE;
    }

    public static class Defaults {
        public static final Long LIST_SIZE = 100L;
        public static final Long LIST_START = 1L;
    }

}
