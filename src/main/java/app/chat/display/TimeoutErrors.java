package app.chat.display;

import org.telegram.sgnet.ErrorCode;

public class TimeoutErrors {

    /**
     * Same code handleTimeoutError compares against; read once at class load.
     */
    public static final int SEND_TIMEOUT_CODE = ErrorCode.SEND_TIMEOUT_ERR.getErrorCode();

    public static class Defaults {
        public static final Long LIST_SIZE = 100L;
        public static final Long LIST_START = 1L;
    }

}
