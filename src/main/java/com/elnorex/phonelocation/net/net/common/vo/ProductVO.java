/*
 * Gson fills id, name and price from the product list. checked is transient, so Gson neither reads
 * nor writes it, and it starts false for every product.
 */
package com.elnorex.phonelocation.net.net.common.vo;

/**
 * A product on sale; checked is the pay screen's choice and is not sent by the server.
 */
public class ProductVO {

    private int id;
    private String name;
    private float price;
    private transient boolean checked;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public float getPrice() {
        return price;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
