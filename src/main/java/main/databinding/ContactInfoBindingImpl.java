/*
 * Binds the contact details screen to a ContactInfoActivity. Each pass reads whether the contact
 * can be invited, can receive a transfer or airtime, and is a favourite, plus its photo and name.
 * It then sets the visibility of three action rows, the favourite icon, the avatar and the name
 * text. setViewmodel marks one dirty bit and requests a rebind, and executeBindings applies the
 * values. Four click callbacks, attached only on a full rebind, route through
 * _internalCallbackOnClick by source id to invite, onTransfer, toggleFavourite or onIMTU on the
 * stored activity.
 */
package main.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import main.R;

public class ContactInfoBindingImpl extends ContactInfoBinding implements main.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.icon_invite, 7);
        sViewsWithIds.put(R.id.icon_transfer, 8);
        sViewsWithIds.put(R.id.coordinator_avatar_holder, 9);
        sViewsWithIds.put(R.id.icon_airtime, 10);
        // These five views are located by id and fill slots 7 to 11, after the seven tagged views
        // in slots 0 to 6.
        sViewsWithIds.put(R.id.recycler_numbers, 11);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView1;
    @NonNull
    private final android.widget.RelativeLayout mboundView2;
    @NonNull
    private final android.widget.RelativeLayout mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public ContactInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // Twelve slots: seven tagged views and five found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ContactInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // Slots 3 and 4 are the tagged avatar and favourite icon; the other base-class views come
        // from the id-mapped slots.
        super(bindingComponent, root, 0
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            );
        this.imgAvatar.setTag(null);
        this.imgFave.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.RelativeLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView5 = (android.widget.RelativeLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        setRootTag(root);
        // Source ids: 1 invite row, 2 transfer row, 3 favourite icon, 4 airtime row. These match
        // the switch in _internalCallbackOnClick and the listeners set in executeBindings.
        mCallback4 = new main.generated.callback.OnClickListener(this, 4);
        mCallback2 = new main.generated.callback.OnClickListener(this, 2);
        mCallback3 = new main.generated.callback.OnClickListener(this, 3);
        mCallback1 = new main.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit layout: 0x1 viewmodel, 0x2 full rebind. Setting 0x2 alone still passes the
                // 0x3 test, so both values and listeners are applied.
                mDirtyFlags = 0x2L;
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
        // Only one variable id is accepted; any other id returns false.
        if (25 == variableId) {
            setViewmodel((main.activities.ContactInfoActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable main.activities.ContactInfoActivity Viewmodel) {
        // Replacing the activity does not re-attach listeners, because the click handler reads
        // mViewmodel at click time.
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched. Changes inside the activity reach the views only when
        // another pass is requested, for example through setViewmodel or invalidateAll.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags under the lock lets setters called during this pass queue
        // another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        main.activities.ContactInfoActivity viewmodel = mViewmodel;
        java.lang.String viewmodelSelectedContactPhoto = null;
        java.lang.String viewmodelSelectedContactGetName = null;
        android.graphics.drawable.Drawable viewmodelIsFavouriteFaveYesFaveNot = null;
        int viewmodelCanBeInvitedVisibility = 0;
        int viewmodelCanTransferVisibility = 0;
        int viewmodelCanAirtimeVisibility = 0;

        if ((dirtyFlags & 0x3L) != 0) {
            boolean viewmodelCanTransfer = false;
            boolean viewmodelCanBeInvited = false;
            main.objects.ContactObject viewmodelSelectedContact = null;
            boolean viewmodelCanAirtime = false;
            boolean viewmodelIsFavourite = false;
            // With a null activity every flag stays false and the contact stays null. All three
            // rows become INVISIBLE, the not-favourite icon is shown, and the avatar and name
            // receive null.
            if (viewmodel != null) {
                viewmodelCanTransfer = viewmodel.canTransfer();
                viewmodelCanBeInvited = viewmodel.canBeInvited();
                viewmodelSelectedContact = viewmodel.selectedContact;
                viewmodelCanAirtime = viewmodel.canAirtime();
                viewmodelIsFavourite = viewmodel.isFavourite;
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(viewmodelCanTransfer) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(viewmodelCanBeInvited) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(viewmodelCanAirtime) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(viewmodelIsFavourite) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
                // INVISIBLE rather than GONE keeps each hidden row's space, so the remaining rows
                // do not shift.
                viewmodelCanTransferVisibility = ((viewmodelCanTransfer) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                viewmodelCanBeInvitedVisibility = ((viewmodelCanBeInvited) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                viewmodelCanAirtimeVisibility = ((viewmodelCanAirtime) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                // Example: isFavourite true gives icon_fave_yes, and flipping the field shows
                // nothing until a new pass runs.
                if (viewmodelIsFavourite) {
                    viewmodelIsFavouriteFaveYesFaveNot = androidx.appcompat.content.res.AppCompatResources.getDrawable(imgFave.getContext(), R.drawable.icon_fave_yes);
                }
                else {
                    viewmodelIsFavouriteFaveYesFaveNot = androidx.appcompat.content.res.AppCompatResources.getDrawable(imgFave.getContext(), R.drawable.icon_fave_not);
                }
                if (viewmodelSelectedContact != null) {
                    viewmodelSelectedContactPhoto = viewmodelSelectedContact.getPhoto();
                    viewmodelSelectedContactGetName = viewmodelSelectedContact.getName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // A null photo is passed to loadImage unchanged.
            main.transfercredit.TransferCreditUtils.loadImage(this.imgAvatar, viewmodelSelectedContactPhoto);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.imgFave, viewmodelIsFavouriteFaveYesFaveNot);
            this.mboundView1.setVisibility(viewmodelCanBeInvitedVisibility);
            this.mboundView2.setVisibility(viewmodelCanTransferVisibility);
            this.mboundView5.setVisibility(viewmodelCanAirtimeVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, viewmodelSelectedContactGetName);
        }
        // The listeners depend on no variable, so only the full-rebind bit sets them.
        if ((dirtyFlags & 0x2L) != 0) {
            this.imgFave.setOnClickListener(mCallback3);
            this.mboundView1.setOnClickListener(mCallback1);
            this.mboundView2.setOnClickListener(mCallback2);
            this.mboundView5.setOnClickListener(mCallback4);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        boolean viewmodelJavaLangObjectNull = false;
        main.activities.ContactInfoActivity viewmodel = mViewmodel;

        // Each case null-checks the activity, so a click before setViewmodel, or after it was set
        // to null, does nothing.
        switch(sourceId) {
            case 1: {
                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (viewmodelJavaLangObjectNull) {
                    viewmodel.invite();
                }
                break;
            }
            case 2: {
                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (viewmodelJavaLangObjectNull) {
                    viewmodel.onTransfer();
                }
                break;
            }
            case 3: {
                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (viewmodelJavaLangObjectNull) {
                    viewmodel.toggleFavourite();
                }
                break;
            }
            case 4: {
                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (viewmodelJavaLangObjectNull) {
                    viewmodel.onIMTU();
                }
                break;
            }
        }
    }
    /**
     * Declared last but initialized before the constructor body, so the invalidateAll call in the
     * constructor replaces the all-ones value.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
