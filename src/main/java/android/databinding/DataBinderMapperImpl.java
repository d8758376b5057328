/*
 * Turns a layout resource ID and an inflated view into the matching binding object, and maps in
 * both directions between layout tags and layout IDs and between integer binding IDs and variable
 * names. getDataBinder checks the view's tag against the one string expected for that layout, then
 * calls that binding class's constructor with the component and view. getLayoutId does the reverse
 * lookup, from the tag string back to the layout ID. convertBrIdToString reads a fixed name array
 * held in a nested holder class. The mapper keeps no instance state, so its methods can be called
 * in any order.
 */
package android.databinding;

import android.view.View;

import main.R;
import main.databinding.ActivityIMTUBinding;
import main.databinding.ActivityIMTUDescriptionBinding;
import main.databinding.ActivityShareCreditDesriptionBinding;
import main.databinding.ActivityTransferCreditBinding;
import main.databinding.AlertDialogImtuFinishedBinding;
import main.databinding.AlertDialogTransferCreditFinishBinding;
import main.databinding.AutoCompleteSearchContactSuggestionBinding;
import main.databinding.ContactInfoBinding;
import main.databinding.DialogFragmentSelectNumberBinding;
import main.databinding.InvitePromoActivityBinding;
import main.databinding.LayoutImtuProductBinding;
import main.databinding.LayoutImtuProductsBinding;
import main.databinding.LayoutImtuProvidersBinding;
import main.databinding.ViewDoubleOperatorBinding;
import main.databinding.ViewHolderContactDetailsNumberBinding;
import main.databinding.ViewHolderSelectNumberBinding;
import main.databinding.ViewImtuProductGroupBinding;
import main.databinding.ViewSelectValueBinding;

/**
 * Has no fields, so any number of instances behave the same and can be shared between callers.
 */
class DataBinderMapperImpl extends DataBinderMapper {
    public DataBinderMapperImpl() {
    }

    /**
     * Each of the 18 cases works the same way: read the view's tag, require it to be non-null and
     * equal to the layout's own "layout/<name>_0" string, then build that layout's binding. For
     * example, a contact_info view tagged "layout/contact_info_0" yields a ContactInfoBinding, but
     * the same view tagged "layout/contact_info_1" throws an IllegalArgumentException ending
     * "Received: layout/contact_info_1".
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Only holds the binding long enough to return it. No case falls through to another,
        // because every path ends in a return or a throw.
        ViewDataBinding viewDataBinding;
        switch (layoutId) {
            case R.layout.activity_i_m_t_u:
                // The only declaration of tag is here. Java switch cases share one scope, so later
                // cases assign tag without declaring it, and removing or moving this case means
                // moving the declaration as well.
                Object tag = view.getTag();
                if (tag != null) {
                    // The literal is the receiver of equals, so a tag that is not a String simply
                    // fails the match and reaches the IllegalArgumentException below, rather than
                    // failing on a cast.
                    if ("layout/activity_i_m_t_u_0".equals(tag)) {
                        viewDataBinding = new ActivityIMTUBinding(bindingComponent, view);
                        return viewDataBinding;
                    }
                    throw new IllegalArgumentException("The tag for activity_i_m_t_u is invalid. Received: " + tag);
                }
                // A view with no tag at all gets a RuntimeException, while a tag that is present
                // but different gets an IllegalArgumentException that shows the value, so the two
                // failures can be told apart.
                throw new RuntimeException("view must have a tag");
            // Separate from the activity_i_m_t_u case above. A view for one layout must carry its
            // own exact tag, and the other layout's tag is rejected.
            case R.layout.activity_i_m_t_u_description:
                tag = view.getTag();
                if (tag != null) {
                    if ("layout/activity_i_m_t_u_description_0".equals(tag)) {
                        viewDataBinding = new ActivityIMTUDescriptionBinding(bindingComponent, view);
                        return viewDataBinding;
                    }
                    throw new IllegalArgumentException("The tag for activity_i_m_t_u_description is invalid. Received: " + tag);
                }
                throw new RuntimeException("view must have a tag");
            case R.layout.activity_share_credit_desription:
                tag = view.getTag();
                if (tag != null) {
                    if ("layout/activity_share_credit_desription_0".equals(tag)) {
                        viewDataBinding = new ActivityShareCreditDesriptionBinding(bindingComponent, view);
                        return viewDataBinding;
                    }
                    throw new IllegalArgumentException("The tag for activity_share_credit_desription is invalid. Received: " + tag);
                }
                throw new RuntimeException("view must have a tag");
            case R.layout.activity_transfer_credit:
                tag = view.getTag();
                if (tag != null) {
                    if ("layout/activity_transfer_credit_0".equals(tag)) {
                        viewDataBinding = new ActivityTransferCreditBinding(bindingComponent, view);
                        return viewDataBinding;
                    }
                    throw new IllegalArgumentException("The tag for activity_transfer_credit is invalid. Received: " + tag);
                }
                throw new RuntimeException("view must have a tag");
            case R.layout.alert_dialog_imtu_finished:
                tag = view.getTag();
                if (tag != null) {
                    if ("layout/alert_dialog_imtu_finished_0".equals(tag)) {
                        viewDataBinding = new AlertDialogImtuFinishedBinding(bindingComponent, view);
                        return viewDataBinding;
                    }
                    throw new IllegalArgumentException("The tag for alert_dialog_imtu_finished is invalid. Received: " + tag);
                }
                throw new RuntimeException("view must have a tag");
            case R.layout.alert_dialog_transfer_credit_finish:
                tag = view.getTag();
                if (tag != null) {
                    if ("layout/alert_dialog_transfer_credit_finish_0".equals(tag)) {
                        viewDataBinding = new AlertDialogTransferCreditFinishBinding(bindingComponent, view);
                        return viewDataBinding;
                    }
                    throw new IllegalArgumentException("The tag for alert_dialog_transfer_credit_finish is invalid. Received: " + tag);
                }
                throw new RuntimeException("view must have a tag");
            case R.layout.auto_complete_search_contact_suggestion:
                tag = view.getTag();
                if (tag != null) {
                    if ("layout/auto_complete_search_contact_suggestion_0".equals(tag)) {
                        viewDataBinding = new AutoCompleteSearchContactSuggestionBinding(bindingComponent, view);
                        return viewDataBinding;
                    }
                    throw new IllegalArgumentException("The tag for auto_complete_search_contact_suggestion is invalid. Received: " + tag);
                }
                throw new RuntimeException("view must have a tag");
            // Adding a layout means adding a case here and a matching entry in getLayoutId, with
            // the same tag string in both, or tag lookups and binding creation stop agreeing.
            case R.layout.contact_info:
                tag = view.getTag();
                if (tag != null) {
                    if ("layout/contact_info_0".equals(tag)) {
                        viewDataBinding = new ContactInfoBinding(bindingComponent, view);
                        return viewDataBinding;
                    }
                    throw new IllegalArgumentException("The tag for contact_info is invalid. Received: " + tag);
                }
                throw new RuntimeException("view must have a tag");
            case R.layout.dialog_fragment_select_number:
                tag = view.getTag();
                if (tag != null) {
                    if ("layout/dialog_fragment_select_number_0".equals(tag)) {
                        viewDataBinding = new DialogFragmentSelectNumberBinding(bindingComponent, view);
                        return viewDataBinding;
                    }
                    throw new IllegalArgumentException("The tag for dialog_fragment_select_number is invalid. Received: " + tag);
                }
                throw new RuntimeException("view must have a tag");
            case R.layout.invite_promo_activity:
                tag = view.getTag();
                if (tag != null) {
                    if ("layout/invite_promo_activity_0".equals(tag)) {
                        viewDataBinding = new InvitePromoActivityBinding(bindingComponent, view);
                        return viewDataBinding;
                    }
                    throw new IllegalArgumentException("The tag for invite_promo_activity is invalid. Received: " + tag);
                }
                throw new RuntimeException("view must have a tag");
            // layout_imtu_product and layout_imtu_products (next case) differ by one letter. Each
            // accepts only its own tag, so swapping the two views fails with
            // IllegalArgumentException instead of producing the wrong binding.
            case R.layout.layout_imtu_product:
                tag = view.getTag();
                if (tag != null) {
                    if ("layout/layout_imtu_product_0".equals(tag)) {
                        viewDataBinding = new LayoutImtuProductBinding(bindingComponent, view);
                        return viewDataBinding;
                    }
                    throw new IllegalArgumentException("The tag for layout_imtu_product is invalid. Received: " + tag);
                }
                throw new RuntimeException("view must have a tag");
            case R.layout.layout_imtu_products:
                tag = view.getTag();
                if (tag != null) {
                    if ("layout/layout_imtu_products_0".equals(tag)) {
                        viewDataBinding = new LayoutImtuProductsBinding(bindingComponent, view);
                        return viewDataBinding;
                    }
                    throw new IllegalArgumentException("The tag for layout_imtu_products is invalid. Received: " + tag);
                }
                throw new RuntimeException("view must have a tag");
            case R.layout.layout_imtu_providers:
                tag = view.getTag();
                if (tag != null) {
                    if ("layout/layout_imtu_providers_0".equals(tag)) {
                        viewDataBinding = new LayoutImtuProvidersBinding(bindingComponent, view);
                        return viewDataBinding;
                    }
                    throw new IllegalArgumentException("The tag for layout_imtu_providers is invalid. Received: " + tag);
                }
                throw new RuntimeException("view must have a tag");
            case R.layout.view_double_operator:
                tag = view.getTag();
                if (tag != null) {
                    if ("layout/view_double_operator_0".equals(tag)) {
                        viewDataBinding = new ViewDoubleOperatorBinding(bindingComponent, view);
                        return viewDataBinding;
                    }
                    throw new IllegalArgumentException("The tag for view_double_operator is invalid. Received: " + tag);
                }
                throw new RuntimeException("view must have a tag");
            // The two view_holder layouts here and below follow the same check, so a view reused
            // from one holder type cannot be bound as the other.
            case R.layout.view_holder_contact_details_number:
                tag = view.getTag();
                if (tag != null) {
                    if ("layout/view_holder_contact_details_number_0".equals(tag)) {
                        viewDataBinding = new ViewHolderContactDetailsNumberBinding(bindingComponent, view);
                        return viewDataBinding;
                    }
                    throw new IllegalArgumentException("The tag for view_holder_contact_details_number is invalid. Received: " + tag);
                }
                throw new RuntimeException("view must have a tag");
            case R.layout.view_holder_select_number:
                tag = view.getTag();
                if (tag != null) {
                    if ("layout/view_holder_select_number_0".equals(tag)) {
                        viewDataBinding = new ViewHolderSelectNumberBinding(bindingComponent, view);
                        return viewDataBinding;
                    }
                    throw new IllegalArgumentException("The tag for view_holder_select_number is invalid. Received: " + tag);
                }
                throw new RuntimeException("view must have a tag");
            case R.layout.view_imtu_product_group:
                tag = view.getTag();
                if (tag != null) {
                    if ("layout/view_imtu_product_group_0".equals(tag)) {
                        viewDataBinding = new ViewImtuProductGroupBinding(bindingComponent, view);
                        return viewDataBinding;
                    }
                    throw new IllegalArgumentException("The tag for view_imtu_product_group is invalid. Received: " + tag);
                }
                throw new RuntimeException("view must have a tag");
            // Last layout handled here. Any layout ID not listed falls to the default branch.
            case R.layout.view_select_value:
                tag = view.getTag();
                if (tag != null) {
                    if ("layout/view_select_value_0".equals(tag)) {
                        viewDataBinding = new ViewSelectValueBinding(bindingComponent, view);
                        return viewDataBinding;
                    }
                    throw new IllegalArgumentException("The tag for view_select_value is invalid. Received: " + tag);
                }
                throw new RuntimeException("view must have a tag");
            // An unknown layout ID returns null instead of throwing, so callers must treat null as
            // "no binding for this layout" and must not dereference the result directly.
            default:
                return null;
        }
    }

    /**
     * Overload for a layout inflated as several root views. It returns null for every layoutId, so
     * none of the layouts here is bound from a view array through this mapper.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * Reverse of getDataBinder's tag check. It needs an exact string match, so
     * "layout/view_select_value_0" gives R.layout.view_select_value, while
     * "layout/view_select_value" or any other unlisted tag gives 0.
     */
    @Override
    public int getLayoutId(String tag) {
        // Needed because a switch on a null String throws NullPointerException. A null tag is
        // reported as 0, the same as an unknown one.
        if (tag == null) {
            return 0;
        }
        // The case order differs from getDataBinder's, which is harmless because string cases
        // match exactly and do not depend on order.
        switch (tag) {
            case "layout/auto_complete_search_contact_suggestion_0":
                return R.layout.auto_complete_search_contact_suggestion;
            case "layout/activity_i_m_t_u_description_0":
                return R.layout.activity_i_m_t_u_description;
            case "layout/invite_promo_activity_0":
                return R.layout.invite_promo_activity;
            case "layout/view_imtu_product_group_0":
                return R.layout.view_imtu_product_group;
            case "layout/view_double_operator_0":
                return R.layout.view_double_operator;
            case "layout/layout_imtu_providers_0":
                return R.layout.layout_imtu_providers;
            case "layout/activity_share_credit_desription_0":
                return R.layout.activity_share_credit_desription;
            case "layout/activity_i_m_t_u_0":
                return R.layout.activity_i_m_t_u;
            case "layout/contact_info_0":
                return R.layout.contact_info;
            case "layout/view_holder_contact_details_number_0":
                return R.layout.view_holder_contact_details_number;
            case "layout/alert_dialog_imtu_finished_0":
                return R.layout.alert_dialog_imtu_finished;
            case "layout/layout_imtu_product_0":
                return R.layout.layout_imtu_product;
            case "layout/view_select_value_0":
                return R.layout.view_select_value;
            case "layout/dialog_fragment_select_number_0":
                return R.layout.dialog_fragment_select_number;
            case "layout/layout_imtu_products_0":
                return R.layout.layout_imtu_products;
            case "layout/alert_dialog_transfer_credit_finish_0":
                return R.layout.alert_dialog_transfer_credit_finish;
            case "layout/activity_transfer_credit_0":
                return R.layout.activity_transfer_credit;
            case "layout/view_holder_select_number_0":
                return R.layout.view_holder_select_number;
            default:
                break;
        }
        // Reached only through the default branch, because every listed tag returns inside the
        // switch. Callers must read 0 as "not a known layout".
        return 0;
    }

    /**
     * Uses localId directly as an index into InnerBrLookup.sKeys. With 26 entries, 0 gives "_all",
     * 25 gives "viewmodel", and -1 or 26 give null instead of an ArrayIndexOutOfBoundsException.
     */
    @Override
    public String convertBrIdToString(int localId) {
        if (localId < 0 || localId >= InnerBrLookup.sKeys.length) {
            return null;
        }
        return InnerBrLookup.sKeys[localId];
    }

    /**
     * Holds the name table in a nested class, so the array is only built the first time
     * convertBrIdToString reads it. The private constructor keeps the class from being
     * instantiated.
     */
    private static class InnerBrLookup {
        /**
         * An entry's position is its ID. The names run in ASCII order with "_all" at 0 (for
         * example "isSuccess" comes before "islast"), so adding a name in the middle shifts the ID
         * of every later entry.
         */
        static String[] sKeys = new String[]{"_all", "activity", "callMaker", "cli", "contactphone", "context", "controller", "data", "fragmentmodel", "imtua", "isSuccess", "islast", "model", "operator1", "operator2", "pin", "prodGrp", "radioController", "selectedNumber", "share", "success", "tca", "text", "title", "transferDescString", "viewmodel"};

        private InnerBrLookup() {
        }
    }
}
