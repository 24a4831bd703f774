package com.belvilio.rely.util;

import java.lang.reflect.Field;

/**
 * Reads a static int field of a class that is looked up by name, and reads or writes a field
 * declared by a given class.
 */
public class ReflexUtil {

    /**
     * Works for static fields only, since getInt(null) fails on an instance field. Class.forName
     * uses this class's loader, so after loadPatch a patched class is found first.
     */
    public static int getInt(String className, String fieldName) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.getInt(null);
    }

    /**
     * getDeclaredField looks only at clazz itself, not at its superclasses. That is why callers
     * pass BaseDexClassLoader.class rather than the loader's runtime class.
     */
    public static Object getField(Class<?> clazz, Object obj, String fieldName) throws Exception {
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(obj);
    }

    public static void setField(Class<?> clazz, Object obj, String fieldName, Object value) throws Exception {
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(obj, value);
    }
}
