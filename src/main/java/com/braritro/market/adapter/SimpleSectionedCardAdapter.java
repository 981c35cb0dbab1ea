/*
 * Wraps a card array adapter with section headers from the view_simple_card_section layout,
 * filling each header's title, secondary title and optional action button from a
 * SimpleCardSection.
 */
package com.braritro.market.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braritro.market.R;
import com.braritro.market.card.SimpleCardSection;

import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.prototypes.CardSection;
import it.gmariotti.cardslib.library.prototypes.SectionedCardAdapter;

import java.util.List;

public class SimpleSectionedCardAdapter extends SectionedCardAdapter {

    public SimpleSectionedCardAdapter(Context context, CardArrayAdapter mCardArrayAdapter) {
        super(context, R.layout.view_simple_card_section, mCardArrayAdapter);
    }

    /**
     * Converts the list to the array the superclass takes; a null list is ignored and the existing
     * sections stay.
     */
    public void setCardSections(List<CardSection> cardSections) {
        if (cardSections != null) {
            CardSection[] cardSectionArray = new CardSection[cardSections.size()];
            super.setCardSections(cardSections.toArray(cardSectionArray));
        }
    }

    @Override
    protected View getSectionView(int position, View view, ViewGroup parent) {
        // Every section must be a SimpleCardSection, or this cast throws.
        SimpleCardSection cardSection = (SimpleCardSection) getCardSections().get(position);
        if (cardSection != null) {
            // Each view is looked up and null-checked, so the layout may leave out any of the
            // three.
            TextView mainTitleView = (TextView) view.findViewById(R.id.card_section_simple_title);
            if (mainTitleView != null) {
                mainTitleView.setText(cardSection.getTitle());
            }

            TextView secondaryTitleView = (TextView) view.findViewById(R.id.card_section_secondary_title);
            if (secondaryTitleView != null) {
                secondaryTitleView.setText(cardSection.getSecondaryTitle());
            }

            TextView actionButton = (TextView) view.findViewById(R.id.card_section_action_button);
            if (actionButton != null) {
                actionButton.setText(cardSection.getButtonText());
                actionButton.setOnClickListener(cardSection.getButtonClickListener());
                // The button is hidden when its text is null or empty, though its click listener
                // is still set.
                actionButton.setVisibility(TextUtils.isEmpty(cardSection.getButtonText()) ? View.GONE : View.VISIBLE);
            }
        }

        return view;
    }

}
