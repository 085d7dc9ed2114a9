/*
 * Names the event keys as bare constants that carry no values.
 */
package app.core;

public enum EventKey {
    executed, back_pushed, time_id, dest_pp, envl_mm, proj_mm,
}
