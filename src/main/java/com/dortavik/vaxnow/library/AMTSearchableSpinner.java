/*
 * A spinner that starts with nothing selected and shows its prompt text until the user picks an
 * item. setAdapter wraps the given adapter in a dynamic proxy, then forces the selection positions
 * to INVALID_POSITION. When the spinner asks the proxy for the view at a negative position,
 * SpinnerAdapterProxy inflates a plain item showing getPrompt() instead of calling the real
 * adapter. All other adapter calls go through to the wrapped adapter unchanged.
 */
package com.dortavik.vaxnow.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class AMTSearchableSpinner extends AppCompatSpinner {
        public AMTSearchableSpinner(Context context) {
            super(context);
        }

        public AMTSearchableSpinner(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public AMTSearchableSpinner(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        public void setAdapter(SpinnerAdapter orig) {
            // Wraps the adapter, then sets the selected and next-selected positions to
            // INVALID_POSITION through AdapterView's non-public methods. If those methods are
            // missing at runtime, setAdapter throws a RuntimeException.
            super.setAdapter(newProxy(orig));
            try {
                // Both the next and the current selected position are cleared so the next layout
                // pass does not move to a pending selection.
                final Method m = AdapterView.class.getDeclaredMethod(
                        "setNextSelectedPositionInt",
                        int.class
                );
                m.setAccessible(true);
                m.invoke(this, INVALID_POSITION);

                final Method n = AdapterView.class.getDeclaredMethod(
                        "setSelectedPositionInt",
                        int.class
                );
                n.setAccessible(true);
                n.invoke(this, INVALID_POSITION);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        protected SpinnerAdapter newProxy(SpinnerAdapter obj) {
            // The proxy implements only SpinnerAdapter, so getAdapter returns an object that
            // cannot be cast to the concrete adapter class. A null adapter throws a
            // NullPointerException on getClass.
            return (SpinnerAdapter) Proxy.newProxyInstance(
                    obj.getClass().getClassLoader(),
                    new Class[]{SpinnerAdapter.class},
                    new SpinnerAdapterProxy(obj));
        }

        protected class SpinnerAdapterProxy implements InvocationHandler {
            protected SpinnerAdapter obj;
            protected Method getView;

            protected SpinnerAdapterProxy(SpinnerAdapter obj) {
                this.obj = obj;
                try {
                    // getView is resolved once so invoke can recognize it by Method equality. The
                    // method is inherited from Adapter, so the lookup finds it.
                    this.getView = SpinnerAdapter.class.getMethod(
                            "getView",
                            int.class,
                            View.class,
                            ViewGroup.class
                    );
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                try {
                    // For example, a call for position -1 returns the prompt view, while position
                    // 2 and every other method, such as getDropDownView, go to the wrapped
                    // adapter.
                    return m.equals(getView) && (Integer) (args[0]) < 0 ?
                            getView((Integer) args[0], (View) args[1], (ViewGroup) args[2]) :
                            m.invoke(obj, args);
                } catch (InvocationTargetException e) {
                    // The reflection wrapper is unwrapped so callers see the adapter's own
                    // exception.
                    throw e.getTargetException();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            protected View getView(int position, View convertView, ViewGroup parent) throws IllegalAccessException {
                if (position < 0) {
                    // getContext and getPrompt belong to the enclosing spinner. convertView is
                    // ignored, so a fresh item view is inflated on every call.
                    final TextView v = (TextView) ((LayoutInflater) getContext().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE)).inflate(
                            android.R.layout.simple_spinner_item, parent, false);
                    v.setText(getPrompt());
                    return v;
                }

                return obj.getView(position, convertView, parent);
            }

        }
}
