/*
 * Immutable event object carrying a topic plus either one message string or two parameter strings,
 * depending on which constructor built it.
 */
package com.dalsaren.humanos.constants;

public class EventBusMessage {
    public enum enumTopic {
        DATA_UPDATED,
        DATA_JOB_UPDATED,
        DATA_LEAVE_UPDATED,
        DATA_LOCATION_UPDATED,
        PROFILE_UPDATED,
        PROFILE_IMAGE_UPDATED,
        REFRESH_FIREBASE_TOKEN,
        SERVER_REQUEST_MOBILE_TO_REFRESH,
        DidRangeBeaconsInRegion,
        ERROR,
        HTTP_ERROR
    }

    /**
     * Only the topic is always set. The message stays null when the two-parameter constructor is
     * used, and param1 and param2 stay null for the other two constructors.
     */
    private enumTopic topic;
    private String message;
    private String param1;
    private String param2;

    public EventBusMessage(enumTopic topic) {
        this.topic = topic;
    }

    public EventBusMessage(enumTopic topic, String message) {
        this.topic = topic;
        this.message = message;
    }

    public EventBusMessage(enumTopic topic, String param1, String param2) {
        this.topic = topic;
        this.param1 = param1;
        this.param2 = param2;
    }

    public enumTopic getTopic() {
        return topic;
    }

    public String getMessage() {
        return message;
    }

    public String getParam1() {
        return param1;
    }

    public String getParam2() {
        return param2;
    }
}
