/*
 * Shared constants for the socket code: timeouts and check intervals, the marker bytes that frame
 * messages, and two lists of public-key strings. All timing values except PING_OUT_TIME are in
 * milliseconds.
 */
package org.sydetix.foundation.net.socket;

import java.util.ArrayList;
import java.util.List;

public class XLConstant {

    /**
     * 10 × 60 × 1000 = 600000 ms, i.e. ten minutes.
     */
    public static final long DC_UPDATE_TIME = 10 * 60 * 1000;                   //DC地址更新时间周期
    /**
     * An int, unlike the long timeouts around it; 10000 ms.
     */
    public static final int NET_CONNECTION_TIMEOUT = 10 * 1000;                 //网络连接建立超时时间
    public static final long NET_AUTH_TIMEOUT = 6 * 1000;                       //网络认证请求时间
    public static final long NET_SEND_TIMEOUT = 10 * 1000;                      //网络发送消息超时时间
    public static final long NET_INTERVAL_TIMEOUT = 2 * 1000;                   //网络状态监测
    public static final long WORK_INTERVAL_TIMEOUT = 1500;                      //工作线程监测
    public static final long CONNECT_INTERVAL_TIMEOUT = 3 * 1000;               //连接建立监测

    /**
     * The app and server use different start bytes, so a frame's first byte tells which side sent
     * it.
     */
    public static final byte APP_STX = 0x43;                                    //应用层的消息起始标记
    public static final byte SERVER_STX = 0x53;                                 //服务器消息起始标识
    /**
     * Cast needed because 0xFF does not fit a signed byte; it is stored as -1.
     */
    public static final byte STX_PADDING = (byte) 0XFF;                         //消息起始标记单字节填充标记
    public static final byte ETX = (byte) 0X00;                                 //消息结束标识
    /**
     * A message shorter than these 11 bytes cannot hold a full header.
     */
    public static final int SECURE_MESSAGE_HEAD_SIZE = 11;                      //消息的最小头

    public static final int PING_OUT_TIME = 60;                                 //ping 心跳时间

    /**
     * Five entries in insertion order, filled by an instance initializer of an anonymous ArrayList
     * subclass; the field is neither final nor unmodifiable.
     */
    public static List<String> PUBLICKEYS = new ArrayList<String>() {
        {
            this.add("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsTnafERDj1Q0DSj4eulbokRCL1UthR6gqOmbg10ChYM88JwKiZBqr6RQXv0YdGrBqgAusKad2OAwHR3jAI3PS/DVIoXqzH/+XVcqQ72dF+hTAW6tc2Fb/+CWmTkv5gusTBur+E0hLJD1Pcq2exKRZ/lHI2Zp6Llfn1VDWMcBspMQnbug3TT+M6oCtCOK+fdQUs9EVHNJdyxaDsEDFMsHJOgDQIejkH/QQKPdbzt5Q4Ac2sT1TP9lXochhsH7fjeo3F+dfmHDHRBq2hCLLtPkodWIUGLifzBy16mO5RRY2QyzBsvBX3+DLvXnnCp+x14rfviGvGVR1nKE1mTZzObKKQIDAQAB");
            this.add("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvVHWPtQueOq8tSVB8GaX4FwJg2616M7ZPVDE1m4zqU2yHMLw9/z5daXbVhLa/sQWIxEKVKlcSyRrb0ov8lStMx4x/gr0VJVvlMExfKxM5rA5L8hYDgNrNabDMGN587a6P+zbghaCgOi72WTAEd2+MpwBJtTGiTWf3PcP3jwcjSEzJEvd/1rBLhjjBWMmirqdWm0hmPSyMcri+gUwiOwVAoE8l6YbJ7vDSFaAZwbVv5pEozUp8G4ClP9zJJaafh/TOtuv0HBmsXV61twBnzV0x2Yn9LwyrY4MW52/nnvlAbVhGbJay/OlMBRWzo27taGg+wggWfT9KMQGfKtqUCcpdwIDAQAB");
            this.add("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvCm4OU//IU45el3SW/hfQC4JEyYwndA6rW/Pvn0JucLHa5uS8csQRsp2dohYjpiFCjJztJwSq2FbukWZ0SboKvHFbhKDzCOPyhMetTdMfsiegTJATVS0z3+TJ8brjHcDlKbteCyG332tEp0dfhKpbTIBmX5GlMxUU9/B7nObNbG52Vs58NDDBpN35XqDAKayKtmcUWy3bsJ66E6Oj2DaCLUSXphbxq12TsTpoKbGPj6sRggb1jW4oH9y+xema4ZwgUVsPaR//K5w7ym4SlLHN4931idQqDWSWi+tk1uKsomZQtumcNNl8ypPdrs4vxLA22twSg5K8c0L19ApJciv9QIDAQAB");
            this.add("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAqdjOlqOoYCjoteTzg/ellyT7CYLDqaeymDVqkTR8M0XMWVQuwkBXi2MJ6pxqDAFdmL9D1M8ahIe7DsPUbXftfU0B/JeT2gk+qhAPjlg2WCqAaSvl0RCAmV7j/Q6N1NLY/3DvmbwcTYzD0RAw6o8tTPkPYWuy9KXGq7JC22qg+Byy8UQ+MrL/VnKqmL0VZAEH0QT5fiuW4NfCY5g4eeLAUMRR4kCGpgS+Dkbce+9YIHPc6CVDDKnowG9vltI4QNTxxAwJicxa6Ot6iwBNrHiMQXjqpdAi2yeNr5MojMynvu8d8Vh1ubvIa1DgZAdO5YJYWcrVK/Zr7arWVK6H7xfG9QIDAQAB");
            this.add("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAxrJkt3Kgp9QfhuoaRfuRvcJESEwWwlyTbz5mshVT1lVFncTZ08LdLlGJS75OXJHz3ve9Pst400CWpa5wAkDD1X6EwLyb382tEEdsjcf0xChotK+rNFDPW/Dw31VFvgX5z9OUUiFuKOhe/pfa+KuMYLrulfkelFvt+3x/k8vVZkYUmahN0K/IfMr5qS08w10lECHX1OtTXDLEzF2AksLp00TeJAppW49AkUgLxxtgyEmQH/KJgV/O8FHJ3wtV27hh3jeS1Z0MXS0SKF9QVlun/uJwkEtoD/ocBb9i6mt+a7h1/X5eGDNFQ6rgcLULucZFRQ6IiIBGKMTwX00zRtUguQIDAQAB");
        }
    };


    /**
     * Also five entries, built the same way as PUBLICKEYS, and likewise open to change at runtime.
     */
    public static List<String> EC_PUBLICKEYS = new ArrayList<String>() {
        {
            this.add("BOfSCoZd/hZsHu8KXFW6vGjJfuKvcE3uVo/5QFbFBkt8tkUfnojN0OXcu1UPFM/pUiPT8bNEA++TNv3nR0MTTT8=");
            this.add("BJRfRT0FIMVfThz33uspsuCECzg4BdME8zg+sTDH4CTSdTcP4VgUHyRD9Ag6J7dhf9DIZSTFSEha4CpMWzE17Jg=");
            this.add("BI5c3FV2JOb+kJNA8flP5zGRxA+0tGith/uaETpEvoLpbQwt6ft/N4iBCHCLoxC8X+KmWtJNKd4Ly0jTm4ebFc8=");
            this.add("BNAcdJDA2TkAvjL1pMI91E9K9VLmolSYrWzziE7CHSPwdVRra3WrHWePTD1dHqOO7OrdFkwP0ckiBg6k29Nt0hE=");
            this.add("BNxzooee6jhCBDnGS+T4sd6gATw43ocGw/zahGSMCXrgqtBBqYhZVvJ9E4f9cSH6gGbvfleEDs/WKllBqNw9mAg=");
        }
    };
}
