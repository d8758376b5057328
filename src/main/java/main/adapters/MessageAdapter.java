/*
 * Renders a chat thread with one row per instant message and keeps duplicate message ids out of
 * the list. add and insert check a map of seen ids before adding, and clear empties that map along
 * with the list. updateKeyset marks an id as seen without adding a row. getView shows a timestamp
 * only after a gap of more than thirty minutes, aligns outgoing bubbles right and incoming ones
 * left, picks a bubble background by whether the next message changes direction, and adds a status
 * line to outgoing rows. Message times are parsed with Long.parseLong and compared in
 * milliseconds.
 */
package main.adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import main.R;
import main.data.InstantMessage;
import main.enums.Direction;
import main.enums.MessageStatus;
import main.utils.TimeUtil;

public class MessageAdapter extends ArrayAdapter<InstantMessage> {
	Context context;
	/**
	 * Thirty minutes in milliseconds: 1000 × 60 × 30 = 1,800,000.
	 */
	final int MESSAGE_GROUPING_THRESHOLD = 1000 * 60 * 30;

	/**
	 * Set when the adapter is built and passed to the time formatter as the reference "now" for
	 * every row.
	 */
	long timeNow = System.currentTimeMillis();
	
	boolean messagesAreSending = false;
	
    /**
     * Ids already in the list; only the keys are consulted, since every stored value is true.
     */
    HashMap<Long, Boolean> messageIds = new HashMap<Long, Boolean>();

	int bubblePadding = 0;
	
	public MessageAdapter(Context context) {
		super(context, R.layout.instant_message_row);
		this.context = context;

		this.timeNow = System.currentTimeMillis();
		
    	Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    	// Bubbles keep a margin of a tenth of the screen width on the side away from their edge;
    	// on a 1080-pixel-wide display that is 108.
    	bubblePadding = (int)(0.10 * (double)display.getWidth());
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.instant_message_row, null);
			
			holder = new ViewHolder();
			holder.timeHolder 		   = (RelativeLayout)convertView.findViewById(R.id.timeHolder);
			holder.messageHolder 	   = (RelativeLayout)convertView.findViewById(R.id.messageHolder);
        	holder.time                = (TextView)convertView.findViewById(R.id.time);
        	holder.instantMessageText  = (TextView)convertView.findViewById(R.id.instantMessageText);
        	holder.messageStatus       = (TextView)convertView.findViewById(R.id.messageStatus);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		final InstantMessage message = getItem(position);
		
		holder.instantMessageText.setText(message.getContent());
		
		// The listener is set again on every bind, so a recycled row copies the message now bound
		// to it, not the one it first showed.
		holder.instantMessageText.setOnLongClickListener(new View.OnLongClickListener(){
			public boolean onLongClick(View v) {
				ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("message", message.getContent());
				clipboard.setPrimaryClip(clip);
				
				Toast toast = Toast.makeText(context, context.getString(R.string.message_copy_success), Toast.LENGTH_SHORT);
				toast.show();
				
				return true;
			}
		});
		
        boolean displayTime = true;  // default to true so the first message shows timestamp. below this will adjust
        if(position > 0) {
        	InstantMessage priorMessage = getItem(position -1);
        	// The gap must be strictly greater, so messages exactly 1,800,000 ms apart stay
        	// grouped under the earlier timestamp.
        	displayTime = (Long.parseLong(message.getTime()) - Long.parseLong(priorMessage.getTime())) > (MESSAGE_GROUPING_THRESHOLD);
        }
		if(displayTime) {
			holder.time.setText(TimeUtil.getFormattedHumanReadableTimeForMessages(context, Long.parseLong(message.getTime()), timeNow));
			
			holder.timeHolder.setVisibility(View.VISIBLE);
		} else {
			holder.timeHolder.setVisibility(View.GONE);
        }
    	
		// Fresh layout params are built on each bind so rules and margins from a row's previous
		// direction do not carry over.
		RelativeLayout.LayoutParams timeholderLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	timeholderLayoutParams.addRule(RelativeLayout.BELOW, R.id.timeHolder);
    	
		if(message.getDirection() == Direction.OUTGOING){
			timeholderLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			timeholderLayoutParams.leftMargin = bubblePadding;
			
			// needsBubbleArrow is true for the last row and for a row whose next message has the
			// other direction, so only the final bubble of a run gets the single background.
			if(this.needsBubbleArrow(position))
				holder.messageHolder.setBackgroundResource(R.drawable.message_bubble_out_single);
			else
				holder.messageHolder.setBackgroundResource(R.drawable.message_bubble_out_multiple);
			
			holder.instantMessageText.setTextColor(context.getResources().getColor(R.color.message_outgoing_text));
		} else {
			timeholderLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			timeholderLayoutParams.rightMargin = bubblePadding;
			
			if(this.needsBubbleArrow(position))
				holder.messageHolder.setBackgroundResource(R.drawable.message_bubble_in_single);
			else
				holder.messageHolder.setBackgroundResource(R.drawable.message_bubble_in_multiple);
			
			holder.instantMessageText.setTextColor(context.getResources().getColor(R.color.message_incoming_text));
		}
		holder.messageHolder.setLayoutParams(timeholderLayoutParams);

		if(message.getDirection() == Direction.OUTGOING) {
			// Status precedence: "sending" on any SENDING row, else "delivered" on the newest
			// delivered outgoing row, else "sent" on the newest sent outgoing row; other outgoing
			// rows show nothing.
			holder.messageStatus.setVisibility(View.GONE);
			
			if(message.getMessageStatus() == MessageStatus.SENDING){
	            	holder.messageStatus.setVisibility(View.VISIBLE);
	            	holder.messageStatus.setText(context.getString(R.string.message_status_sending));
			} else if(position == this.getLastDeliveredId()){
	            	holder.messageStatus.setVisibility(View.VISIBLE);
	            	holder.messageStatus.setText(context.getString(R.string.message_delivered));
			} else if(position == this.getLastSentId()){
            	holder.messageStatus.setVisibility(View.VISIBLE);
            	holder.messageStatus.setText(context.getString(R.string.message_sent));
			}
		}
		else
			holder.messageStatus.setVisibility(View.GONE);
		
		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			}
		});
		
		return convertView;
	}
	
	@Override
	public void insert (InstantMessage message, int index){
		// Id -1 is never treated as seen, so messages with that id are always added, even though
		// each add also stores -1 in the map.
		if(!containsKey(message.getMessageId())){
			messageIds.put(message.getMessageId(), true);
			super.insert(message, index);
		}
	}

	@Override
	public void add (InstantMessage message){
		if(!containsKey(message.getMessageId())){
			messageIds.put(message.getMessageId(), true);
			super.add(message);
		}
	}
	
	/**
	 * Scans from the end and returns the list position of the newest outgoing message with status
	 * SENT, or -1 if there is none; getView compares this with its own position.
	 */
	private int getLastSentId(){
		for(int i = this.getCount()-1; i >= 0; i--){
			if(this.getItem(i).getDirection() == Direction.OUTGOING){
				if(this.getItem(i).getMessageStatus() == MessageStatus.SENT)
					return i;
			}
		}
		return -1;
	}
	
	/**
	 * Same backward scan as getLastSentId, but for status DELIVERED.
	 */
	private int getLastDeliveredId(){
		for(int i = this.getCount()-1; i >= 0; i--){
			if(this.getItem(i).getDirection() == Direction.OUTGOING){
				if(this.getItem(i).getMessageStatus() == MessageStatus.DELIVERED)
					return i;
			}
		}
		return -1;
	}
	
	/**
	 * A later add or insert with this id is skipped.
	 */
	public void updateKeyset(long messageId){
		messageIds.put(messageId, true);
	}
	
	private boolean containsKey(long messageId){
		return messageId == -1 ? false : messageIds.containsKey(messageId);
	}
	
	@Override
	public void clear () {
		messageIds.clear();
		super.clear();
	}

	static class ViewHolder {
		RelativeLayout timeHolder;
		RelativeLayout messageHolder;
		TextView time;
		TextView instantMessageText;
		TextView messageStatus;
    }
	
  public boolean needsBubbleArrow(int position){
	  // The last row has no next message, so it always gets the arrow; directions out, out, in
	  // give false, true, true.
	  return position == this.getCount()-1 ? true : this.getItem(position+1).getDirection() != this.getItem(position).getDirection();
  }

}
