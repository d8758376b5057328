/*
 * Maps layout resource ids and root view tags to binding classes for eighteen layouts.
 * getDataBinder turns an R.layout id into a small local code through INTERNAL_LAYOUT_ID_LOOKUP. It
 * then checks the root view's tag against the expected "layout/<name>_0" string before
 * constructing the matching binding. getLayoutId runs the reverse path, from tag string to
 * R.layout id, through InnerLayoutIdLookup, and convertBrIdToString turns a bindable-property
 * index into its name. collectDependencies returns one further mapper from the base adapters
 * library, and all tables are static and filled once when their class initializes.
 */
package main;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import main.databinding.ActivityIMTUDescriptionBindingImpl;
import main.databinding.ActivityShareCreditDesriptionBindingImpl;
import main.databinding.ActivityTransferCreditBindingImpl;
import main.databinding.AlertDialogImtuFinishedBindingImpl;
import main.databinding.AlertDialogTransferCreditFinishBindingImpl;
import main.databinding.AutoCompleteSearchContactSuggestionBindingImpl;
import main.databinding.ContactInfoBindingImpl;
import main.databinding.DialogFragmentSelectNumberBindingImpl;
import main.databinding.InvitePromoActivityBindingImpl;
import main.databinding.LayoutImtuProductBindingImpl;
import main.databinding.LayoutImtuProductsBindingImpl;
import main.databinding.LayoutImtuProvidersBindingImpl;
import main.databinding.ViewDoubleOperatorBindingImpl;
import main.databinding.ViewHolderContactDetailsNumberBindingImpl;
import main.databinding.ViewHolderSelectNumberBindingImpl;
import main.databinding.ViewImtuFragmentBindingImpl;
import main.databinding.ViewImtuProductGroupBindingImpl;
import main.databinding.ViewSelectValueBindingImpl;

/**
 * Every method here is a lookup in static tables, so instances hold no state of their own and any
 * number of them behave the same.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The local layout codes run from 1 to 18 with no gaps; they start at 1 because
   * SparseIntArray.get returns 0 for an absent key, so 0 is left to mean "not one of these
   * layouts".
   */
  private static final int LAYOUT_ACTIVITYIMTUDESCRIPTION = 1;

  private static final int LAYOUT_ACTIVITYSHARECREDITDESRIPTION = 2;

  private static final int LAYOUT_ACTIVITYTRANSFERCREDIT = 3;

  private static final int LAYOUT_ALERTDIALOGIMTUFINISHED = 4;

  private static final int LAYOUT_ALERTDIALOGTRANSFERCREDITFINISH = 5;

  private static final int LAYOUT_AUTOCOMPLETESEARCHCONTACTSUGGESTION = 6;

  private static final int LAYOUT_CONTACTINFO = 7;

  private static final int LAYOUT_DIALOGFRAGMENTSELECTNUMBER = 8;

  private static final int LAYOUT_INVITEPROMOACTIVITY = 9;

  private static final int LAYOUT_LAYOUTIMTUPRODUCT = 10;

  private static final int LAYOUT_LAYOUTIMTUPRODUCTS = 11;

  private static final int LAYOUT_LAYOUTIMTUPROVIDERS = 12;

  private static final int LAYOUT_VIEWDOUBLEOPERATOR = 13;

  private static final int LAYOUT_VIEWHOLDERCONTACTDETAILSNUMBER = 14;

  private static final int LAYOUT_VIEWHOLDERSELECTNUMBER = 15;

  private static final int LAYOUT_VIEWIMTUFRAGMENT = 16;

  private static final int LAYOUT_VIEWIMTUPRODUCTGROUP = 17;

  private static final int LAYOUT_VIEWSELECTVALUE = 18;

  /**
   * Maps R.layout resource ids, whose values are not known here, to the compact codes above so the
   * switch in getDataBinder can use constant cases; the capacity of 18 matches the number of
   * entries put in the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(18);

  static {
    // Each layout added here also needs its own LAYOUT_ constant, a case in getDataBinder and an
    // entry in InnerLayoutIdLookup, or the forward and reverse lookups fall out of step.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_i_m_t_u_description, LAYOUT_ACTIVITYIMTUDESCRIPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_share_credit_desription, LAYOUT_ACTIVITYSHARECREDITDESRIPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_transfer_credit, LAYOUT_ACTIVITYTRANSFERCREDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.alert_dialog_imtu_finished, LAYOUT_ALERTDIALOGIMTUFINISHED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.alert_dialog_transfer_credit_finish, LAYOUT_ALERTDIALOGTRANSFERCREDITFINISH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.auto_complete_search_contact_suggestion, LAYOUT_AUTOCOMPLETESEARCHCONTACTSUGGESTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.contact_info, LAYOUT_CONTACTINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_fragment_select_number, LAYOUT_DIALOGFRAGMENTSELECTNUMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.invite_promo_activity, LAYOUT_INVITEPROMOACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_imtu_product, LAYOUT_LAYOUTIMTUPRODUCT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_imtu_products, LAYOUT_LAYOUTIMTUPRODUCTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_imtu_providers, LAYOUT_LAYOUTIMTUPROVIDERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_double_operator, LAYOUT_VIEWDOUBLEOPERATOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_holder_contact_details_number, LAYOUT_VIEWHOLDERCONTACTDETAILSNUMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_holder_select_number, LAYOUT_VIEWHOLDERSELECTNUMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_imtu_fragment, LAYOUT_VIEWIMTUFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_imtu_product_group, LAYOUT_VIEWIMTUPRODUCTGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_select_value, LAYOUT_VIEWSELECTVALUE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown id yields 0 from SparseIntArray.get, which fails the > 0 test and falls straight
    // through to the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view's tag carries the layout marker string; a view with no tag fails at once
      // with a RuntimeException rather than returning null, so a missing tag is never mistaken for
      // an unknown layout.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag with the exact string for its layout plus the "_0" suffix, and
      // throws IllegalArgumentException with the received value on any other tag. For example,
      // R.layout.contact_info looks up code 7, and a view tagged "layout/contact_info_0" gets a
      // new ContactInfoBindingImpl, while a view tagged "layout/view_select_value_0" throws.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYIMTUDESCRIPTION: {
          // equals is called on the literal, so a tag that is not a String simply fails the match
          // and reaches the throw instead of causing a ClassCastException.
          if ("layout/activity_i_m_t_u_description_0".equals(tag)) {
            return new ActivityIMTUDescriptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_i_m_t_u_description is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSHARECREDITDESRIPTION: {
          if ("layout/activity_share_credit_desription_0".equals(tag)) {
            return new ActivityShareCreditDesriptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_share_credit_desription is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTRANSFERCREDIT: {
          if ("layout/activity_transfer_credit_0".equals(tag)) {
            return new ActivityTransferCreditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_transfer_credit is invalid. Received: " + tag);
        }
        case  LAYOUT_ALERTDIALOGIMTUFINISHED: {
          if ("layout/alert_dialog_imtu_finished_0".equals(tag)) {
            return new AlertDialogImtuFinishedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for alert_dialog_imtu_finished is invalid. Received: " + tag);
        }
        case  LAYOUT_ALERTDIALOGTRANSFERCREDITFINISH: {
          if ("layout/alert_dialog_transfer_credit_finish_0".equals(tag)) {
            return new AlertDialogTransferCreditFinishBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for alert_dialog_transfer_credit_finish is invalid. Received: " + tag);
        }
        case  LAYOUT_AUTOCOMPLETESEARCHCONTACTSUGGESTION: {
          if ("layout/auto_complete_search_contact_suggestion_0".equals(tag)) {
            return new AutoCompleteSearchContactSuggestionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for auto_complete_search_contact_suggestion is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTACTINFO: {
          if ("layout/contact_info_0".equals(tag)) {
            return new ContactInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for contact_info is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGFRAGMENTSELECTNUMBER: {
          if ("layout/dialog_fragment_select_number_0".equals(tag)) {
            return new DialogFragmentSelectNumberBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_fragment_select_number is invalid. Received: " + tag);
        }
        case  LAYOUT_INVITEPROMOACTIVITY: {
          if ("layout/invite_promo_activity_0".equals(tag)) {
            return new InvitePromoActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for invite_promo_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTIMTUPRODUCT: {
          if ("layout/layout_imtu_product_0".equals(tag)) {
            return new LayoutImtuProductBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_imtu_product is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTIMTUPRODUCTS: {
          if ("layout/layout_imtu_products_0".equals(tag)) {
            return new LayoutImtuProductsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_imtu_products is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTIMTUPROVIDERS: {
          if ("layout/layout_imtu_providers_0".equals(tag)) {
            return new LayoutImtuProvidersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_imtu_providers is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWDOUBLEOPERATOR: {
          if ("layout/view_double_operator_0".equals(tag)) {
            return new ViewDoubleOperatorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_double_operator is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWHOLDERCONTACTDETAILSNUMBER: {
          if ("layout/view_holder_contact_details_number_0".equals(tag)) {
            return new ViewHolderContactDetailsNumberBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_holder_contact_details_number is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWHOLDERSELECTNUMBER: {
          if ("layout/view_holder_select_number_0".equals(tag)) {
            return new ViewHolderSelectNumberBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_holder_select_number is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWIMTUFRAGMENT: {
          if ("layout/view_imtu_fragment_0".equals(tag)) {
            return new ViewImtuFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_imtu_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWIMTUPRODUCTGROUP: {
          if ("layout/view_imtu_product_group_0".equals(tag)) {
            return new ViewImtuProductGroupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_imtu_product_group is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSELECTVALUE: {
          if ("layout/view_select_value_0".equals(tag)) {
            return new ViewSelectValueBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_select_value is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the lookup gave 0, because codes 1 to 18 each have a case that either
    // returns a binding or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // HashMap.get returns null for an absent key, and unboxing that null directly would throw
    // NullPointerException, so the null case is mapped to 0 before unboxing.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Kept in a nested class so the table is only built the first time convertBrIdToString touches
   * it. Index 0 is "_all", and the other 25 names follow in alphabetical order on indices 1 to 25.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(26);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "callMaker");
      sKeys.put(2, "cli");
      sKeys.put(3, "contactphone");
      sKeys.put(4, "context");
      sKeys.put(5, "controller");
      sKeys.put(6, "data");
      sKeys.put(7, "fragment");
      sKeys.put(8, "fragmentmodel");
      sKeys.put(9, "imtuf");
      sKeys.put(10, "isSuccess");
      sKeys.put(11, "islast");
      sKeys.put(12, "model");
      sKeys.put(13, "operator1");
      sKeys.put(14, "operator2");
      sKeys.put(15, "pin");
      sKeys.put(16, "prodGrp");
      sKeys.put(17, "radioController");
      sKeys.put(18, "selectedNumber");
      sKeys.put(19, "share");
      sKeys.put(20, "success");
      sKeys.put(21, "tca");
      sKeys.put(22, "text");
      sKeys.put(23, "title");
      sKeys.put(24, "transferDescString");
      sKeys.put(25, "viewmodel");
    }
  }

  /**
   * Maps tag strings to R.layout ids; its 18 keys are exactly the strings the switch cases in
   * getDataBinder accept, and as a nested class it is only built on the first getLayoutId call
   * with a non-null tag.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(18);

    static {
      sKeys.put("layout/activity_i_m_t_u_description_0", R.layout.activity_i_m_t_u_description);
      sKeys.put("layout/activity_share_credit_desription_0", R.layout.activity_share_credit_desription);
      sKeys.put("layout/activity_transfer_credit_0", R.layout.activity_transfer_credit);
      sKeys.put("layout/alert_dialog_imtu_finished_0", R.layout.alert_dialog_imtu_finished);
      sKeys.put("layout/alert_dialog_transfer_credit_finish_0", R.layout.alert_dialog_transfer_credit_finish);
      sKeys.put("layout/auto_complete_search_contact_suggestion_0", R.layout.auto_complete_search_contact_suggestion);
      sKeys.put("layout/contact_info_0", R.layout.contact_info);
      sKeys.put("layout/dialog_fragment_select_number_0", R.layout.dialog_fragment_select_number);
      sKeys.put("layout/invite_promo_activity_0", R.layout.invite_promo_activity);
      sKeys.put("layout/layout_imtu_product_0", R.layout.layout_imtu_product);
      sKeys.put("layout/layout_imtu_products_0", R.layout.layout_imtu_products);
      sKeys.put("layout/layout_imtu_providers_0", R.layout.layout_imtu_providers);
      sKeys.put("layout/view_double_operator_0", R.layout.view_double_operator);
      sKeys.put("layout/view_holder_contact_details_number_0", R.layout.view_holder_contact_details_number);
      sKeys.put("layout/view_holder_select_number_0", R.layout.view_holder_select_number);
      sKeys.put("layout/view_imtu_fragment_0", R.layout.view_imtu_fragment);
      sKeys.put("layout/view_imtu_product_group_0", R.layout.view_imtu_product_group);
      sKeys.put("layout/view_select_value_0", R.layout.view_select_value);
    }
  }
}
