package com.elnorex.phonelocation.bean.eventbus;

/**
 * Posted when the server answers that the login is no longer valid.
 */
public class TokenEvent {
}
