// Stand-in for ByteDance AppLog's logger callback (no registry serves AppLog).
package com.bytedance.applog;

public interface ILogger {
    void log(String message, Throwable throwable);
}
