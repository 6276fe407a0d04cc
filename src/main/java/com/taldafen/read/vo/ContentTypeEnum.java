/*
 * Maps content type codes to display names and back by scanning values() in order. Both lookups
 * return null for null input or when nothing matches.
 */
package com.taldafen.read.vo;

public enum ContentTypeEnum {

    WORD(1, "文章"),
    ASK(2, "问答");

    public Integer code;
    public String name;

    ContentTypeEnum(Integer code, String name) {
        this.code = code;
        this.name = name;
    }

    public static ContentTypeEnum getContentTypeByName(String name) {
        if (name == null) return null;
        for (ContentTypeEnum e : ContentTypeEnum.values()) {
            // This is an exact, case-sensitive match on the name field.
            if (e.getName().equals(name))
                return e;
        }
        return null;
    }

    public static String getContentTypeName(Integer type) {
        if (type == null) return null;
        for (ContentTypeEnum e : ContentTypeEnum.values()) {
            // The Integer is compared with equals, so boxed codes match by value, not identity.
            if (e.getCode().equals(type))
                return e.getName();
        }
        return null;
    }

    public Integer getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

}
