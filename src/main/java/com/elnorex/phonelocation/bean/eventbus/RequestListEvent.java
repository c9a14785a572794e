/*
 * Immutable carrier for one page of requests; after a failed call the list is null and the count
 * 0, so readers check before use.
 */
package com.elnorex.phonelocation.bean.eventbus;

import com.elnorex.phonelocation.bean.JPushBean;

import java.util.List;

/**
 * One page of friend requests and the number of pages.
 */
public class RequestListEvent {

    private final List<JPushBean> jPushBeanList;
    private final int totalPage;

    public RequestListEvent(List<JPushBean> jPushBeanList, int totalPage) {
        this.jPushBeanList = jPushBeanList;
        this.totalPage = totalPage;
    }

    public List<JPushBean> getjPushBeanList() {
        return jPushBeanList;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
