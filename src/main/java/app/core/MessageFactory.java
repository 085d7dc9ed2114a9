/*
 * Searches the messages stored in an EventRouter for one that matches given key/value pairs.
 */
package app.core;

import java.util.List;
import java.util.Objects;

import events.ConfigReader;
import events.EventRouter;

public class MessageFactory {
    // The newest message whose values equal every key/value pair given, or null.
    public static ConfigReader findRow(final EventRouter eventRouter, final Object... array) {
        // The same monitor that EventRouter.add takes, so no message is appended while the list is
        // scanned.
        synchronized (eventRouter) {
            final List<ConfigReader> rows = eventRouter.rows;
            // Scanning from the end returns the newest match.
            for (int i = rows.size() - 1; i >= 0; i--) {
                final ConfigReader row = rows.get(i);
                boolean match = true;
                // Arguments come as key, value pairs; a trailing key is ignored, and with no pairs
                // the newest row matches. Objects.equals lets a null value match a missing key,
                // but Integer 3 does not equal Long 3.
                for (int j = 0; j < array.length - 1; j += 2) {
                    if (!Objects.equals(array[j + 1], row.getValue(array[j]))) {
                        match = false;
                        break;
                    }
                }
                if (match) {
                    return row;
                }
            }
        }
        return null;
    }
}
