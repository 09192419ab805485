package com.jalvovel.blackeyeclass.Bean;

/**
 * One entry of a {id: name} map from /course/set_tag: a course type or crowd.
 */
public class TypeBean {
    private String key;
    private String value;

    public TypeBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
