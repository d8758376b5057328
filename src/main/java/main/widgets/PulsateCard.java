/*
 * Binds one inbox card to a list row. setData hides the row, restores the card look, then walks
 * the card's front parts to fill an image, a headline, body text and a call-to-action link. The
 * row becomes visible once the image load ends, whether it succeeds or fails, or at once when
 * there is no image part. A null card turns the row into a plain "View all feeds" footer. Tapping
 * the row or its read-more label opens the whole feed, the feed at this card, or another deep
 * link, depending on the stored link string.
 */
package main.widgets;

import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemCard;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.PulsateInboxFrontResponse;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import main.R;
import main.activities.ParseDeeplinkActivity;
import main.utils.RoundedCornersTransformation;
import main.utils.tracking.PulsateUtil;

public class PulsateCard extends RecyclerView.ViewHolder
{
    ImageView imgImg;
    TextView txtContent;
    TextView txtHeadline;
    /**
     * Reset by setData and then replaced by the last call_to_action part; setForNull sets the
     * just-feed form.
     */
    String deeplink = null;
    PulsateInboxItemCard card;
    TextView readMore;
    View cardView;

    public PulsateCard(final View itemView)
    {
        super (itemView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activateDeeplink();
            }
        });

        cardView = itemView;
        imgImg = (ImageView) itemView.findViewById(R.id.img_img);
        txtHeadline = (TextView) itemView.findViewById(R.id.txt_headline);
        txtContent = (TextView) itemView.findViewById(R.id.txt_content);
        readMore = (TextView) itemView.findViewById(R.id.read_more);

        readMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The read-more label only tells a just-feed link apart from everything else; any
                // other link opens the feed at this card.
                if(deeplink != null && deeplink.contains("justfeed")){
                    PulsateUtil.getInstance().startFeed();
                }else{
                    PulsateUtil.getInstance().startFeedAt(card);
                }
            }
        });
    }

    /**
     * A prefixed link containing tofeeditem_ opens the whole feed when it also contains justfeed,
     * and the feed at this card otherwise. Any other prefixed link goes to the deep-link parser,
     * and a link without the prefix opens the feed at this card. A null link is given a default
     * first, which these checks also route to the feed at this card.
     */
    private void activateDeeplink(){
        Log.e("PULSCARD",deeplink == null ? "null" : deeplink);
        if(deeplink == null){
            deeplink = "com.whitcalling.callingcard:/tofeeditem_";
        }
        if(deeplink.contains("com.whitecalling.callingcard:/")){
            if(deeplink.contains("tofeeditem_")){
                if(deeplink.contains("justfeed")){
                    PulsateUtil.getInstance().startFeed();
                }else{
                    PulsateUtil.getInstance().startFeedAt(card);
                }
            }else{
                ParseDeeplinkActivity.handleDeeplink(deeplink, itemView.getContext());
            }
        }else{
            PulsateUtil.getInstance().startFeedAt(card);
        }
    }

    /**
     * The footer shows only the centered read-more label, on a flat white background with no
     * elevation, and its link opens the whole feed.
     */
    private void setForNull(){
        itemView.setVisibility(View.VISIBLE);
        deeplink = "com.whitecalling.callingcard:/tofeeditem_justfeed";
        imgImg.setVisibility(View.GONE);
        txtContent.setVisibility(View.GONE);
        txtHeadline.setVisibility(View.GONE);

        readMore.setText("View all feeds \u2192");

        readMore.setGravity(Gravity.CENTER);

        // applyDimension with pixel units returns 18 unchanged, and setTextSize reads the value as
        // sp, so the label is 18 sp.
        int height =  (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX, 18, itemView.getResources().getDisplayMetrics());
        readMore.setTextSize(height);

        cardView.setBackgroundColor(Color.parseColor("#FFFFFF"));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cardView.setElevation(0f);
        }
    }

    public void setData(PulsateInboxItemCard data)
    {
        // The row stays invisible until the image load finishes or no image part is found.
        itemView.setVisibility(View.INVISIBLE);
        card = data;

        if(data == null){
            setForNull();
            return;
        }

        // A recycled holder may have been a footer, so every view that setForNull changed is
        // restored here.
        imgImg.setVisibility(View.VISIBLE);
        txtContent.setVisibility(View.VISIBLE);
        txtHeadline.setVisibility(View.VISIBLE);



        int height =  (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX, 14, itemView.getResources().getDisplayMetrics());
        readMore.setTextSize(height);

        readMore.setText("Read More \u2192");

        readMore.setGravity(Gravity.RIGHT);

        cardView.setBackgroundResource(R.drawable.box_rounded);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cardView.setElevation(10f);
        }

        // deeplink is cleared so a recycled row cannot keep the previous card's link, and c
        // records whether an image part was seen.
        deeplink = null;
        int c = 0;
        for (PulsateInboxFrontResponse response : data.front)
        {
            if (response.type.equalsIgnoreCase("image"))
            {
                // c briefly holds 60 dp in pixels for the resize, for example 180 at a density of
                // 3, and is then set to 1 as a flag.
                c = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 60, itemView.getResources().getDisplayMetrics());
                RoundedCornersTransformation t = new RoundedCornersTransformation(10, 5, RoundedCornersTransformation.CornerType.LEFT);
                // Only the first attr's image is used; it is center-cropped to a square and
                // rounded on the left side.
                Picasso.get().load(response.attrs.get(0).imageUrl).resize(c,c).centerCrop().transform(t).into(imgImg, new Callback() {
                    @Override
                    public void onSuccess() {
                        itemView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Exception e) {
                        itemView.setVisibility(View.VISIBLE);
                    }
                });
                c = 1;
            }

            if (response.type.equalsIgnoreCase("headline"))
            {
                try
                {
                    // A missing or empty attrs list is swallowed by the catch, leaving the text
                    // from the previous binding in place.
                    txtHeadline.setText(response.attrs.get(0).text);
                } catch (Exception ex) { }
            }

            if (response.type.equalsIgnoreCase("text"))
            {
                try
                {
                    txtContent.setText(response.attrs.get(0).text);
                } catch (Exception ex) { }
            }

            if (response.type.equalsIgnoreCase("call_to_action"))
            {
                try
                {
                    // If there are several call_to_action parts, the last one wins.
                    deeplink = response.attrs.get(0).destination;
                } catch (Exception ex) { }
            }

            // Called once for every front part.
            fixText();
        }

        // With no image part the row is shown at once; otherwise it waits for the Picasso
        // callback.
        if (c == 0)
        {
            imgImg.setVisibility(View.GONE);
            itemView.setVisibility(View.VISIBLE);
        }
        else
        {
            imgImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On each global layout, max lines is capped to the number of whole lines that fit the view's
     * height; a 100 px tall view with 24 px lines gets 4.
     */
    private void fixText(){
        // setMaxLines requests a layout even for the same value, so it is set only when it changes.
        txtContent.getViewTreeObserver().addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int l = txtContent.getHeight()/ txtContent.getLineHeight();
                if (txtContent.getMaxLines() != l) txtContent.setMaxLines(l);
            }
        });

        txtHeadline.getViewTreeObserver().addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int l = txtHeadline.getHeight()/ txtHeadline.getLineHeight();
                if (txtHeadline.getMaxLines() != l) txtHeadline.setMaxLines(l);
            }
        });
    }
}
