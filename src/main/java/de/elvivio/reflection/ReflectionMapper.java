package de.elvivio.reflection;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * Fills the fields of its subclasses from a map: each non-static field whose name is a key of the
 * map gets that key's value, if the value fits the field's type. A null map sets nothing.
 */
public class ReflectionMapper {

    public ReflectionMapper(Map<String, ?> values) {
        if (values == null) {
            return;
        }
        for (Class<?> cls = getClass(); cls != ReflectionMapper.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                final Object value = values.get(field.getName());
                if (Modifier.isStatic(field.getModifiers()) || !boxed(field.getType()).isInstance(value)) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(this, value);
                } catch (IllegalAccessException e) {
                    // not thrown once the field is accessible
                }
            }
        }
    }

    /**
     * The wrapper class of a primitive type, e.g. Integer for int, read off the default element of
     * a one-element array; other types are returned as they are.
     */
    private static Class<?> boxed(Class<?> type) {
        return type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0).getClass() : type;
    }
}
