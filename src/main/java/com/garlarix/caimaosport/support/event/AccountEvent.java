package com.garlarix.caimaosport.support.event;

/**
 * Account event carrying only the type and source of MessageEvent.
 */
public class AccountEvent extends MessageEvent {

    public AccountEvent(String type, Object source) {
        super(type, source);
    }
}
