/*
 * Keeps four option TextViews in step with a controller, with pending work tracked as bits in
 * mDirtyFlags. Bit 0x1 is set by setController and bit 0x2 by invalidateAll, and both mark the
 * binding for a rebind. On executeBindings it queries the controller per index for text, enabled
 * state and selection, then picks a background drawable and text color and pushes them to option1
 * to option4, which stand for indices 0 to 3. Clicks travel the other way: each option's listener
 * carries a source id from 1 to 4 that _internalCallbackOnClick maps to controller.clicked with
 * indices 0 to 3.
 */
package main.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import main.R;
import main.generated.callback.OnClickListener;
import main.transfercredit.ViewSelectValueController;

public class ViewSelectValueBindingImpl extends ViewSelectValueBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final LinearLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback15;
    @Nullable
    private final android.view.View.OnClickListener mCallback16;
    @Nullable
    private final android.view.View.OnClickListener mCallback17;
    @Nullable
    private final android.view.View.OnClickListener mCallback18;
    /**
     * Starts with every bit set, but the constructor's invalidateAll immediately narrows it to
     * 0x2.
     */
    private long mDirtyFlags = -1L;

    public ViewSelectValueBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 5 covers the root LinearLayout at slot 0 and the four TextViews at slots 1 to
        // 4, which the private constructor casts in that order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ViewSelectValueBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                , (TextView) bindings[4]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the tags that the lookup used to locate these views, so they no longer carry
        // binding markers.
        this.mboundView0.setTag(null);
        this.option1.setTag(null);
        this.option2.setTag(null);
        this.option3.setTag(null);
        this.option4.setTag(null);
        setRootTag(root);
        // listeners
        this.mCallback15 = new OnClickListener(this, 1);
        this.mCallback16 = new OnClickListener(this, 2);
        this.mCallback17 = new OnClickListener(this, 3);
        this.mCallback18 = new OnClickListener(this, 4);
        // Marks a full rebind so the first pass sets text, colors and click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing is fine here because 0x2 forces every branch that
                // 0x1 would also trigger, plus the listener setup.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit set by setController or invalidateAll has not yet been consumed
            // by executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 5 is the binding id of the "controller" variable
        if (5 == variableId) {
            setController((ViewSelectValueController) variable);
        }
        else {
            // Any other id is rejected and reported as not set, leaving the controller unchanged.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setController(@Nullable ViewSelectValueController Controller) {
        this.mController = Controller;
        synchronized(this) {
            // Bit 0x1 reruns the text, enabled and selection lookups but not the listener setup,
            // which needs 0x2.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is tracked (local field count 0), so no field change ever triggers a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying then clearing under the lock means a controller change arriving mid-pass sets
        // fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The controller is read once so every lookup in this pass uses the same instance even if
        // setController runs concurrently.
        ViewSelectValueController controller = mController;
        java.lang.String controllerGetStringFor0 = null;
        java.lang.String controllerGetStringFor1 = null;
        java.lang.String controllerGetStringFor2 = null;
        java.lang.String controllerGetStringFor3 = null;
        boolean controllerIsEnabled0 = false;
        boolean controllerIsEnabled1 = false;
        boolean controllerIsEnabled2 = false;
        boolean controllerIsEnabled3 = false;
        boolean controllerIsSelected0 = false;
        boolean controllerIsSelected1 = false;
        boolean controllerIsSelected2 = false;
        boolean controllerIsSelected3 = false;
        int option1Background = 0;
        int option1TextColor = 0;
        int option2Background = 0;
        int option2TextColor = 0;
        int option3Background = 0;
        int option3TextColor = 0;
        int option4Background = 0;
        int option4TextColor = 0;

        if ((dirtyFlags & 0x3L) != 0) {
                // With a null controller all strings stay null and every enabled flag stays false,
                // so all four options fall through to the disabled look below.
                if (controller != null) {
                    controllerGetStringFor3 = controller.getStringFor(3);
                    controllerGetStringFor2 = controller.getStringFor(2);
                    controllerGetStringFor1 = controller.getStringFor(1);
                    controllerGetStringFor0 = controller.getStringFor(0);
                    controllerIsEnabled1 = controller.isEnabled(1);
                    controllerIsEnabled0 = controller.isEnabled(0);
                    controllerIsEnabled3 = controller.isEnabled(3);
                    controllerIsEnabled2 = controller.isEnabled(2);
                }
            // For each index the enabled result chooses which pair of flag bits to set. Only the
            // enabled pair is tested later, so a disabled option never has its selection queried.
            if((dirtyFlags & 0x3L) != 0) {
                if(controllerIsEnabled1) {
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x8000000L;
                }
                else {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x4000000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                // Example for index 0: isEnabled(0) true sets 0x2000 and 0x200000, which the
                // 0x202000 test below matches. False sets 0x1000 and 0x100000, which it does not.
                if(controllerIsEnabled0) {
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x100000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(controllerIsEnabled3) {
                        dirtyFlags |= 0x80000L;
                        dirtyFlags |= 0x20000000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                        dirtyFlags |= 0x10000000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(controllerIsEnabled2) {
                        dirtyFlags |= 0x800000L;
                        dirtyFlags |= 0x2000000L;
                }
                else {
                        dirtyFlags |= 0x400000L;
                        dirtyFlags |= 0x1000000L;
                }
            }
        }
          // Bit 0x200000 drives option1's text color and 0x2000 its background; both come from one
          // isSelected(0) call.
          if ((dirtyFlags & 0x202000L) != 0) {
                    if (controller != null) {
                        controllerIsSelected0 = controller.isSelected(0);
                    }
                if((dirtyFlags & 0x200000L) != 0) {
                        if(controllerIsSelected0) {
                                dirtyFlags |= 0x20L;
                        }
                        else {
                                dirtyFlags |= 0x10L;
                        }
                }
                if((dirtyFlags & 0x2000L) != 0) {
                        if(controllerIsSelected0) {
                                dirtyFlags |= 0x80L;
                        }
                        else {
                                dirtyFlags |= 0x40L;
                        }
                }
                    // Example: isEnabled(0) and isSelected(0) both true give option1 white text on
                    // denomination_red, while enabled but not selected gives black on
                    // denomination_gray.
                    if ((dirtyFlags & 0x200000L)  !=0) {
                            if(controllerIsSelected0) {
                                option1TextColor = R.color.white;
                            }
                          else {
                                option1TextColor = R.color.black;
                            }
                    }

                    if ((dirtyFlags & 0x2000L)  !=0) {
                            if(controllerIsSelected0) {
                                option1Background = R.drawable.denomination_red;
                            }
                          else {
                                option1Background = R.drawable.denomination_gray;
                            }
                    }
          }
          // For option2 the pairing is swapped: 0x800 drives the background and 0x8000000 the text
          // color.
          if ((dirtyFlags & 0x8000800L) != 0) {
              if (controller != null) {
                  controllerIsSelected1 = controller.isSelected(1);
              }
                if((dirtyFlags & 0x800L) != 0) {
                        if(controllerIsSelected1) {
                                dirtyFlags |= 0x200L;
                        }
                        else {
                                dirtyFlags |= 0x100L;
                        }
                }
                if((dirtyFlags & 0x8000000L) != 0) {
                        if(controllerIsSelected1) {
                                dirtyFlags |= 0x8000L;
                        }
                        else {
                                dirtyFlags |= 0x4000L;
                        }
                }
                    if ((dirtyFlags & 0x800L)  !=0) {
                            if(controllerIsSelected1) {
                                option2Background = R.drawable.denomination_red;
                            }
                          else {
                                option2Background = R.drawable.denomination_gray;
                            }
                    }

                    if ((dirtyFlags & 0x8000000L)  !=0) {
                            if(controllerIsSelected1) {
                                option2TextColor = R.color.white;
                            }
                          else {
                                option2TextColor = R.color.black;
                            }
                    }
            }
          // For option3, 0x800000 drives the text color and 0x2000000 the background, both from
          // isSelected(2).
          if ((dirtyFlags & 0x2800000L) != 0) {
              if (controller != null) {
                  controllerIsSelected2 = controller.isSelected(2);
              }
                if((dirtyFlags & 0x800000L) != 0) {
                        if(controllerIsSelected2) {
                                dirtyFlags |= 0x8L;
                        }
                        else {
                                dirtyFlags |= 0x4L;
                        }
                }
                if((dirtyFlags & 0x2000000L) != 0) {
                        if(controllerIsSelected2) {
                                dirtyFlags |= 0x80000000L;
                        }
                        else {
                                dirtyFlags |= 0x40000000L;
                        }
                }
                    if ((dirtyFlags & 0x800000L)  !=0) {
                            if(controllerIsSelected2) {
                                option3TextColor = R.color.white;
                            }
                          else {
                                option3TextColor = R.color.black;
                            }
                    }

                    if ((dirtyFlags & 0x2000000L)  !=0) {
                            if(controllerIsSelected2) {
                                option3Background = R.drawable.denomination_red;
                            }
                          else {
                                option3Background = R.drawable.denomination_gray;
                            }
                    }
            }
          // For option4, 0x20000000 drives the text color and 0x80000 the background, both from
          // isSelected(3).
          if ((dirtyFlags & 0x20080000L) != 0) {
              if (controller != null) {
                  controllerIsSelected3 = controller.isSelected(3);
              }
                if((dirtyFlags & 0x20000000L) != 0) {
                        if(controllerIsSelected3) {
                                dirtyFlags |= 0x20000L;
                        }
                        else {
                                dirtyFlags |= 0x10000L;
                        }
                }
                if((dirtyFlags & 0x80000L) != 0) {
                        if(controllerIsSelected3) {
                                dirtyFlags |= 0x200000000L;
                        }
                        else {
                                dirtyFlags |= 0x100000000L;
                        }
                }
                    if ((dirtyFlags & 0x20000000L)  !=0) {
                            if(controllerIsSelected3) {
                                option4TextColor = R.color.white;
                            }
                          else {
                                option4TextColor = R.color.black;
                            }
                    }

                    if ((dirtyFlags & 0x80000L)  !=0) {
                            if(controllerIsSelected3) {
                                option4Background = R.drawable.denomination_red;
                            }
                          else {
                                option4Background = R.drawable.denomination_gray;
                            }
                    }
            }

          // Only disabled options left background and color at 0 above, and they are filled here.
          // As a result every option receives a real resource id whenever this block runs.
          if ((dirtyFlags & 0x3L) != 0) {
              // disabled options get the disabled background and gray text
              if (!controllerIsEnabled0) {
                  option1Background = R.drawable.denomination_disabled;
                  option1TextColor = R.color.gray;
              }
              if (!controllerIsEnabled1) {
                  option2Background = R.drawable.denomination_disabled;
                  option2TextColor = R.color.gray;
              }
              if (!controllerIsEnabled2) {
                  option3Background = R.drawable.denomination_disabled;
                  option3TextColor = R.color.gray;
              }
              if (!controllerIsEnabled3) {
                  option4Background = R.drawable.denomination_disabled;
                  option4TextColor = R.color.gray;
              }

            // The chosen resource ids go to the controller's static helpers, and the string goes
            // to the standard TextView setter, which accepts null.
            ViewSelectValueController.characterBackground(this.option1, option1Background);
            ViewSelectValueController.setTextColor(this.option1, option1TextColor);
            TextViewBindingAdapter.setText(this.option1, controllerGetStringFor0);
            ViewSelectValueController.setTextColor(this.option2, option2TextColor);
            ViewSelectValueController.characterBackground(this.option2, option2Background);
            TextViewBindingAdapter.setText(this.option2, controllerGetStringFor1);
            ViewSelectValueController.setTextColor(this.option3, option3TextColor);
            ViewSelectValueController.characterBackground(this.option3, option3Background);
            TextViewBindingAdapter.setText(this.option3, controllerGetStringFor2);
            ViewSelectValueController.setTextColor(this.option4, option4TextColor);
            ViewSelectValueController.characterBackground(this.option4, option4Background);
            TextViewBindingAdapter.setText(this.option4, controllerGetStringFor3);
        }

          // Listeners are attached only on a full invalidation. Each click reads mController at
          // that moment, so swapping the controller needs no reattachment.
          if ((dirtyFlags & 0x2L) != 0) {
                this.option1.setOnClickListener(mCallback15);
                this.option2.setOnClickListener(mCallback16);
                this.option3.setOnClickListener(mCallback17);
                this.option4.setOnClickListener(mCallback18);
        }

    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Source ids outside 1 to 4 fall through the switch and do nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                ViewSelectValueController controller = mController;
                // A click arriving before any controller is set, or after it was cleared to null,
                // is ignored.
                boolean controllerJavaLangObjectNull = (controller) != (null);
                if (controllerJavaLangObjectNull) {
                    controller.clicked(0);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                ViewSelectValueController controller = mController;
                boolean controllerJavaLangObjectNull = (controller) != (null);
                if (controllerJavaLangObjectNull) {
                    controller.clicked(1);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                ViewSelectValueController controller = mController;
                boolean controllerJavaLangObjectNull = (controller) != (null);
                if (controllerJavaLangObjectNull) {
                    // Source id 3 belongs to option3, which the binding reports as index 2.
                    controller.clicked(2);
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                ViewSelectValueController controller = mController;
                boolean controllerJavaLangObjectNull = (controller) != (null);
                if (controllerJavaLangObjectNull) {
                    // Source id 4 belongs to option4, the last option, which reports index 3.
                    controller.clicked(3);
                }
                break;
            }
        }
    }
}
