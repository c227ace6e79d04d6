package reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reads fields and calls methods by name through reflection, private ones included, searching
 * the class and its superclasses. Each step wraps its result, so steps chain:
 * FieldAccessor.on(view).field("mResource").get(). A missing or failing member throws
 * IllegalStateException.
 */
public class FieldAccessor {

    /**
     * The wrapped object, or null for a class's static members.
     */
    public final Object object;
    public final Class<?> type;

    public FieldAccessor(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    public static FieldAccessor forClass(Class<?> type) {
        return new FieldAccessor(type, null);
    }

    public static FieldAccessor on(Object object) {
        return new FieldAccessor(object.getClass(), object);
    }

    public static FieldAccessor of(Object object) {
        return on(object);
    }

    /**
     * The value of the named field, wrapped.
     */
    public FieldAccessor field(String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return wrap(field.getType(), field.get(object));
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("no field " + type.getName() + "." + name);
    }

    /**
     * The result of the named method called with args, wrapped; the first method whose
     * parameters take the arguments is used.
     */
    public FieldAccessor call(String name, Object... args) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)) {
                    method.setAccessible(true);
                    try {
                        return wrap(method.getReturnType(), method.invoke(object, args));
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        throw new IllegalStateException("no method " + type.getName() + "." + name);
    }

    public FieldAccessor invoke(String name, Object... args) {
        return call(name, args);
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }

    static FieldAccessor wrap(Class<?> declared, Object value) {
        return new FieldAccessor(value == null ? declared : value.getClass(), value);
    }

    static boolean accepts(Class<?>[] parameters, Object[] args) {
        if (parameters.length != args.length) {
            return false;
        }
        for (int i = 0; i < parameters.length; i++) {
            Class<?> parameter = boxed(parameters[i]);
            if (args[i] == null ? parameters[i].isPrimitive() : !parameter.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    static Class<?> boxed(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == boolean.class) return Boolean.class;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == byte.class) return Byte.class;
        if (type == short.class) return Short.class;
        if (type == char.class) return Character.class;
        return Void.class;
    }
}
