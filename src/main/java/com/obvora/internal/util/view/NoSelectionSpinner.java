/*
 * Shows a placeholder label in a spinner until the user picks an item, instead of preselecting the
 * first entry. setAdapter wraps the caller's adapter in a dynamic proxy and then forces the
 * selected and next-selected positions to -1 through reflection. The proxy forwards every adapter
 * call unchanged, except getView with a negative position, which it answers with an inflated
 * TextView carrying the placeholder string on a transparent background.
 */
package com.obvora.internal.util.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;

import com.obvora.R;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class NoSelectionSpinner extends AppCompatSpinner {

    /**
     * Invocation handler behind the proxy; it holds the real adapter and decides per call whether
     * to answer itself or forward.
     */
    class SpinnerAdapterProxy implements InvocationHandler {

        final SpinnerAdapter adapter;
        /**
         * Looked up once in the constructor so that invoke can recognise getView calls by
         * comparing Method objects.
         */
        Method getView;

        SpinnerAdapterProxy(SpinnerAdapter adapter) {
            this.adapter = adapter;
            try {
                this.getView = SpinnerAdapter.class.getMethod("getView", int.class, View.class, ViewGroup.class);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            try {
                // The && short-circuits, so args[0] is only cast for getView calls and methods
                // without arguments never reach the cast; position -1 returns the placeholder,
                // while position 2 goes to the wrapped adapter.
                return method.equals(getView) && (Integer) args[0] < 0
                        ? getView((Integer) args[0], (View) args[1], (ViewGroup) args[2])
                        : method.invoke(adapter, args);
            } catch (InvocationTargetException e) {
                // Unwraps reflection's wrapper so exceptions thrown by the real adapter reach the
                // caller as they were thrown.
                throw e.getTargetException();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Inflates a new view on every call and ignores convertView, so no recycled row is reused
         * for the placeholder.
         */
        View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            textView = (TextView) inflater.inflate(R.layout.spinner_item_light, parent, false);
            if(position < 0) {
                textView.setText(getContext().getString(R.string.pulsate_select_subject_label));
                // Fully transparent, so the placeholder row shows whatever lies behind the
                // spinner.
                textView.setBackgroundColor(Color.parseColor("#00000000"));
            }
            else {
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.pulsate_thread_select_subject_toolbar_text_color));
            }
            return textView;
        }

    }

    public NoSelectionSpinner(Context context) {
        super(context);
    }

    public NoSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoSelectionSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // The spinner only ever sees the proxy, so every getView request passes through
        // SpinnerAdapterProxy.invoke.
        super.setAdapter(newProxy(adapter));

        try {
            // Runs after super.setAdapter so that any selection the framework made while attaching
            // the adapter is overwritten with -1; these AdapterView methods are not public, hence
            // getDeclaredMethod and setAccessible.
            Method m = AdapterView.class.getDeclaredMethod(
                    "setNextSelectedPositionInt", int.class);
            m.setAccessible(true);
            m.invoke(this, -1);

            m = AdapterView.class.getDeclaredMethod(
                    "setSelectedPositionInt", int.class);
            m.setAccessible(true);
            m.invoke(this, -1);
        } catch (Exception e) {
            // Any reflection failure makes setAdapter throw rather than leave the spinner showing
            // a normal first item.
            throw new RuntimeException(e);
        }
    }

    private SpinnerAdapter newProxy(SpinnerAdapter adapter) {
        // The proxy implements only SpinnerAdapter, so interfaces that the wrapped adapter also
        // has are not visible through it.
        return (SpinnerAdapter) Proxy.newProxyInstance(adapter.getClass().getClassLoader(), new Class[]{SpinnerAdapter.class}, new SpinnerAdapterProxy(adapter));
    }

}
