/*
 * Checks delivery and request lookup in EventBus, using two recording listeners a and b on a fresh
 * EventRouter. post fans a ConfigReader built from key/value pairs out to every live listener.
 * buildEvent finds an unanswered request, and the caller completes it with send, which reposts
 * that same object.
 */
package app.core;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import events.ConfigReader;
import events.EventListener;
import events.EventRouter;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {
    final List<ConfigReader> a = new ArrayList<>(), b = new ArrayList<>();
    final EventListener la = a::add, lb = b::add;

    @Before
    public void setUp() {
        EventBus.bus = new EventRouter();
        EventBus.listeners.clear();
        EventBus.listeners.add(new WeakReference<>(la));
        EventBus.listeners.add(new WeakReference<>(lb));
    }

    @Test
    public void postReachesListenersOrOnlyDest() {
        // A cleared reference stands for a collected listener; fail() proves it is never called.
        WeakReference<EventListener> gone = new WeakReference<>(e -> fail());
        gone.clear();
        EventBus.listeners.add(gone);
        EventBus.post("k", 1);
        assertEquals(1, a.size());
        assertEquals(1, b.get(0).getValue("k"));
        // The post drops the dead reference and keeps the two live ones.
        assertEquals(2, EventBus.listeners.size());
        // dest_pp names a single receiver, so only lb gets this event.
        EventBus.post("k", 2, EventKey.dest_pp, lb);
        assertEquals(1, a.size());
        assertEquals(2, b.get(1).getValue("k"));
    }

    @Test
    public void buildEventFindsNewestPendingUntilAnswered() {
        EventBus.post("pick", true, EventKey.executed, false, "time_init", 1L);
        EventBus.post("pick", true, EventKey.executed, false, "time_init", 2L);
        EventBus.post("other", true, EventKey.executed, false);
        // Of the two pending pick requests the newest one, time_init 2, is returned; the request
        // with the other key is ignored.
        ConfigReader req = EventBus.buildEvent("pick", true, EventKey.executed, false);
        assertEquals(2L, (long) req.getLong("time_init"));
        req.send(EventKey.executed, true, "time_millis", 5L);
        // send updates the request and reposts that same instance, which becomes the fourth event
        // each listener sees.
        assertSame(req, a.get(3));
        assertEquals(true, b.get(3).getValue(EventKey.executed));
        // Once answered, a request no longer matches, so the older one comes next; after both are
        // answered none is left.
        assertEquals(1L, (long) EventBus.buildEvent("pick", true, EventKey.executed, false).getLong("time_init"));
        EventBus.buildEvent("pick", true, EventKey.executed, false).send(EventKey.executed, true);
        assertNull(EventBus.buildEvent("pick", true, EventKey.executed, false));
    }
}
