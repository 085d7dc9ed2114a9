/*
 * Wraps a map of values; typed getters read it, and send adds pairs and hands the message to
 * EventBus.dispatch.
 */
package events;

import java.util.HashMap;

import app.core.EventBus;

// One message: keys are strings or enums.
public class ConfigReader {
    /**
     * Keys compare by equals, so a string key and an enum of the same name are different keys.
     */
    private final HashMap<Object, Object> values = new HashMap<Object, Object>();

    public void put(final Object key, final Object value) {
        values.put(key, value);
    }

    public Object getValue(final Object key) {
        return values.get(key);
    }

    public String getString(final Object key) {
        return (String) values.get(key);
    }

    public Long getLong(final Object key) {
        final Object value = values.get(key);
        // Any Number is narrowed, so 3.9 gives 3; missing or non-numeric values give 0.
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    public int getInt(final Object key) {
        final Object value = values.get(key);
        // Narrowing wraps: a Long of 4294967301 gives 5.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public boolean getBoolean(final Object key, final boolean defaultValue) {
        final Object value = values.get(key);
        // A string "true" is not a Boolean and yields defaultValue.
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public int[] getIntArray(final Object key) {
        return (int[]) values.get(key);
    }

    // Answers this message: puts the key/value pairs into it and delivers it again.
    public void send(final Object... array) {
        // A trailing key without a value is dropped; the message is dispatched even with no pairs.
        for (int i = 0; i < array.length - 1; i += 2) {
            put(array[i], array[i + 1]);
        }
        EventBus.dispatch(this);
    }
}
