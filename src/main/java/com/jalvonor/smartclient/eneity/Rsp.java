/*
 * Generic reply envelope with an err code, a desc text and a payload of type T.
 */
package com.jalvonor.smartclient.eneity;

public class Rsp<T> {

    public int err;
    public String desc;
    public T dat;
}
