/*
 * post turns key/value arguments into a ConfigReader, records it in the shared EventRouter and
 * delivers it at once on the caller's thread. Delivery goes to the one listener stored under
 * EventKey.dest_pp if there is one. Otherwise it goes to every live listener in the weakly held
 * list.
 */
package app.core;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import events.ConfigReader;
import events.EventListener;
import events.EventRouter;

public class EventBus {
    /**
     * Weak references let a listener be garbage-collected without unregistering, and cleared
     * entries are dropped during delivery. Changes should also synchronize on this list.
     */
    public static List<WeakReference<EventListener>> listeners;
    public static EventRouter bus;

    static {
        EventBus.listeners = new ArrayList<WeakReference<EventListener>>();
        EventBus.bus = new EventRouter();
    }

    public static ConfigReader buildEvent(final Object... array) {
        return MessageFactory.findRow(EventBus.bus, array);
    }

    // Arguments are alternating key/value pairs.
    public static void post(final Object... array) {
        final ConfigReader configReader = new ConfigReader();
        // Needs an even number of arguments. post("a", 1, "b") reaches i=2, reads array[3] and
        // throws ArrayIndexOutOfBoundsException after the first pair is already put.
        for (int i = 0; i <= array.length - 1; i += 2) {
            configReader.put(array[i], array[i + 1]);
        }
        // Recorded in the router before dispatch, so the event is kept even if a listener throws.
        EventBus.bus.add(configReader);
        dispatch(configReader);
    }

    public static void dispatch(final ConfigReader configReader) {
        if (configReader == null) {
            return;
        }
        deliverToListeners(configReader);
    }

    // Delivers to the explicit destination if set, otherwise to all live listeners, pruning collected ones.
    public static void deliverToListeners(final ConfigReader configReader) {
        if (configReader == null) {
            return;
        }
        // A destination listener gets the event alone, the broadcast list is skipped, and no lock
        // is taken.
        final EventListener eventListener = (EventListener)configReader.getValue(EventKey.dest_pp);
        if (eventListener != null) {
            eventListener.onEvent(configReader);
            return;
        }
        // onEvent runs while the lock is held. A listener that changes the list from inside
        // onEvent makes the iterator throw ConcurrentModificationException.
        synchronized (EventBus.listeners) {
            final ListIterator<WeakReference<EventListener>> listIterator = EventBus.listeners.listIterator();
            while (listIterator.hasNext()) {
                final EventListener listener = listIterator.next().get();
                if (listener != null) {
                    listener.onEvent(configReader);
                }
                else {
                    listIterator.remove();
                }
            }
        }
    }
}
