// Stand-in for the Facebook SDK 3 graph object: a property map seen through typed interfaces (getFoo/setFoo read and write "foo").
package com.facebook.model;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;

public interface GraphObject {

    /** A view of the same properties through another interface. */
    <T extends GraphObject> T cast(Class<T> graphObjectClass);

    Object getProperty(String propertyName);

    void setProperty(String propertyName, Object propertyValue);

    final class Factory {

        private Factory() {
        }

        /** An empty object seen through the given interface. */
        public static <T extends GraphObject> T create(Class<T> graphObjectClass) {
            // Backed by a LinkedHashMap rather than the SDK's JSONObject, so there is no inner
            // JSON object or map view.
            return view(graphObjectClass, new LinkedHashMap<String, Object>());
        }

        static <T extends GraphObject> T view(Class<T> graphObjectClass, Map<String, Object> properties) {
            if (!graphObjectClass.isInterface()) {
                // The SDK rejects a non-interface with its own FacebookGraphObjectException; this
                // stub throws IllegalArgumentException.
                throw new IllegalArgumentException(graphObjectClass + " is not an interface");
            }
            Object proxy = Proxy.newProxyInstance(graphObjectClass.getClassLoader(),
                    new Class<?>[]{graphObjectClass}, new Handler(properties));
            return graphObjectClass.cast(proxy);
        }

        /** "Url" gives "url", "FirstName" gives "first_name", "investment" stays "investment". */
        static String propertyKey(String accessorSuffix) {
            StringBuilder key = new StringBuilder();
            for (int i = 0; i < accessorSuffix.length(); i++) {
                char c = accessorSuffix.charAt(i);
                if (Character.isUpperCase(c)) {
                    if (i > 0) {
                        key.append('_');
                    }
                    key.append(Character.toLowerCase(c));
                } else {
                    key.append(c);
                }
            }
            return key.toString();
        }

        private static final class Handler implements InvocationHandler {
            private final Map<String, Object> mProperties;

            Handler(Map<String, Object> properties) {
                mProperties = properties;
            }

            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                String name = method.getName();
                int argc = args == null ? 0 : args.length;

                if (method.getDeclaringClass() == Object.class) {
                    if (name.equals("equals")) {
                        Object other = args[0];
                        return other != null && Proxy.isProxyClass(other.getClass())
                                && Proxy.getInvocationHandler(other) instanceof Handler
                                && ((Handler) Proxy.getInvocationHandler(other)).mProperties == mProperties;
                    }
                    if (name.equals("hashCode")) {
                        return System.identityHashCode(mProperties);
                    }
                    return "GraphObject" + mProperties;
                }
                if (name.equals("cast") && argc == 1) {
                    @SuppressWarnings("unchecked")
                    Class<? extends GraphObject> target = (Class<? extends GraphObject>) args[0];
                    return view(target, mProperties);
                }
                if (name.equals("getProperty") && argc == 1) {
                    return mProperties.get((String) args[0]);
                }
                if (name.equals("setProperty") && argc == 2) {
                    mProperties.put((String) args[0], args[1]);
                    return null;
                }
                if (name.startsWith("get") && name.length() > 3 && argc == 0) {
                    Object value = mProperties.get(propertyKey(name.substring(3)));
                    return adapt(value, method.getReturnType());
                }
                if (name.startsWith("set") && name.length() > 3 && argc == 1) {
                    mProperties.put(propertyKey(name.substring(3)), args[0]);
                    return null;
                }
                // The SDK reports an unsupported method with FacebookGraphObjectException; this
                // stub throws UnsupportedOperationException.
                throw new UnsupportedOperationException("GraphObject does not support " + method);
            }

            @SuppressWarnings("unchecked")
            private static Object adapt(Object value, Class<?> returnType) {
                if (value == null) {
                    if (returnType == boolean.class) return Boolean.FALSE;
                    if (returnType == int.class) return 0;
                    if (returnType == long.class) return 0L;
                    if (returnType == double.class) return 0d;
                    if (returnType == float.class) return 0f;
                    if (returnType == short.class) return (short) 0;
                    if (returnType == byte.class) return (byte) 0;
                    if (returnType == char.class) return (char) 0;
                    return null;
                }
                if (GraphObject.class.isAssignableFrom(returnType) && returnType.isInterface()
                        && !returnType.isInstance(value) && value instanceof GraphObject) {
                    return ((GraphObject) value).cast((Class<? extends GraphObject>) returnType);
                }
                // Other values come back as stored; unlike the SDK, nothing turns a JSON array
                // into a typed list.
                return value;
            }
        }
    }
}
