// Stand-in for xUtils 3's view injection, written for this project; not the library's code.
package org.xutils.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.ViewInjector;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class ViewInjectorImpl implements ViewInjector {

    private static final ViewInjectorImpl INSTANCE = new ViewInjectorImpl();

    private ViewInjectorImpl() {
    }

    public static ViewInjectorImpl getInstance() {
        return INSTANCE;
    }

    /** Looks up the views by id, either in an activity or in a view tree. */
    private interface Finder {
        View find(int id);
    }

    @Override
    public void inject(Object handler, final View view) {
        injectFields(handler, new Finder() {
            @Override
            public View find(int id) {
                return view.findViewById(id);
            }
        });
    }

    @Override
    public void inject(final Activity activity) {
        int layout = findContentView(activity.getClass());
        // A BaseActivity has already called setContentView(setLayout()) and some activities inject
        // twice; re-setting the layout would throw away the views already set up, so the layout is
        // only set while the activity shows nothing yet.
        if (layout != 0 && !hasContent(activity)) {
            activity.setContentView(layout);
        }
        injectFields(activity, new Finder() {
            @Override
            public View find(int id) {
                return activity.findViewById(id);
            }
        });
    }

    @Override
    public View inject(Object fragment, LayoutInflater inflater, ViewGroup container) {
        int layout = findContentView(fragment.getClass());
        if (layout == 0) {
            return null;
        }
        View view = inflater.inflate(layout, container, false);
        inject(fragment, view);
        return view;
    }

    private static boolean hasContent(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        return content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0;
    }

    /** The @ContentView layout of the class or its nearest annotated superclass, or 0. */
    private static int findContentView(Class<?> type) {
        for (Class<?> c = type; isOwnClass(c); c = c.getSuperclass()) {
            ContentView contentView = c.getAnnotation(ContentView.class);
            if (contentView != null) {
                return contentView.value();
            }
        }
        return 0;
    }

    /** True for app classes; the walk stops at framework and support classes. */
    private static boolean isOwnClass(Class<?> c) {
        if (c == null || c == Object.class) {
            return false;
        }
        String name = c.getName();
        return !(name.startsWith("android.") || name.startsWith("androidx.")
                || name.startsWith("java.") || name.startsWith("javax.")
                || name.startsWith("kotlin."));
    }

    private static void injectFields(Object handler, Finder finder) {
        for (Class<?> c = handler.getClass(); isOwnClass(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null || Modifier.isStatic(field.getModifiers())
                        || Modifier.isFinal(field.getModifiers())) {
                    continue;
                }
                View view = finder.find(inject.value());
                if (view == null) {
                    // The layout has no such view: the field stays as it is, as with findViewById.
                    continue;
                }
                if (!field.getType().isInstance(view)) {
                    throw new IllegalStateException("@ViewInject field " + c.getName() + "."
                            + field.getName() + " has type " + field.getType().getName()
                            + " but the view is a " + view.getClass().getName());
                }
                try {
                    field.setAccessible(true);
                    field.set(handler, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot set " + c.getName() + "." + field.getName(), e);
                }
            }
        }
    }
}
