package com.dornevik.eventapp;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableInflater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host fix for Robolectric: Resources made with the three-argument constructor (EventAppResources)
 * load framework drawable classes through the system class loader, which on the JVM holds
 * uninstrumented copies of the framework. This loads them from the framework the app runs on, as
 * the system class loader does on a phone.
 */
@Implements(DrawableInflater.class)
public class ShadowDrawableInflater {

    @Implementation
    protected Drawable inflateFromClass(String className) {
        try {
            return Class.forName(className, true, Drawable.class.getClassLoader())
                    .asSubclass(Drawable.class).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot inflate drawable class " + className, e);
        }
    }
}
