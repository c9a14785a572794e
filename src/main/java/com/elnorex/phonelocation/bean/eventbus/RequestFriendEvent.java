package com.elnorex.phonelocation.bean.eventbus;

/**
 * Posted when a friend request has been accepted, so the friend list reloads.
 */
public class RequestFriendEvent {
}
