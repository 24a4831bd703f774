package com.belvilio.rely.util;

import java.lang.reflect.Field;

/**
 * Reads a static int field of a class that is looked up by name.
 */
public class ReflexUtil {

    public static int getInt(String className, String fieldName) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.getInt(null);
    }
}
