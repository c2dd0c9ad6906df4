// Stand-in for the host's net.neoforged.fml.util.ObfuscationReflectionHelper.
package net.neoforged.fml.util;

import java.lang.reflect.Field;

public final class ObfuscationReflectionHelper {
    private ObfuscationReflectionHelper() {
    }

    @SuppressWarnings("unchecked")
    public static <T, E> T getPrivateValue(Class<? super E> owner, E instance, String fieldName) {
        try {
            Field field = owner.getDeclaredField(fieldName);
            field.setAccessible(true);
            return (T) field.get(instance);
        } catch (ReflectiveOperationException e) {
            // Lookup failures throw IllegalStateException here, where the host's helper throws its
            // own field-lookup exceptions.
            throw new IllegalStateException("Cannot read field " + fieldName + " of " + owner.getName(), e);
        }
    }
}
