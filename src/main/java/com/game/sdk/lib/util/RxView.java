package com.game.sdk.lib.util;

import android.view.View;

import io.reactivex.Observable;
import io.reactivex.android.MainThreadDisposable;

/**
 * Clicks of a view as an RxJava Observable; it takes over the view's click listener while
 * subscribed.
 */
public class RxView {

    public static Observable<Object> clicks(View view) {
        return Observable.create(emitter -> {
            // This replaces any listener already on the view. If the view is subscribed twice,
            // only the latest listener stays.
            view.setOnClickListener(v -> {
                if (!emitter.isDisposed()) {
                    emitter.onNext(v);
                }
            });
            // MainThreadDisposable runs onDispose on the main thread, where the view has to be
            // touched. The earlier listener is not restored.
            emitter.setDisposable(new MainThreadDisposable() {
                @Override
                protected void onDispose() {
                    view.setOnClickListener(null);
                }
            });
        });
    }
}
