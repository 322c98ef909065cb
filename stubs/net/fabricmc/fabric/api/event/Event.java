package net.fabricmc.fabric.api.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for Fabric API's Event: an invoker that calls every listener in registration order. */
public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    public Event(Class<T> type) {
        invoker = type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            try {
                for (T listener : listeners) {
                    method.invoke(listener, args);
                }
                return null;
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }));
    }

    /**
     * Listeners join one list in order, with none of the phases Fabric's Event offers.
     */
    public void register(T listener) { listeners.add(listener); }
    public T invoker() { return invoker; }
}
