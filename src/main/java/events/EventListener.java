/*
 * Callback for messages delivered by EventBus; acti_pref implements it to store posted values.
 */
package events;

public interface EventListener {
    void onEvent(ConfigReader configReader);
}
