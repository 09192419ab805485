/*
 * Adds a typed item list to the common response fields; it starts empty, so getItems returns a
 * list until setItems stores something else.
 */
package com.zensalio.live.data;

import java.util.ArrayList;
import java.util.List;

public class BaseList<T> extends BaseField {

    private List<T> items = new ArrayList<>();

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }
}
