/*
 * Stand-in for Firebase's incoming push message: the app only passes it on.
 */
package com.google.firebase.messaging;

/**
 * Empty here; Firebase's version carries the message data, which getData returns.
 */
public class RemoteMessage {
}
