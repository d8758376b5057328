/*
 * Hosts one welcome page whose layout resource newInstance passes in through the arguments, so the
 * same class serves several pages. If the inflated layout contains a termsLink view, its text
 * becomes the agreement sentence with two tappable ranges. One range opens the terms URL and the
 * other the privacy URL, both in BrowserActivity.
 */
package main.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import main.R;
import main.Settings;
import main.activities.BrowserActivity;
import main.widgets.CallingCardTextView;

public class WelcomePageFragment extends Fragment {

    public View v;
    private static final String LAYOUT_RES = "layout_res";

    public static WelcomePageFragment newInstance(int layoutRes) {
        WelcomePageFragment f = new WelcomePageFragment();

        Bundle bundle = new Bundle();
        // The layout id travels in the arguments bundle, which the framework keeps across
        // recreation, unlike a constructor field.
        bundle.putInt(LAYOUT_RES, layoutRes);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        int layoutRes = getArguments().getInt(LAYOUT_RES);
        v = inflater.inflate(layoutRes, null);

        // Only layouts that contain termsLink get the agreement text and links. Other pages are
        // returned as inflated.
        if (v.findViewById(R.id.termsLink) != null) {
            initTermsLink((CallingCardTextView) v.findViewById(R.id.termsLink));
        }
        return v;
    }

    private void initTermsLink(CallingCardTextView tlc) {

        // fromHtml removes the markup, so the span offsets below count visible characters only.
        Spanned tsp = Html.fromHtml(getString(R.string.by_agreeing_to_text));
        SpannableString ss = new SpannableString(tsp);

        ClickableSpan terms = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                // Tapping the terms link sets the welcome-tracked flag once, before opening the
                // page.
                if (!Settings.getWelcomeTracked()) {
                    Settings.setWelcomeTracked();
                }

                Intent intent = new Intent(WelcomePageFragment.this.getActivity(), BrowserActivity.class);
                intent.putExtra("url", Settings.getTermsURL());
                intent.putExtra("title", getString(R.string.terms_of_use_title));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The link colour is applied after the default drawing state, overriding its link
                // colour.
                ds.setColor(getResources().getColor(R.color.link_color));
            }
        };

        ClickableSpan privacy = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                Intent privacyIntent = new Intent(WelcomePageFragment.this.getActivity(), BrowserActivity.class);
                privacyIntent.putExtra("title", getString(R.string.help_privacy_link));
                privacyIntent.putExtra("url", Settings.getPrivacyUrl());
                startActivity(privacyIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.link_color));
            }
        };

        // link ranges are fixed character offsets within the agreement text
        ss.setSpan(terms, 29, 47, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Both ranges are start-inclusive and end-exclusive offsets into the displayed text. Their
        // offsets must match the string resource and each translation of it, and a text shorter
        // than 78 characters makes setSpan throw.
        ss.setSpan(privacy, 64, 78, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tlc.setText(ss);
        // Without LinkMovementMethod, the ClickableSpans would draw but never receive taps.
        tlc.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
