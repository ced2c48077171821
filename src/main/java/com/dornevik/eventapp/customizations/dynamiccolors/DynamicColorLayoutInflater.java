/*
 * Every way this inflater makes a view ends in mColorFactory.onViewCreated. That covers factories
 * installed later (wrapped by the setFactory overrides), factories copied from the original
 * (rewrapped in setUpLayoutFactories), the activity's private factory (wrapped by reflection on
 * the first inflate) and the inflater's own onCreateView. Views with a dotted name that no factory
 * returned are built in createCustomViewInternal, which temporarily points the reflected
 * constructor arguments at the view's context. Each instance, clones included, makes its own
 * DynamicColorFactory from the same attribute id.
 */
package com.dornevik.eventapp.customizations.dynamiccolors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Inflater handed out by DynamicColorContextWrapper. Every view it or its factories create is
 * passed through DynamicColorFactory, which swaps brand colors for the configured ones.
 */
class DynamicColorLayoutInflater extends LayoutInflater implements DynamicColorActivityFactory {

    /**
     * Tried in order for bare tag names such as TextView. If neither prefix finds the class, the
     * base inflater's own lookup runs.
     */
    private static final String[] CLASS_PREFIXES = {"android.widget.", "android.webkit."};

    /**
     * Kept so cloneInContext can hand the same id to the clone.
     */
    private final int mAttributeId;
    private final DynamicColorFactory mColorFactory;
    /**
     * Makes the reflective private-factory setup run once per inflater. It is set even when the
     * context has no factory to wrap.
     */
    private boolean mSetPrivateFactory = false;
    /**
     * Looked up lazily and cached. It stays null if reflection cannot find the field, and then
     * custom-view creation is skipped.
     */
    private Field mConstructorArgs = null;

    /**
     * The LayoutInflater copy constructor copies the original's factories. cloned says whether
     * those are already wrappers, so setUpLayoutFactories can leave them as they are.
     */
    protected DynamicColorLayoutInflater(LayoutInflater original, Context newContext, int attributeId, boolean cloned) {
        super(original, newContext);
        mAttributeId = attributeId;
        mColorFactory = new DynamicColorFactory(attributeId);
        setUpLayoutFactories(cloned);
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        return new DynamicColorLayoutInflater(this, newContext, mAttributeId, true);
    }

    @Override
    public View inflate(XmlPullParser parser, ViewGroup root, boolean attachToRoot) {
        // Runs before inflation so views created by the activity's private factory are colored
        // too.
        setPrivateFactoryInternal();
        return super.inflate(parser, root, attachToRoot);
    }

    /**
     * A clone copies its factories from the original, which are already wrapped.
     */
    private void setUpLayoutFactories(boolean cloned) {
        if (cloned) {
            return;
        }
        // Setting a copied factory again goes through the overrides below, which wrap it; it is
        // not replaced.
        if (getFactory2() != null && !(getFactory2() instanceof WrapperFactory2)) {
            setFactory2(getFactory2());
        }
        if (getFactory() != null && !(getFactory() instanceof WrapperFactory)) {
            setFactory(getFactory());
        }
    }

    @Override
    public void setFactory(Factory factory) {
        // An existing wrapper is passed through unchanged, so no view goes through the color
        // factory twice.
        if (!(factory instanceof WrapperFactory)) {
            super.setFactory(new WrapperFactory(factory, this, mColorFactory));
        } else {
            super.setFactory(factory);
        }
    }

    @Override
    public void setFactory2(Factory2 factory2) {
        // Same rule as setFactory, applied to the two-argument factory.
        if (!(factory2 instanceof WrapperFactory2)) {
            super.setFactory2(new WrapperFactory2(factory2, mColorFactory));
        } else {
            super.setFactory2(factory2);
        }
    }

    /**
     * The activity sets itself as private factory (hidden API), so it is wrapped through
     * reflection once, on the first inflate.
     */
    private void setPrivateFactoryInternal() {
        if (mSetPrivateFactory) {
            return;
        }
        // Only a context that is itself a Factory2 has a private factory to wrap. Otherwise the
        // guard is set and nothing else happens.
        if (!(getContext() instanceof Factory2)) {
            mSetPrivateFactory = true;
            return;
        }

        // If the hidden method cannot be found, inflation goes on unwrapped. The flag is still set
        // below, so this is not retried.
        Method setPrivateFactoryMethod = ReflectionUtils.INSTANCE.getMethod(LayoutInflater.class, "setPrivateFactory");
        if (setPrivateFactoryMethod != null) {
            ReflectionUtils.INSTANCE.invokeMethod(this, setPrivateFactoryMethod,
                    new PrivateWrapperFactory2((Factory2) getContext(), this, mColorFactory));
        }
        mSetPrivateFactory = true;
    }

    @Override
    public View onActivityCreateView(View parent, View view, String name, Context context, AttributeSet attrs) {
        // The same path as PrivateWrapperFactory2, for a view made elsewhere: fill in a
        // dotted-name custom view if it is null, then color it.
        return mColorFactory.onViewCreated(createCustomViewInternal(parent, view, name, context, attrs), context, attrs);
    }

    @Override
    protected View onCreateView(View parent, String name, AttributeSet attrs) throws ClassNotFoundException {
        return mColorFactory.onViewCreated(super.onCreateView(parent, name, attrs), getContext(), attrs);
    }

    @Override
    protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
        View view = null;
        // A ClassNotFoundException for one prefix just moves on to the next prefix.
        for (String prefix : CLASS_PREFIXES) {
            try {
                view = createView(name, prefix, attrs);
                if (view != null) {
                    break;
                }
            } catch (ClassNotFoundException ignored) {
            }
        }
        if (view == null) {
            view = super.onCreateView(name, attrs);
        }
        // Colors with the view's own context. An exception from super.onCreateView propagates
        // before this line.
        return mColorFactory.onViewCreated(view, view.getContext(), attrs);
    }

    /**
     * Creates a fully qualified custom view that no factory created. The inflater's constructor
     * arguments are pointed at the given context for the call, then restored.
     */
    private View createCustomViewInternal(View parent, View view, String name, Context viewContext, AttributeSet attrs) {
        // Acts only when nothing created the view and the name is fully qualified, such as a class
        // name with dots. Any other view is returned as it is.
        if (view == null && name.indexOf('.') > -1) {
            if (mConstructorArgs == null) {
                mConstructorArgs = ReflectionUtils.INSTANCE.getField(LayoutInflater.class, "mConstructorArgs");
            }
            if (mConstructorArgs == null) {
                return null;
            }

            // Slot 0 of the constructor arguments is the context the view constructor receives. It
            // is swapped to viewContext, so the custom view gets the context the factory was
            // given.
            final Object[] constructorArgs = (Object[]) ReflectionUtils.INSTANCE.getValue(mConstructorArgs, this);
            if (constructorArgs == null) {
                return null;
            }
            final Object lastContext = constructorArgs[0];
            constructorArgs[0] = viewContext;
            ReflectionUtils.INSTANCE.setValue(mConstructorArgs, this, constructorArgs);
            try {
                view = createView(name, null, attrs);
            } catch (ClassNotFoundException ignored) {
            } finally {
                constructorArgs[0] = lastContext;
                ReflectionUtils.INSTANCE.setValue(mConstructorArgs, this, constructorArgs);
            }
        }
        return view;
    }

    /**
     * Wraps a one-argument factory. It adds the custom-view fallback before coloring, because this
     * path has no other way to build dotted names.
     */
    private static class WrapperFactory implements Factory {
        private final Factory mFactory;
        private final DynamicColorLayoutInflater mInflater;
        private final DynamicColorFactory mColorFactory;

        WrapperFactory(Factory factory, DynamicColorLayoutInflater inflater, DynamicColorFactory colorFactory) {
            mFactory = factory;
            mInflater = inflater;
            mColorFactory = colorFactory;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            View view = mFactory.onCreateView(name, context, attrs);
            return mColorFactory.onViewCreated(mInflater.createCustomViewInternal(null, view, name, context, attrs), context, attrs);
        }
    }

    /**
     * Colors whatever the wrapped factory returns, including null. Neither of its methods adds the
     * custom-view fallback.
     */
    private static class WrapperFactory2 implements Factory2 {
        protected final Factory2 mFactory2;
        protected final DynamicColorFactory mColorFactory;

        WrapperFactory2(Factory2 factory2, DynamicColorFactory colorFactory) {
            mFactory2 = factory2;
            mColorFactory = colorFactory;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            return mColorFactory.onViewCreated(mFactory2.onCreateView(name, context, attrs), context, attrs);
        }

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            return mColorFactory.onViewCreated(mFactory2.onCreateView(parent, name, context, attrs), context, attrs);
        }
    }

    /**
     * Adds the custom-view fallback, but only to the overload that takes a parent. The overload
     * without a parent is inherited and only colors.
     */
    private static class PrivateWrapperFactory2 extends WrapperFactory2 {
        private final DynamicColorLayoutInflater mInflater;

        PrivateWrapperFactory2(Factory2 factory2, DynamicColorLayoutInflater inflater, DynamicColorFactory colorFactory) {
            super(factory2, colorFactory);
            mInflater = inflater;
        }

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            return mColorFactory.onViewCreated(
                    mInflater.createCustomViewInternal(parent, mFactory2.onCreateView(parent, name, context, attrs), name, context, attrs),
                    context, attrs);
        }
    }
}
