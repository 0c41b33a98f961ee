/*
 * Adds no handling of its own, so FirebaseMessagingService's default behaviour applies.
 */
package com.obnotro.lane.server;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
}
