/*
 * Names the keys used for intent extras, with no attached values.
 */
package app.core;

public enum IntentExtra {
    new_data_tag, request_code, result_code, data
}
