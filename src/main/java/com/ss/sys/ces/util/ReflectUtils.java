/*
 * Invokes static methods by name through reflection, choosing the overload from the argument
 * types. invokeStatic splits the arguments into a type array and a value array, where a TypedArg
 * supplies an explicit type for its value. findMethod then searches the declared methods of the
 * class and of each superclass in turn, and paramsMatch accepts a boxed argument for a primitive
 * parameter through the wrapperToPrimitive table. invokeStaticQuietly resolves the class by name
 * and discards every exception.
 */
package com.ss.sys.ces.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ReflectUtils {

    /**
     * Lets a caller give the type used for overload matching instead of the value's runtime class,
     * e.g. long.class for a Long value or a declared type for a null value.
     */
    public static class TypedArg<T>
    {

        public Class<? extends T> type;
        public T                  value;

        public TypedArg()
        {
            super();
        }
    }

    /**
     * Maps every wrapper and every primitive to its primitive, so two types count as equal when
     * they map to the same entry: Integer and int both give int.
     */
    private static final Map<Class<?>, Class<?>> wrapperToPrimitive = new HashMap<Class<?>, Class<?>>();

    static {
        wrapperToPrimitive.put(Boolean.class, boolean.class);
        wrapperToPrimitive.put(Byte.class, byte.class);
        wrapperToPrimitive.put(Character.class, char.class);
        wrapperToPrimitive.put(Short.class, short.class);
        wrapperToPrimitive.put(Integer.class, int.class);
        wrapperToPrimitive.put(Float.class, float.class);
        wrapperToPrimitive.put(Long.class, long.class);
        wrapperToPrimitive.put(Double.class, double.class);
        wrapperToPrimitive.put(boolean.class, boolean.class);
        wrapperToPrimitive.put(byte.class, byte.class);
        wrapperToPrimitive.put(char.class, char.class);
        wrapperToPrimitive.put(short.class, short.class);
        wrapperToPrimitive.put(int.class, int.class);
        wrapperToPrimitive.put(float.class, float.class);
        wrapperToPrimitive.put(long.class, long.class);
        wrapperToPrimitive.put(double.class, double.class);
    }

    /**
     * The first matching declared method is made accessible, so private methods are found too;
     * reaching a class with no superclass throws NoSuchMethodException.
     */
    private static Method findMethod(Class<?> clazz, String methodName, Class<?>... paramTypes) throws NoSuchMethodException {
        Method method = matchMethod(clazz.getDeclaredMethods(), methodName, paramTypes);
        if (method == null) {
            if (clazz.getSuperclass() == null) {
                throw new NoSuchMethodException();
            } else {
                return findMethod(clazz.getSuperclass(), methodName, paramTypes);
            }
        } else {
            method.setAccessible(true);
            return method;
        }
    }

    /**
     * Returns the first declared method with this name and compatible parameters;
     * getDeclaredMethods has no defined order, so when several overloads are compatible any of
     * them may be chosen.
     */
    private static Method matchMethod(Method methods[], String methodName, Class<?> paramTypes[]) {
        if (methodName == null) {
            throw new NullPointerException("Method name must not be null.");
        }
        for (Method method : methods) {
            if (method.getName().equals(methodName) && paramsMatch(method.getParameterTypes(), paramTypes)) {
                return method;
            }
        }
        return null;
    }

    public static void invokeStatic(Class<?> clazz, String methodName, Object... args) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        Method method = findMethod(clazz, methodName, toClasses(args));
        // The invoked method's return value is dropped, and a null values array stands for a call
        // with no arguments.
        method.invoke(null, toValues(args));
    }

    public static void invokeStaticQuietly(String className, String methodName, Object... args) {
        try {
            Class<?> clazz = Class.forName(className);
            invokeStatic(clazz, methodName, args);
        } catch (Exception e) {

        }
    }

    // Primitive parameters also accept their wrapper types
    private static boolean paramsMatch(Class<?> declaredTypes[], Class<?> actualTypes[]) {
        // Null and empty arrays both mean no parameters, since toClasses returns null when there
        // are no arguments.
        if (declaredTypes == null) {
            if (actualTypes == null || actualTypes.length == 0) {
                return true;
            } else {
                return false;
            }
        }
        if (actualTypes == null) {
            if (declaredTypes.length == 0) {
                return true;
            } else {
                return false;
            }
        }
        if (declaredTypes.length != actualTypes.length) {
            return false;
        }
        for (int i = 0; i < declaredTypes.length; i++) {
            // A null type, which comes from a null argument, matches any reference parameter but
            // no primitive one.
            if (actualTypes[i] == null) {
                if (declaredTypes[i].isPrimitive()) {
                    return false;
                }
            } else if (!declaredTypes[i].isAssignableFrom(actualTypes[i])) {
                // Declared int with actual Integer both map to int and match; declared long with
                // actual Integer map to long and int and fail, so no widening is applied.
                if (!wrapperToPrimitive.containsKey(declaredTypes[i]) || !wrapperToPrimitive.get(declaredTypes[i]).equals(
                        wrapperToPrimitive.get(actualTypes[i]))) {
                    return false;
                }
            }
        }

        return true;

    }

    private static Class<?>[] toClasses(Object... args) {
        if (args == null || args.length <= 0) {
            return null;
        }
        Class<?> types[] = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            // A plain argument contributes its runtime class, or null when it is null, while a
            // TypedArg contributes its stated type.
            if (arg == null || !(arg instanceof TypedArg)) {
                types[i] = ((arg == null) ? null : arg.getClass());

            } else {
                types[i] = ((TypedArg<?>) arg).type;

            }
        }

        return types;
    }

    private static Object[] toValues(Object... args) {
        if (args == null || args.length <= 0) {
            return null;
        }
        Object values[] = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg == null || !(arg instanceof TypedArg)) {
                values[i] = arg;

            } else {
                // A TypedArg is unwrapped so the target method receives the value rather than the
                // wrapper.
                values[i] = ((TypedArg<?>) arg).value;

            }
        }

        return values;
    }

}
