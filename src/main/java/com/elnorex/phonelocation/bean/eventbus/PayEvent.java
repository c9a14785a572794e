package com.elnorex.phonelocation.bean.eventbus;

/**
 * Posted when a payment has succeeded.
 */
public class PayEvent {
}
