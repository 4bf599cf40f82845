/*
 * Stand-in for the Crashlytics Answers analytics service, which is not served here: a named event.
 */
package com.crashlytics.android.answers;

public class CustomEvent {

    final String name;

    public CustomEvent(String name) {
        this.name = name;
    }
}
