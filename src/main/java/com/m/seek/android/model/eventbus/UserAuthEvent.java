/*
 * Empty event type with no fields, so only its type tells it apart from other events.
 */
package com.m.seek.android.model.eventbus;

public class UserAuthEvent {
}
