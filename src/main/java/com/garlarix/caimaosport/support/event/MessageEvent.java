package com.garlarix.caimaosport.support.event;

/**
 * Event posted on the EventBus: a name and an optional value.
 */
public class MessageEvent {

    private final String name;

    private final Object value;

    public MessageEvent(String name) {
        this(name, null);
    }

    public MessageEvent(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
