/*
 * Gson fills one page of a list from the reply. content starts as an empty list, so a PagedList
 * made for a failed load has no items and zero pages.
 */
package com.elnorex.phonelocation.net.net;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a list and the number of pages; an empty one stands for a failed load.
 */
public class PagedList<T> {

    private List<T> content = new ArrayList<>();
    private int totalPages;

    public List<T> getContent() {
        return content;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
