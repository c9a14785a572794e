/*
 * Left unset, pageIndex is 0, the first page; the setter returns this for chaining.
 */
package com.elnorex.phonelocation.net.net.common.dto;

/**
 * Asks for one page (zero-based) of a list.
 */
public class FriendListDto {

    private int pageIndex;

    public FriendListDto setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }
}
