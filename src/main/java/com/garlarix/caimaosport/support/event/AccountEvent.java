package com.garlarix.caimaosport.support.event;

/**
 * Account event carrying only the name and value of MessageEvent.
 */
public class AccountEvent extends MessageEvent {

    public AccountEvent(String name, Object value) {
        super(name, value);
    }
}
