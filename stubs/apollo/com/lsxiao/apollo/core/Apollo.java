// Stand-in for the Apollo event bus (com.lsxiao.apollo): a small working replacement that finds the
// @Receive/@Take methods of a bound object by reflection and calls them on the scheduler given to init.
package com.lsxiao.apollo.core;

import android.content.Context;

import com.lsxiao.apollo.core.annotations.Receive;
import com.lsxiao.apollo.core.annotations.Take;
import com.lsxiao.apollo.core.contract.ApolloBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class Apollo {
    private static Scheduler scheduler = Schedulers.trampoline();
    private static final List<Binding> bindings = new CopyOnWriteArrayList<>();

    private Apollo() {
    }

    public static void init(Scheduler deliveryScheduler, Context context) {
        scheduler = deliveryScheduler;
    }

    public static ApolloBinder bind(Object target) {
        Binding binding = new Binding(target);
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Receive receive = method.getAnnotation(Receive.class);
                if (receive == null) continue;
                Take take = method.getAnnotation(Take.class);
                method.setAccessible(true);
                binding.receivers.add(new Receiver(method, receive.value(), take == null ? -1 : take.value()));
            }
        }
        bindings.add(binding);
        return binding;
    }

    /**
     * This stub sends only a tag and calls receivers with no arguments, unlike Apollo, where an
     * emit can also carry an event object to a receiver that takes it as a parameter.
     */
    public static void emit(String tag) {
        for (Binding binding : bindings) {
            for (Receiver receiver : binding.receivers) {
                if (!receiver.tag.equals(tag) || !receiver.claim()) continue;
                scheduler.scheduleDirect(() -> {
                    if (!binding.isUnbind()) receiver.call(binding.target);
                });
            }
        }
    }

    private static final class Binding implements ApolloBinder {
        final Object target;
        final List<Receiver> receivers = new ArrayList<>();
        private volatile boolean unbound;

        Binding(Object target) {
            this.target = target;
        }

        @Override
        public void unbind() {
            unbound = true;
            bindings.remove(this);
        }

        @Override
        public boolean isUnbind() {
            return unbound;
        }
    }

    private static final class Receiver {
        final Method method;
        final String tag;
        /** Calls left, or -1 for no limit. */
        private int remaining;

        Receiver(Method method, String tag, int take) {
            this.method = method;
            this.tag = tag;
            this.remaining = take;
        }

        synchronized boolean claim() {
            if (remaining == 0) return false;
            if (remaining > 0) remaining--;
            return true;
        }

        void call(Object target) {
            try {
                method.invoke(target);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            }
        }
    }
}
