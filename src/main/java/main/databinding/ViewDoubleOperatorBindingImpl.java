/*
 * Binds two optional operators to a two-slot picker and sends a tap on either slot back to the
 * fragment. A setter stores its value, sets one dirty bit and schedules a rebind. executeBindings
 * later takes and clears those bits under the lock, then refreshes only the views tied to the
 * operators that changed. For each operator it shows either the logo image or the name text in the
 * same slot. Each slot's click listener carries a source id; _internalCallbackOnClick uses that id
 * to choose which operator to pass to selectOperator.
 */
package main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ViewDoubleOperatorBindingImpl extends ViewDoubleOperatorBinding implements main.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    /**
     * Bit 0x1 marks imtuf, 0x2 operator1, 0x4 operator2 and 0x8 a full rebind. The all-ones start
     * value is replaced by 0x8 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.RelativeLayout mboundView1;
    private final android.widget.TextView mboundView2;
    private final android.widget.RelativeLayout mboundView4;
    private final android.widget.TextView mboundView5;
    // listeners
    private final android.view.View.OnClickListener mCallback19;
    /**
     * mCallback19 uses source id 1 and this listener uses id 2. Both call
     * _internalCallbackOnClick, which uses the id to tell the first slot from the second.
     */
    private final android.view.View.OnClickListener mCallback20;

    public ViewDoubleOperatorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots, with no included layouts and no id map. Indices 0 to 6 are read by position
        // in the next constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ViewDoubleOperatorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable local fields are declared, so onFieldChange has nothing to track. The
        // logo images come from slots 3 and 6.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[6]
            );
        this.imgLogoO1.setTag(null);
        this.imgLogoO2.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.widget.RelativeLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        setRootTag(root);
        // listeners
        mCallback19 = new main.generated.callback.OnClickListener(this, 1);
        mCallback20 = new main.generated.callback.OnClickListener(this, 2);
        // Runs last, so the first rebind sees every view and listener field already assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the 0x8 bit. Both masks 0xa and 0xc contain it, so a full rebind
                // refreshes both operators and attaches the click listeners.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // These ids are the same ones each setter passes to notifyPropertyChanged. An unknown id
        // changes nothing and returns false.
        if (9 == variableId) {
            setImtuf((main.imtu.IMTUFragment) variable);
        }
        else if (13 == variableId) {
            setOperator1((main.imtu.Operator) variable);
        }
        else if (14 == variableId) {
            setOperator2((main.imtu.Operator) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setImtuf(@Nullable main.imtu.IMTUFragment Imtuf) {
        this.mImtuf = Imtuf;
        synchronized(this) {
            // The view is not touched here. requestRebind schedules executeBindings, so a value
            // set now reaches the views on a later pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    @Override
    public void setOperator1(@Nullable main.imtu.Operator Operator1) {
        this.mOperator1 = Operator1;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Override
    public void setOperator2(@Nullable main.imtu.Operator Operator2) {
        this.mOperator2 = Operator2;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setter that runs during this pass sets
            // its bit for the next pass, and the change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        main.imtu.Operator operator1 = mOperator1;
        main.imtu.Operator operator2 = mOperator2;
        java.lang.String operator1Logo = null;
        java.lang.String operator1Name = null;
        int operator1LogoVisibility = 0;
        int operator1NameVisibility = 0;
        java.lang.String operator2Logo = null;
        java.lang.String operator2Name = null;
        int operator2Visibility = 0;
        int operator2LogoVisibility = 0;
        int operator2NameVisibility = 0;

        // 0xa is operator1's bit 0x2 plus the full-rebind bit 0x8. A change to imtuf alone (0x1)
        // skips both operator blocks. For example, a logo of "" gives operator1ShowsLogo false, so
        // the image is INVISIBLE and the name is VISIBLE. A non-empty logo with hasImg() true
        // swaps the two.
        if ((dirtyFlags & 0xaL) != 0) {
                if (operator1 != null) {
                    // read operator1.logo
                    operator1Logo = operator1.getLogo();
                    // read operator1.name
                    operator1Name = operator1.getName();
                }

                // the logo replaces the name only when a non-empty logo has an image
                boolean operator1ShowsLogo = operator1 != null && operator1Logo != null && !operator1Logo.isEmpty() && operator1.hasImg();
                operator1LogoVisibility = ((operator1ShowsLogo) ? (View.VISIBLE) : (View.INVISIBLE));
                operator1NameVisibility = ((operator1ShowsLogo) ? (View.INVISIBLE) : (View.VISIBLE));
        }
        // 0xc is operator2's bit 0x4 plus 0x8. A null operator2 leaves both strings null and shows
        // the name view, but its whole container is hidden below.
        if ((dirtyFlags & 0xcL) != 0) {
                if (operator2 != null) {
                    // read operator2.name
                    operator2Name = operator2.getName();
                    // read operator2.logo
                    operator2Logo = operator2.getLogo();
                }

                // read operator2 == null ? INVISIBLE : VISIBLE
                operator2Visibility = ((operator2 == null) ? (View.INVISIBLE) : (View.VISIBLE));

                // the logo replaces the name only when a non-empty logo has an image
                boolean operator2ShowsLogo = operator2 != null && operator2Logo != null && !operator2Logo.isEmpty() && operator2.hasImg();
                operator2LogoVisibility = ((operator2ShowsLogo) ? (View.VISIBLE) : (View.INVISIBLE));
                operator2NameVisibility = ((operator2ShowsLogo) ? (View.INVISIBLE) : (View.VISIBLE));
        }

        // Views are written only after every value is computed. The same mask as above limits
        // writes to the operator that changed.
        if ((dirtyFlags & 0xaL) != 0) {
                this.imgLogoO1.setVisibility(operator1LogoVisibility);
                main.imtu.IMTUFragment.loadImage(this.imgLogoO1, operator1Logo);
                this.mboundView2.setVisibility(operator1NameVisibility);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, operator1Name);
        }
        if ((dirtyFlags & 0xcL) != 0) {
                this.imgLogoO2.setVisibility(operator2LogoVisibility);
                main.imtu.IMTUFragment.loadImage(this.imgLogoO2, operator2Logo);
                // INVISIBLE hides the second slot but keeps its space in the layout.
                this.mboundView4.setVisibility(operator2Visibility);
                this.mboundView5.setVisibility(operator2NameVisibility);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, operator2Name);
        }
        // The listener objects never change, so they are attached only on a full rebind.
        if ((dirtyFlags & 0x8L) != 0) {
            this.mboundView1.setOnClickListener(mCallback19);
            this.mboundView4.setOnClickListener(mCallback20);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // operator1
        main.imtu.Operator operator1 = mOperator1;
        // imtuf != null
        boolean imtufJavaLangObjectNull = false;
        // imtuf
        main.imtu.IMTUFragment imtuf = mImtuf;
        // operator2
        main.imtu.Operator operator2 = mOperator2;
        // operator handed to imtuf.selectOperator
        main.imtu.Operator imtufOperator1Operator2 = null;


        // The fields are read at tap time, so a tap passes the operator set most recently, which
        // may be null. When imtuf is null the tap does nothing.
        switch(sourceId) {
            case 2: {
                // imtuf != null
                imtufJavaLangObjectNull = (imtuf) != (null);
                if (imtufJavaLangObjectNull) {

                    imtufOperator1Operator2 = operator2;

                    imtuf.selectOperator(imtufOperator1Operator2);
                }
                break;

            }
            case 1: {
                // imtuf != null
                imtufJavaLangObjectNull = (imtuf) != (null);
                if (imtufJavaLangObjectNull) {

                    imtufOperator1Operator2 = operator1;

                    imtuf.selectOperator(imtufOperator1Operator2);
                }
                break;

            }
        }
    }
}
