/*
 * Process-wide lazy-holder singleton that maps a message class to its reflected Method; Response
 * fills it on the first reply of each class and reads it on later ones.
 */
package app.net.endpoint;

import com.google.protobuf.Message;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MethodCache {
    /**
     * ConcurrentHashMap, so lookups and inserts from several threads need no extra locking.
     */
    Map<Object, Method> methodMap = new ConcurrentHashMap<>();

    public static MethodCache getInstance() {
        return Holder.INSTANCE;
    }


    public <T extends Message, C extends Class<T>> Method getMethod(C cls) {
        return methodMap.get(cls);
    }

    public <T extends Message, C extends Class<T>> void putMethod(C cls, Method method) {
        methodMap.put(cls, method);
    }

    private MethodCache() {
    }

    static class Holder {
        static final MethodCache INSTANCE = new MethodCache();
    }
}
