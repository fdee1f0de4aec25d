/*
 * One banner with only its image address, filled through the empty constructor.
 */
package com.norrarel.spinlink.model;

public class BannerPojo {

    private String image;

    public BannerPojo() {
    }

    public String getImage() {
        return image;
    }
}
