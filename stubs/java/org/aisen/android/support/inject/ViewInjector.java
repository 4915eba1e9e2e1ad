/*
 * Part of the stand-in for the org.aisen.android framework's view injection, written from the
 * app's callers: applies @ViewInject to an activity, fragment or item view. Walks the owner's
 * class and all its superclasses, sets each annotated field (any visibility) to
 * root.findViewById(id) (null when the layout lacks the id), and binds a click listener calling
 * the method named by click(View), looked up by name on the owner's runtime class and its
 * superclasses; a missing method binds nothing.
 */
package org.aisen.android.support.inject;

import android.view.View;

import org.aisen.android.common.utils.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ViewInjector {

    private ViewInjector() {
    }

    public static void inject(final Object owner, View root) {
        for (Class<?> cls = owner.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View view = root.findViewById(inject.id());
                try {
                    field.setAccessible(true);
                    field.set(owner, view);
                } catch (IllegalAccessException e) {
                    Logger.printExc(ViewInjector.class, e);
                }
                final Method method = findClickMethod(owner.getClass(), inject.click());
                if (view != null && method != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                method.invoke(owner, v);
                            } catch (InvocationTargetException e) {
                                if (e.getCause() instanceof RuntimeException) {
                                    throw (RuntimeException) e.getCause();
                                }
                                throw new RuntimeException(e.getCause());
                            } catch (IllegalAccessException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    });
                }
            }
        }
    }

    private static Method findClickMethod(Class<?> cls, String name) {
        if (name.isEmpty()) {
            return null;
        }
        for (; cls != null; cls = cls.getSuperclass()) {
            try {
                Method method = cls.getDeclaredMethod(name, View.class);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // look further up
            }
        }
        return null;
    }
}
