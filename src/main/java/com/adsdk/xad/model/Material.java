/*
 * Serializable holder of an ad creative's image URL, read through one getter.
 */
package com.adsdk.xad.model;

import java.io.Serializable;

/**
 * The creative of an ad.
 */
public class Material implements Serializable {
    private static final long serialVersionUID = 1L;

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
