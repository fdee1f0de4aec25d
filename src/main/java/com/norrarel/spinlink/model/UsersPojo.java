/*
 * Holds a validity window as two strings, from and to, which the constructor sets together.
 */
package com.norrarel.spinlink.model;

public class UsersPojo {

    public String valid_from;
    public String valid_to;

    public UsersPojo(String valid_from, String valid_to) {
        this.valid_from = valid_from;
        this.valid_to = valid_to;
    }
}
