// Stand-in for Reyun tracking's init parameters (no registry serves the Reyun SDK).
package com.reyun.tracking.sdk;

public class InitParameters {
    public String appKey;
    public String channelId;
    public String oaid;
}
