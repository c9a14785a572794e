/*
 * Holds a registration reply as a head with a result code and message; the constructor builds the
 * local network-error reply.
 */
package com.elnorex.phonelocation.net;

/**
 * The server's answer to a registration: resultCode "0" is success.
 */
public class RegisterResponseBean {

    private Head head;

    /**
     * InterfaceManager builds one with code "-1" when the call fails.
     */
    public RegisterResponseBean(String resultCode, String resultMsg) {
        head = new Head();
        head.resultCode = resultCode;
        head.resultMsg = resultMsg;
    }

    public Head getHead() {
        return head;
    }

    public static class Head {
        private String resultCode;
        private String resultMsg;

        public String getResultCode() {
            return resultCode;
        }

        public String getResultMsg() {
            return resultMsg;
        }
    }
}
