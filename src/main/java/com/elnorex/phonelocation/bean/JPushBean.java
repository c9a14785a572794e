/*
 * Holds the sender name of one friend request; no code here sets it.
 */
package com.elnorex.phonelocation.bean;

/**
 * A friend request: the user who sent it.
 */
public class JPushBean {

    private String userName;

    public String getUserName() {
        return userName;
    }
}
