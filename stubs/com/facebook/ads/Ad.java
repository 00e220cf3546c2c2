/*
 * Stand-in for the ad service's Ad type: there is no ad network here. It holds only what this
 * project calls.
 */
package com.facebook.ads;

public interface Ad {
}
