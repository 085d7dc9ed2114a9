/*
 * Names UI event types as bare constants without payloads.
 */
package app.core;

public enum UiEvent {
    back_click, ad_visi__set,
}
