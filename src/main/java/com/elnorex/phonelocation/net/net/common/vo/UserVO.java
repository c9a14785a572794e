/*
 * Gson fills userName from one entry of a friend or request list.
 */
package com.elnorex.phonelocation.net.net.common.vo;

/**
 * A friend.
 */
public class UserVO {

    private String userName;

    public String getUserName() {
        return userName;
    }
}
