/*
 * One game's name and logo address, read-only, filled by field mapping such as Gson's.
 */
package com.norrarel.spinlink.model;

public class GamePojo {

    private String name;
    private String logo;

    public GamePojo() {
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }
}
