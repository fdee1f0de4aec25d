/*
 * Pairs a recipient string with a NotificationPojo, and both fields start null.
 */
package com.norrarel.spinlink.model;

public class SenderPojo {

    public String to;
    public NotificationPojo notification;
}
