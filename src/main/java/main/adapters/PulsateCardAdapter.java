/*
 * Feeds inbox cards to a RecyclerView of PulsateCard holders. Image prefetches are started in the
 * constructor, and imagesNeedLoading counts them as they start. Each callback increments
 * imagesLoaded and requests a refresh. getItemCount reports nothing until the two counters match.
 */
package main.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemCard;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.PulsateInboxFrontResponse;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import main.R;
import main.widgets.PulsateCard;

/**
 * Shows at most four cards plus a fifth slot, and only once every image layer's prefetch has
 * succeeded or failed.
 */
public class PulsateCardAdapter extends RecyclerView.Adapter<PulsateCard>{

    private ArrayList<PulsateInboxItemCard> cards;
    int imagesLoaded = 0;
    int imagesNeedLoading = 0;

    public PulsateCardAdapter(ArrayList<PulsateInboxItemCard> cards){
        this.cards = cards;
        for(PulsateInboxItemCard card : cards){
            for(PulsateInboxFrontResponse layer : card.front){
                // Only layers whose type equals "image", ignoring case, are counted and fetched;
                // with no such layers both counters stay 0 and items show at once.
                if(layer.type.equalsIgnoreCase("image")){
                    imagesNeedLoading++;
                    // Fetches the first attr's image of each image layer. Each success or failure
                    // counts up and refreshes the list.
                    Picasso.get().load(layer.attrs.get(0).imageUrl).fetch(new Callback() {
                        @Override
                        public void onSuccess() {
                            imagesLoaded++;
                            PulsateCardAdapter.this.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(Exception e) {
                            imagesLoaded++;
                            PulsateCardAdapter.this.notifyDataSetChanged();
                        }
                    });
                }
            }
        }
        this.cards = cards;
    }

    @Override
    public PulsateCard onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pulsate_card_layout, parent, false);
        return new PulsateCard(view);
    }

    @Override
    public void onBindViewHolder(PulsateCard holder, int position) {
        // Position 4, the fifth slot, is bound with null instead of a card.
        holder.setData(position != 4 ? cards.get(position) : null);
    }

    @Override
    public int getItemCount() {
        if(imagesLoaded != imagesNeedLoading) return 0;
        // Up to four cards show as themselves; from five cards on, the count is capped at 5, so
        // seven cards give positions 0–3 plus the null slot.
        return cards.size() <= 4 ? cards.size() : 5;
    }
}
