/*
 * Reads a ratio, an index and a label from a ValueObject by key; ratio defaults to 0 and index to
 * -1.
 */
package com.tnkfactory.ad.pub.banner;

import com.tnkfactory.framework.vo.ValueObject;

public final class ValueSettings {
    public float ratio;
    public int index;
    public String label;

    public ValueSettings(ValueObject vo) {
        ratio = vo.getFloat(0, Strings.get("c47105a9e85c85"), 0.0f);
        index = vo.getInt(Strings.get("d66a0895ec6e8572e37a"), -1);
        label = vo.getString(Strings.get("c36015a9ed50856a"));
    }
}
