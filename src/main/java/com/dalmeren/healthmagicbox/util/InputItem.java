/*
 * Immutable pair of an input type and its recorded string value, linked to the HealthTextParser
 * passed in as owner.
 */
package com.dalmeren.healthmagicbox.util;

import com.dalmeren.healthmagicbox.ormlite.HealthInputTypeEnum;

public class InputItem {
    final HealthTextParser owner;

    /**
     * 类型
     */
    public final HealthInputTypeEnum type;

    /**
     * 记录值
     */
    public final String value;

    InputItem(HealthTextParser owner, HealthInputTypeEnum type, String value) {
        this.owner = owner;
        this.type = type;
        this.value = value;
    }
}
