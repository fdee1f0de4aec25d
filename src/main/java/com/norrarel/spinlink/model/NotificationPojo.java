/*
 * Carries a notification's title, body and date as plain strings, and every new instance starts
 * with read set to the string "false".
 */
package com.norrarel.spinlink.model;

public class NotificationPojo {

    public String title;
    public String body;
    public String date;
    public String read;

    public NotificationPojo(String title, String body, String date) {
        this.title = title;
        this.body = body;
        this.date = date;
        this.read = "false";
    }
}
