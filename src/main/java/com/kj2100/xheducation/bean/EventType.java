/*
 * An empty nested class, PaySuccessEvent, whose type alone carries meaning; instances hold no
 * data.
 */
package com.kj2100.xheducation.bean;

public class EventType {
    public static final class PaySuccessEvent{

    }
}
