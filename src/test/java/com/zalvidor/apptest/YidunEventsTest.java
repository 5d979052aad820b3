/*
 * Posts a heartbeat event and a collect event on the default EventBus and calls idle. It then
 * checks that native received exactly the two expected calls, in posting order.
 */
package com.zalvidor.apptest;

import static org.junit.Assert.assertEquals;

import com.mobile.game.sdklib.event.YidunCollectEvent;
import com.mobile.game.sdklib.event.YidunEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Yidun events posted on EventBus reach native onHTPHeartBeat / onHTPMrData. */
public class YidunEventsTest extends AppTestBase {

    @Test
    public void yidunEventsReachNative() {
        EventBus.getDefault().post(new YidunEvent("beat", "sig".getBytes(StandardCharsets.UTF_8)));
        EventBus.getDefault().post(new YidunCollectEvent("app_1", "collected"));
        idle();
        // The expected strings fix the order and the exact argument text of both calls.
        assertEquals(Arrays.asList("onHTPHeartBeat(4, beat, 3, sig)", "onHTPMrData(app_1, collected)"), nativeCalls());
    }
}
