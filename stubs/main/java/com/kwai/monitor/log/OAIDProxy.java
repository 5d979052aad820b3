// Stand-in for Kuaishou Turbo's OAID callback (no registry serves the Turbo SDK).
package com.kwai.monitor.log;

public abstract class OAIDProxy {
    public abstract String getOAID();
}
