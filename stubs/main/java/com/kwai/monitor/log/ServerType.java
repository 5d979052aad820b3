// Stand-in for Kuaishou Turbo's server type (no registry serves the Turbo SDK).
package com.kwai.monitor.log;

public enum ServerType {
    DedicatedServer
}
