/*
 * Stand-in for the Nexage mediation adapter: the key of its network extras.
 */
package com.google.ads.mediation.nexage;

public final class NexageAdapter {
}
