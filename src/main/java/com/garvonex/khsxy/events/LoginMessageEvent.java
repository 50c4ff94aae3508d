package com.garvonex.khsxy.events;

/**
 * EventBus message about the login state: "ok" after a login, "session_expire" after a logout.
 */
public class LoginMessageEvent {
    private String message;

    public LoginMessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
