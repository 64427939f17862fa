/*
 * Pairs an int state with a url that only the constructor sets; the no-argument form leaves state
 * 0 and url null.
 */
package com.kj2100.xheducation.bean;

public class AnyEventType {
    private int state;
    private String url;

    public AnyEventType() {

    }

    public AnyEventType(int state, String url) {
        this.state = state;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int getState() {
        return state;
    }
}
