/*
 * Caller card showing the name, number label and photo for a call destination. A find method
 * resolves the destination to a contact's lookup key through ContactUtils and starts a
 * CursorLoader over that contact's data rows. onLoadFinished then picks the name, the label of the
 * matching phone number and the photo from those rows. When no contact is found, the destination
 * itself fills both text views. resetViews restores the empty default state; it runs when the view
 * inflates and before each loaded result is applied.
 */
package main.widgets;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import main.ContactUtils;
import main.R;
import main.RoundedCornersUtils;
import main.utils.ImageUtils;

public class CallerInformation extends LinearLayout  implements LoaderManager.LoaderCallbacks<Cursor> {
    String destination="";
    Context context;
    private EditText callerName;
    private TextView callerType;
    private ImageView callerPhoto;
    /**
     * displayName and phoneType keep their values between loads, because resetViews clears only
     * the views and not these fields.
     */
    private String displayName=null,lookupKey,phoneType=null;
    /**
     * Set once by setIncomingCallScreen and never cleared.
     */
    boolean incomingCallScreen=false;

    public CallerInformation(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	this.context=context;

    	}

    @Override
    protected void onFinishInflate() {
    	super.onFinishInflate();

    	init();
    }

    private void init(){
    	LayoutInflater.from(context).inflate(R.layout.caller_information, this, true);
    	callerName=(EditText)findViewById(R.id.caller_id_name);
    	callerType=(TextView)findViewById(R.id.caller_id_company);
    	callerPhoto=(ImageView)findViewById(R.id.caller_id_photo);

    	// TYPE_NULL and no focus keep the name read-only and stop the keyboard from opening for
    	// it.
    	callerName.setInputType(InputType.TYPE_NULL);
    	callerName.setFocusable(false);

    	resetViews();
    	}

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
    	// Selects every data row whose LOOKUP_KEY equals lookupKey, with all columns and no sort
    	// order.
    	return new CursorLoader(
                context,
                ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.LOOKUP_KEY+"=?", new String[] { lookupKey }, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // An empty result leaves the views as they were.
        if(!cursor.moveToFirst()) {
        	return;
        }
    	resetViews();
    	Bitmap contactImageBit = null;
    	do {
        	String mimeType=cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));

        	// Both name rows and organization rows write displayName, so whichever comes later in
        	// the cursor is shown.
        	if(mimeType.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)){
        		displayName=cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));
        	}
        	else if(mimeType.equals(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)){
        		displayName=cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));
        	}else if(mimeType.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)){
        		String data = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));
        		// Only the phone row whose number equals destination exactly, character for
        		// character, sets the label; a differently formatted number leaves phoneType
        		// unchanged.
        		if(data.equals(destination))
        		phoneType=ContactsContract.CommonDataKinds.Phone.getTypeLabel(getResources(),cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.DATA2)),cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA3))).toString();

        	}else if(mimeType.equals(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)){
        		// With several photo rows, the result of the last one is kept, even if it is null.
        		contactImageBit = getPhoto(cursor);
        	}
        	}
        while(cursor.moveToNext());
    	if(displayName!=null)
    	callerName.setText(displayName);
    	else callerName.setText(destination);

    	// With no matching phone label, the destination itself is shown as the type.
    	if(phoneType==null)
    		phoneType=destination;
        if (incomingCallScreen) {
            callerType.setText(phoneType);
        }else{
            callerType.setText(phoneType);
        }
        if(contactImageBit!=null) {
            contactImageBit = RoundedCornersUtils.getRoundedCornerBitmap(contactImageBit);
            callerPhoto.setImageBitmap(contactImageBit);
            setCallerImage(contactImageBit);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    //used for topup destination
    public void setDestinationForTopup(String destination){
    	 // Each "%" in the mobile_topup text is replaced by the destination, after that literal
    	 // run of zeros is removed from it.
    	 callerType.setText(context.getString(R.string.mobile_topup).replace("%", destination.replace("0000000000","")));
         displayName ="Example Topup Service";
         callerName.setText(displayName);

        Bitmap contactImageBit = BitmapFactory.decodeResource(context.getResources(), ContactUtils.CONTACT_RESOURCE_ID);
        contactImageBit = RoundedCornersUtils.getRoundedCornerBitmap(contactImageBit);
        callerPhoto.setImageBitmap(contactImageBit);
    }

    public void findDestinationLookupKey(FragmentActivity activity,String destination){
    	this.destination=destination;
    	// displayName starts as the destination, so the destination stays the shown name unless a
    	// name or organization row replaces it.
    	displayName=destination;

    	// A null or empty destination changes nothing on screen.
    	if(destination!=null && destination.length()>0) {
            CharSequence[] contact = ContactUtils.lookupContact(context, displayName);
            if (contact != null) {
                // The third element of the lookup result is taken as the contact's lookup key.
                lookupKey = contact[2].toString();
                // Starts loader id 0 with this view as callbacks, so results arrive in
                // onLoadFinished.
                activity.getSupportLoaderManager().initLoader(0, null, this);
            } else {
                setCallerName(displayName);
                callerName.setText(displayName);
                if (incomingCallScreen) {
                    callerType.setText(displayName);
                }else
                        callerType.setText(displayName);
            }
        }
    }

    public void findDestinationViaContactId(FragmentActivity activity,String destination,String currentContactId){
        this.destination=destination;
        displayName=destination;

        if(destination!=null && destination.length()>0) {
            // Same flow as findDestinationLookupKey, but the contact is found from
            // currentContactId. The destination is still required, and it is still used to match
            // the phone label.
            CharSequence[] contact = ContactUtils.lookupContactViaContactId(context, currentContactId);
            if (contact != null) {
                lookupKey = contact[2].toString();
                activity.getSupportLoaderManager().initLoader(0, null, this);
            } else {
                setCallerName(displayName);
                callerName.setText(displayName);
                if (incomingCallScreen) {
                    callerType.setText(displayName);
                }else
                callerType.setText(displayName);
            }
        }
    }

    private Bitmap getPhoto(Cursor pPhotoCursor) {
        Bitmap bitmap = null;
        byte [] photoBlob = pPhotoCursor.getBlob(pPhotoCursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO));
        if (photoBlob != null) {
            // A null blob gives a null bitmap; otherwise the photo is decoded with a 100 by 100
            // target size.
            bitmap = ImageUtils.decodeSampledBitmapFromByteArray(photoBlob, 100, 100);
        }

        return bitmap;
    }

    public void setIncomingCallScreen(){
    	incomingCallScreen=true;
    }

    public void setCallerName(String name){
    	callerName.setText(name);
    	}

    public void setCallerImage(Bitmap bitmap){
    	callerPhoto.setImageBitmap(bitmap);
    }

    public void setCallerType(String type){
    	callerType.setText(type);
    	}

    public void showCallerType(){
    	callerType.setVisibility(View.VISIBLE);
    }

    public void hideCallerType(){
    	callerType.setVisibility(View.INVISIBLE);
    }

    public void makeCallerTypeGone(){
        callerType.setVisibility(View.GONE);
    }

    public void resetViews(){
    	callerName.setText(null);
    	callerType.setText(null);
    	// The default contact drawable is decoded with a 100 by 100 target and given rounded
    	// corners, like a loaded photo.
    	Bitmap contactImageBit = ImageUtils.decodeSampledBitmapFromResource(getResources(),R.drawable.default_contact,100,100);
        contactImageBit=RoundedCornersUtils.getRoundedCornerBitmap(contactImageBit);
    	callerPhoto.setImageBitmap(contactImageBit);
    }
}
