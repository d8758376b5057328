/*
 * Renders Localytics inbox campaigns as list rows showing a title and how long ago each was
 * received, in days, hours or minutes. getView reuses rows through an ItemHolder kept in each
 * row's tag, fills the holder from the campaign at that position, and hides the divider block on
 * the last row. ItemHolder does the view lookups once per inflated row and builds the relative
 * time text from the campaign's received date.
 */
package main.adapters;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.localytics.android.InboxCampaign;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import main.R;

public class LatestUpdatesAdapter extends ArrayAdapter<InboxCampaign>
{
    /**
     * Obtained once from the constructor's context and used by getView whenever a new row must be
     * inflated.
     */
    private LayoutInflater inflater;

    /**
     * Creates a LatestUpdatesAdapter adapter.
     * @param context    the context in which the adapter is running
     * @param products   the inbox campaigns to show
     */
    public LatestUpdatesAdapter(@NonNull Context context, List<InboxCampaign> products)
    {
        super(context, R.layout.item_latest_update, products);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent)
    {
        ItemHolder holder;

        // A null convertView means there is no row to recycle, so one is inflated and its child
        // views are cached in the tag. Recycled rows then skip the findViewById calls.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_latest_update, null);
            holder = new ItemHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ItemHolder) convertView.getTag();
        }

        holder.populateFrom(getItem(position), getContext());

        // The divider layout is hidden on the last row only. With 5 items, position 4 hides it and
        // positions 0 to 3 show it. Both branches set visibility because a recycled row keeps
        // whatever its previous position set.
        if (getCount() == 1 || (getCount() - 1) == position)
        {
            holder.layout.setVisibility(View.GONE);
        }
        else
        {
            holder.layout.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Holds the item views of the list item.
     */
    static class ItemHolder
    {
        private LinearLayout layout = null;
        private View divider = null;
        private TextView title = null;
        private TextView time = null;

        /**
         * Looks up the child views once per inflated row, and getView then reuses them through the
         * tag.
         */
        ItemHolder(View row)
        {
            this.layout = row.findViewById(R.id.dividerLayout);
            this.divider = row.findViewById(R.id.divider);
            this.title = row.findViewById(R.id.title);
            this.time = row.findViewById(R.id.time);
        }

        /**
         * Populates the view objects.
         * @param product     the campaign to extract values from
         * @param context    the context in which the view is running
         */
        void populateFrom(InboxCampaign product, Context context)
        {
             this.title.setText(product.getTitle());
             this.time.setText(calculateTimeAgo(product, context));
        }

        /**
         * Calculates when the notification was received.
         * @param product   the notification
         * @param context   the context in which the package is running
         */
        private String calculateTimeAgo(InboxCampaign product, Context context)
        {
           try
           {
               Date receiveDate = product.getReceivedDate();
               Date now = new Date();

               // All three units come from the same elapsed milliseconds and each truncates, so
               // the largest non-zero unit is shown. For 90 minutes: days 0, hours 1, minutes 90,
               // giving the hours string with 1. Under a minute gives 0 minutes. A received date
               // 90 minutes in the future gives days 0, hours -1 and minutes -90, so the minutes
               // string with -90 is used.
               long daysAgo = TimeUnit.MILLISECONDS.toDays(now.getTime() - receiveDate.getTime());
               long hoursAgo = TimeUnit.MILLISECONDS.toHours(now.getTime() - receiveDate.getTime());
               long minutesAgo = TimeUnit.MILLISECONDS.toMinutes(now.getTime() - receiveDate.getTime());

               if (daysAgo > 0)
               {
                   return String.format(context.getResources().getString(R.string.days_ago), daysAgo);
               }
               else if (hoursAgo > 0)
               {
                   return String.format(context.getResources().getString(R.string.hours_ago), hoursAgo);
               }
               else
               {
                   return String.format(context.getResources().getString(R.string.minutes_ago), minutesAgo);
               }
           }
           catch (Exception e)
           {
               // Any exception, such as a null received date making getTime throw, is printed, and
               // the row's time text becomes empty instead of failing the row.
               e.printStackTrace();
               return "";
           }
        }
    }
}
