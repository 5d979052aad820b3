// Stand-in for AgentWeb's DefaultWebClient: only the enum of ways to open other pages is used.
package com.just.agentweb;

public class DefaultWebClient {
    public enum OpenOtherPageWays {
        DERECT, ASK, DISALLOW
    }
}
