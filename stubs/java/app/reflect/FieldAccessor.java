// Stand-in for the taobao monitor's reflection helper: wraps an object (or a class, for static
// members) and reads its fields or calls its methods by name, private ones included, wrapping each
// result in turn.
package app.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FieldAccessor {
    private final Object object;
    private final Class<?> type;

    private FieldAccessor(Object object, Class<?> type) {
        this.object = object;
        this.type = type;
    }

    public static FieldAccessor on(Object object) {
        return new FieldAccessor(object, object == null ? Object.class : object.getClass());
    }

    /** Static members of the class. */
    public static FieldAccessor forClass(Class<?> type) {
        return new FieldAccessor(null, type);
    }

    public Object get() {
        return object;
    }

    public FieldAccessor field(String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return on(field.get(object));
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("no field " + name + " in " + type.getName());
    }

    /** Calls the method of this name whose parameters take the arguments. */
    public FieldAccessor call(String name, Object... args) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)) {
                    try {
                        method.setAccessible(true);
                        return on(method.invoke(object, args));
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        throw new IllegalStateException("no method " + name + " in " + type.getName());
    }

    private static boolean accepts(Class<?>[] parameters, Object[] args) {
        if (parameters.length != args.length) return false;
        for (int i = 0; i < parameters.length; i++) {
            if (args[i] != null && !box(parameters[i]).isInstance(args[i])) return false;
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == boolean.class) return Boolean.class;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == char.class) return Character.class;
        if (type == byte.class) return Byte.class;
        if (type == short.class) return Short.class;
        return Void.class;
    }
}
