/*
 * Stand-in for cardslib (it.gmariotti.cardslib), which no registry serves: a section header of a
 * SectionedCardAdapter, shown before the card at firstPosition.
 */
package it.gmariotti.cardslib.library.prototypes;

public class CardSection {
    protected int firstPosition;
    protected int sectionedPosition;
    protected CharSequence title;

    public CardSection(int firstPosition, CharSequence title) {
        this.firstPosition = firstPosition;
        this.title = title;
    }

    public CharSequence getTitle() {
        return title;
    }

    public int getFirstPosition() {
        return firstPosition;
    }

    public int getSectionedPosition() {
        return sectionedPosition;
    }
}
