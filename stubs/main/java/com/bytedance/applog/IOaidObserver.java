// Stand-in for ByteDance AppLog's OAID observer (no registry serves AppLog).
package com.bytedance.applog;

public interface IOaidObserver {
    void onOaidLoaded(Oaid ids);

    class Oaid {
        public final String id;

        public Oaid(String id) {
            this.id = id;
        }
    }
}
