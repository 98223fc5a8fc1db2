package com.cybelor.enterprise.dbn.mibelle.balea;

import com.cybelor.enterprise.dbn.mibelle.balea.managers.AnalysisManager;
import com.cybelor.enterprise.dbn.mibelle.balea.managers.ProductManager;
import com.cybelor.enterprise.dbn.mibelle.balea.managers.TaskManager;

import java.lang.reflect.Field;

import de.greenrobot.event.EventBus;

/**
 * Robolectric gives each test a new application but keeps static fields: this drops the app's
 * process-wide singletons and the event bus with the screens of earlier tests still on it.
 */
public final class AppState {

    private AppState() {
    }

    public static void reset() throws Exception {
        clear(AnalysisManager.class, "mInstance");
        clear(TaskManager.class, "mInstance");
        clear(ProductManager.class, "mInstance");
        // With the default bus cleared, the next lookup builds a new one without the activities of
        // earlier tests registered.
        clear(EventBus.class, "defaultInstance");
    }

    private static void clear(Class<?> owner, String name) throws Exception {
        // A renamed field throws NoSuchFieldException here and fails every test that calls reset
        // in its setup.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        // The null target works only because all four fields are static.
        field.set(null, null);
    }
}
