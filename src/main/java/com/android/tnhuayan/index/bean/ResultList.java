/*
 * Generic wrapper that exposes one list field, null until something sets it.
 */
package com.android.tnhuayan.index.bean;

import java.util.List;

/**
 * The data of a paged reply: its items in "list".
 */
public class ResultList<T> {

    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
