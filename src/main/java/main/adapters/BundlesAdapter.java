/*
 * Renders a mixed list of section headers and bundle rows, choosing one of four row layouts per
 * item and reusing recycled rows through holders kept in each view's tag. Bundle rows get a buy or
 * add-credit button wired to a callback. Recent and purchased bundles get an expandable block with
 * remaining minutes and expiry. The last row of each section gets a rounded bottom.
 * getItemViewType picks the layout, and getView builds or reuses the matching holder and binds the
 * item.
 */
package main.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import main.R;
import main.Settings;
import main.objects.BundleSection;
import main.objects.BundleSectionItem;
import main.objects.BundleType;
import main.objects.Item;
import main.tasks.BundleItemClickCallback;

public class BundlesAdapter extends ArrayAdapter<Item>{
	private LayoutInflater inflater;

	/**
	 * One callback per adapter instance, handed to each bundle row holder when it is bound.
	 */
	private BundleItemClickCallback callback;

	/**
	 * Shared row styling: the last row in a section gets the rounded_bottom drawable, others a
	 * plain white background.
	 */
	static class Holder{
		void setBackground(boolean isLast, RelativeLayout layout, Context c){
			if(isLast){
				layout.setBackgroundResource(R.drawable.rounded_bottom);
			} else {
				layout.setBackgroundColor(c.getResources().getColor(R.color.white));
			}

		}
        /**
         * As setBackground, but also hides the divider under the last row; INVISIBLE keeps its
         * space in the layout.
         */
        void setDividerAndBackground(boolean isLast, RelativeLayout layout, View divider, Context c){
            if(isLast){
                layout.setBackgroundResource(R.drawable.rounded_bottom);
                divider.setVisibility(View.INVISIBLE);
            } else {
                layout.setBackgroundColor(c.getResources().getColor(R.color.white));
                divider.setVisibility(View.VISIBLE);
            }

        }
	};

	static class SectionHolder {
		private ImageView image = null;

		private TextView title = null;

		SectionHolder(View row) {
			image = (ImageView) row.findViewById(R.id.sectionImage);
			title = (TextView) row.findViewById(R.id.sectionTitle);

		}

		void populateFrom(BundleSection section) {
			image.setImageResource(section.getImageResource());
			title.setText(section.getTitle());

		}
	}

	static class ActiveBundlesHolder extends Holder {
		private RelativeLayout activeBundlesMainLayout = null;

		private TextView title = null;

        private View divider = null;

		ActiveBundlesHolder(View row) {
			activeBundlesMainLayout = (RelativeLayout) row.findViewById(R.id.activeBundlesMainLayout);
			title = (TextView) row.findViewById(R.id.title);
            divider = row.findViewById(R.id.divider);
		}

		void populateFrom(final Context context, final BundleSectionItem bundleSectionItem) {
            title.setText(bundleSectionItem.getItem().getName());
            setBackground(bundleSectionItem.isLastInSection(), activeBundlesMainLayout, context);
		}
	}

    static class BundlesHolder extends Holder {
        private RelativeLayout bundlesMainLayout = null;

        private TextView title = null;
        private TextView desc = null;
        private TextView cost = null;
        private ImageButton btnBuy = null;
        /**
         * Reassigned from the adapter on every bind and read when the button is clicked, not when
         * the listener is set.
         */
        private BundleItemClickCallback callback = null;

        private View divider = null;

        BundlesHolder(View row) {
            bundlesMainLayout = (RelativeLayout) row.findViewById(R.id.bundlesMainLayout);
            title = (TextView) row.findViewById(R.id.title);
            desc = (TextView) row.findViewById(R.id.desc);
            cost = (TextView) row.findViewById(R.id.cost);
            btnBuy = (ImageButton) row.findViewById(R.id.btnBuy);
            divider = row.findViewById(R.id.divider);
        }

        void populateFrom(final Context context, final BundleSectionItem bundleSectionItem) {
            title.setText(bundleSectionItem.getItem().getName());
            desc.setText(bundleSectionItem.getItem().getDescription());
            // Currency and cost are joined with no separator, e.g. a currency string £ and cost 5
            // show £5.
            cost.setText(Settings.getVarientCurrency() + bundleSectionItem.getItem().getCost());
            // The tag records which action the button stands for; the click listener compares it
            // with the bundle_buy string to choose onBuy or onAddCredit.
            if(bundleSectionItem.isCreditOk()) {
                btnBuy.setTag(context.getResources().getString(R.string.bundle_buy));
                btnBuy.setImageDrawable(context.getResources().getDrawable(R.drawable.bundle_buy));
            }else{
                btnBuy.setTag(context.getResources().getString(R.string.add_credit));
                btnBuy.setImageDrawable(context.getResources().getDrawable(R.drawable.add_credit));
            }
            // A new listener replaces the one from any earlier bind of this recycled row, so
            // clicks act on the current item.
            btnBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no callback set, clicks do nothing.
                    if(callback == null)
                        return;
                    if (btnBuy.getTag().equals(context.getResources().getString(R.string.bundle_buy)))
                        callback.onBuy(bundleSectionItem);
                    else
                        callback.onAddCredit(bundleSectionItem);
                }
            });
            setDividerAndBackground(bundleSectionItem.isLastInSection(), bundlesMainLayout, divider, context);
        }
    }

	static class RecentHolder extends Holder {
		private RelativeLayout recentMainLayout = null;
        private LinearLayout remainingLayout = null;

		private TextView title = null;
        private TextView remaining = null;
        private TextView expires = null;

        private ImageView btnExpand = null;

        private View divider = null;

		RecentHolder(View row) {
			recentMainLayout = (RelativeLayout) row.findViewById(R.id.recentMainLayout);
			title = (TextView) row.findViewById(R.id.title);
			btnExpand = (ImageView) row.findViewById(R.id.btnExpand);

            divider = row.findViewById(R.id.divider);

            remainingLayout = (LinearLayout) row.findViewById(R.id.remainingLayout);

            remaining = (TextView) row.findViewById(R.id.remaining);
            expires = (TextView) row.findViewById(R.id.expires);
		}

		void populateFrom(final Context context, final BundleSectionItem bundleSectionItem) {
            title.setText(bundleSectionItem.getItem().getName());

            // If details are missing, the exception is logged and both texts are left empty.
            remaining.setText("");
            // Clearing both texts before the try keeps a recycled row from showing the previous
            // bundle's values when details fail; if only the expiry fails, the minutes text stays.
            expires.setText("");
            try {
                remaining.setText(bundleSectionItem.getItem().getDetails().getMinutesRemaining() + " " + context.getResources().getString(R.string.bundle_remaining_minutes));
                expires.setText(context.getResources().getString(R.string.bundle_expires) + " " + bundleSectionItem.getItem().getDetails().getExpiryDate());
            }catch(Exception e){
                e.printStackTrace();
            }

            btnExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the details block and swaps the arrow icon to match its new state.
                    if(remainingLayout.getVisibility() == View.VISIBLE) {
                        remainingLayout.setVisibility(View.GONE);
                        btnExpand.setImageResource(R.drawable.icon_arrow);
                    }else{
                        remainingLayout.setVisibility(View.VISIBLE);
                        btnExpand.setImageResource(R.drawable.icon_arrow_up);
                    }
                }
            });

            setDividerAndBackground(bundleSectionItem.isLastInSection(), recentMainLayout, divider, context);
		}
	}

	public BundlesAdapter(Context context, List<Item> list) {
		// getView inflates its own layout for each row type and does not use the one passed here.
		super(context, R.layout.item_bundle, list);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The callback is copied into each bundle holder in getView, so a new one reaches rows only as
	 * they are bound again.
	 */
	public void setBundleItemClickCallback(BundleItemClickCallback bundleItemClickCallback){
		callback = bundleItemClickCallback;
	}

	@Override
	public int getItemViewType(int position) {
		// Types: 0 for a section header, 1 for recommended or available, 2 for recent or
		// purchased, 3 for any other bundle type; an item that is neither a section nor a
		// BundleSectionItem gets -1.
		if(getItem(position).isSection())
			return 0;
		else if(getItem(position) instanceof BundleSectionItem) {

			BundleSectionItem bsi = (BundleSectionItem)getItem(position);

			if (bsi.getType() == BundleType.RECOMMENDED ||
				bsi.getType() == BundleType.AVAILABLE) {
				return 1;
			} else if (bsi.getType() == BundleType.RECENT ||
				   bsi.getType() == BundleType.PURCHASED) {
				return 2;
			} else {
				return 3;
			}
		}
		return -1;
	}

	@Override
	public int getViewTypeCount() {
		// Covers the types 0 to 3 from getItemViewType, so the list recycles rows separately for
		// each layout.
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		SectionHolder sectionHolder;
		BundlesHolder bundlesHolder;
        RecentHolder recentHolder;
        ActiveBundlesHolder activeBundlesHolder;

		int type = getItemViewType(position);

		switch (type) {
			case 0:
				// A recycled row comes from the same view type, so its tag holds the matching
				// holder class.
				if (row == null) {
					row = inflater.inflate(R.layout.section_bundles, null);
					sectionHolder = new SectionHolder(row);
					row.setTag(sectionHolder);
				} else {
					sectionHolder = (SectionHolder) row.getTag();
				}
				sectionHolder.populateFrom((BundleSection)getItem(position));
				break;
			case 1:
				if (row == null) {
					row = inflater.inflate(R.layout.item_bundle, null);
					bundlesHolder = new BundlesHolder(row);
					row.setTag(bundlesHolder);
				} else {
					bundlesHolder = (BundlesHolder) row.getTag();
				}
				// Set before populateFrom so the button listener reads this adapter's current
				// callback.
				bundlesHolder.callback = callback;
				bundlesHolder.populateFrom(getContext(), (BundleSectionItem) getItem(position));
				break;
			case 2:
                if (row == null) {
                    row = inflater.inflate(R.layout.item_recent_bundle, null);
                    recentHolder = new RecentHolder(row);
                    row.setTag(recentHolder);
                } else {
					recentHolder = (RecentHolder) row.getTag();
				}
				recentHolder.populateFrom(getContext(),  (BundleSectionItem) getItem(position));
				break;
			case 3:
				if (row == null) {
					row = inflater.inflate(R.layout.item_active_bundle, null);
					activeBundlesHolder = new ActiveBundlesHolder(row);
					row.setTag(activeBundlesHolder);
				} else {
					activeBundlesHolder = (ActiveBundlesHolder) row.getTag();
				}
				activeBundlesHolder.populateFrom(getContext(),  (BundleSectionItem) getItem(position));
				break;
		}

		return row;
	}
}
