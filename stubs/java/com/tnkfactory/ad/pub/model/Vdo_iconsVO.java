package com.tnkfactory.ad.pub.model;

import java.util.HashMap;

/**
 * Stand-in for the tnk ad SDK's video icon entry, made from one response row.
 */
public final class Vdo_iconsVO {
    public HashMap row;

    public void parser(HashMap row) {
        this.row = row;
    }
}
