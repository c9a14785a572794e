/*
 * Gson sends otherUserName as the whole body; the setter returns this so the request is built in
 * one expression.
 */
package com.elnorex.phonelocation.net.net.common.dto;

/**
 * Names the other user of a friend look-up, request or answer.
 */
public class RequestFriendDto {

    private String otherUserName;

    public RequestFriendDto setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
        return this;
    }
}
