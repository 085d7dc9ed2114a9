/*
 * Holds messages in order of arrival; add locks the router, the same monitor
 * MessageFactory.findRow holds while scanning.
 */
package events;

import java.util.ArrayList;
import java.util.List;

// The posted messages, oldest first.
public class EventRouter {
    public final List<ConfigReader> rows = new ArrayList<ConfigReader>();

    public synchronized void add(final ConfigReader configReader) {
        rows.add(configReader);
    }
}
