package de.elvivio.reflection;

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
                if (Modifier.isStatic(field.getModifiers()) || !field.getType().isInstance(value)) {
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
}
