/*
 * Stand-in for the org.aisen.android framework's TaskException, written from the app's callers:
 * the failure of a background task. The one argument is both the code and the message.
 */
package org.aisen.android.network.task;

public class TaskException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String code;

    public TaskException(String code) {
        super(code);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
