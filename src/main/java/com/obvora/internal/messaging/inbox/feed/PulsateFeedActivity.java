/*
 * Builds a plain list screen in code and loads the current user's feed in onCreate. The inbox
 * items and their text rows are kept in two lists of equal order, so a click position finds its
 * item. Each result records a view action for every unread card; a click on a card goes to the
 * manager's feed click handling with the view-more destination, and a click on any other item does
 * nothing.
 */
package com.obvora.internal.messaging.inbox.feed;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvora.internal.Pulsate;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.network.PulsateRequestObserver;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemCard;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemTalk;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.PulsateInboxFrontResponse;
import com.obvora.internal.messaging.inbox.feed.model.PulsateFeedState;
import com.obvora.internal.util.PulsateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The feed: the current user's inbox as a list (a card shows its headline and text). Opening it
 * records a view of each unread card; tapping a card follows its call to action.
 */
public class PulsateFeedActivity extends Activity {
    /**
     * Indexed by list position in the click listener, so it must match the adapter's rows one for
     * one.
     */
    private final List<PulsateInboxItem> mItems = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private TextView mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        mEmptyView = new TextView(this);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(mAdapter);
        listView.setEmptyView(mEmptyView);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            PulsateInboxItem item = mItems.get(position);
            if (item instanceof PulsateInboxItemCard) {
                Pulsate.mPulsateDaggerComponent.pulsateManager().handleFeedClick(item, PulsateUtils.PulsateCardDestination.VIEW_MORE);
            }
        });
        // The empty view is added to the layout too, because ListView only shows an empty view
        // that is part of the view hierarchy.
        android.widget.FrameLayout root = new android.widget.FrameLayout(this);
        root.addView(listView);
        root.addView(mEmptyView);
        setContentView(root);
        load();
    }

    private void load() {
        PulsateDataManager dataManager = Pulsate.mPulsateDaggerComponent.dataManager();
        dataManager.getFeedForCurrentUser().subscribe(new PulsateRequestObserver<PulsateFeedState>() {
            @Override
            public void onNext(PulsateFeedState feedState) {
                super.onNext(feedState);
                // Both lists are cleared first, so a repeated emission replaces rows instead of
                // appending them.
                mItems.clear();
                mItems.addAll(feedState.mInboxItems);
                mAdapter.clear();
                // One epoch-seconds timestamp, as text, is shared by every view action of this
                // result.
                String now = System.currentTimeMillis() / 1000 + "";
                for (PulsateInboxItem item : mItems) {
                    mAdapter.add(describe(item));
                    // Nothing here clears unread, so each load records a view again for a card
                    // that is still unread in the result.
                    if (item instanceof PulsateInboxItemCard && item.unread) {
                        dataManager.insertUserAction(((PulsateInboxItemCard) item).campaignGuid, "view", now)
                                .subscribe(() -> { }, Throwable::printStackTrace);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // String.valueOf shows a null message as the text null rather than throwing.
                mEmptyView.setText(String.valueOf(e.getMessage()));
            }
        });
    }

    private static String describe(PulsateInboxItem item) {
        // Any item that is not a talk is cast to a card, so the feed may only hold these two
        // types.
        if (item instanceof PulsateInboxItemTalk) {
            String message = ((PulsateInboxItemTalk) item).lastMessage;
            return message == null ? "" : message;
        }
        StringBuilder text = new StringBuilder();
        List<PulsateInboxFrontResponse> front = ((PulsateInboxItemCard) item).front;
        if (front != null) {
            for (PulsateInboxFrontResponse part : front) {
                // Only headline and text parts with at least one attribute count, each giving its
                // first attribute's text; e.g. a headline Sale and a text Today give two lines.
                if (("headline".equals(part.type) || "text".equals(part.type)) && part.attrs != null && !part.attrs.isEmpty()) {
                    if (text.length() > 0) text.append('\n');
                    text.append(part.attrs.get(0).text);
                }
            }
        }
        return text.toString();
    }
}
