/*
 * A card section that carries a secondary title and a button text with its click listener, on top
 * of the start index and title kept by CardSection, and returns them through getters to the code
 * that renders sections. The shorter constructor passes a null secondary title.
 */
package com.braritro.market.card;

import android.view.View;

import it.gmariotti.cardslib.library.prototypes.CardSection;

public class SimpleCardSection extends CardSection {

    CharSequence mSecondaryitle;
    View.OnClickListener mButtonClickListener;
    CharSequence mButtonText;

    public SimpleCardSection(int startIndex, CharSequence title) {
        this(startIndex, title, null);
    }

    public SimpleCardSection(int startIndex, CharSequence title, CharSequence secondaryTitle) {
        super(startIndex, title);
        setSecondaryTitle(secondaryTitle);
    }

    public CharSequence getSecondaryTitle() {
        return mSecondaryitle;
    }

    public void setSecondaryTitle(CharSequence secondaryTitle) {
        mSecondaryitle = secondaryTitle;
    }

    /**
     * Text and listener are stored as a pair, and neither is checked for null.
     */
    public void setSectionButton(CharSequence buttonText, View.OnClickListener clickListener) {
        mButtonText = buttonText;
        mButtonClickListener = clickListener;
    }

    public CharSequence getButtonText() {
        return mButtonText;
    }

    public View.OnClickListener getButtonClickListener() {
        return mButtonClickListener;
    }
}
