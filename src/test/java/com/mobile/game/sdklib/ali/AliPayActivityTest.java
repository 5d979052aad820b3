/*
 * Checks that pay results from the Now plugin and from the Alipay SDK reach the game as PayEvents
 * on the default EventBus. A receiver registered before each test records each event as channel,
 * result and message, and is unregistered afterwards so that no test sees another test's events.
 * The Now path completes on the main looper. The Alipay path answers from another thread, so its
 * test polls for the event.
 */
package com.mobile.game.sdklib.ali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.mobile.game.sdklib.event.PayEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AliPayActivityTest {

    /**
     * Records each PayEvent as one string of channel, result and message, in arrival order; the
     * list accepts writes from any thread.
     */
    public static class Receiver {
        final List<String> events = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onPay(PayEvent event) {
            events.add(event.getPayChannel() + " " + event.isPayResult() + " " + event.getPayMessage());
        }
    }

    private final Receiver receiver = new Receiver();

    @Before
    public void setUp() {
        EventBus.getDefault().register(receiver);
        // Pay calls are static, so the activity handed to init is the one they use.
        AliPayActivity.init(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(receiver);
    }

    @Test
    public void nowPayResultReachesTheGameAsAlipayEvent() {
        AliPayActivity.payWithNow("order%3D1");
        shadowOf(Looper.getMainLooper()).idle();
        // unpaid (cancelled) is not reported
        assertEquals(0, receiver.events.size());

        // Makes the next Now answer the code "00", which comes back as a successful pay on channel
        // 1 with the message "alipay success".
        IpaynowPlugin.answerNextPayWith("00");
        AliPayActivity.payWithNow("order%3D2");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1 true alipay success]", receiver.events.toString());
    }

    @Test
    public void alipayResultReachesTheGame() throws Exception {
        // the real Alipay SDK: under Robolectric it answers 5000 ("重复请求"), a failed pay
        AliPayActivity.pay("app_id%3D1%26sign%3Dx");
        // Waits up to 200 × 50 ms, about ten seconds, for the answer, which arrives off the main
        // thread.
        for (int i = 0; i < 200 && receiver.events.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(1, receiver.events.size());
        assertTrue(receiver.events.get(0), receiver.events.get(0).startsWith("1 false alipay failed"));
    }
}
