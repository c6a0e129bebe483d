/*
 * Keeps cards in insertion order in one list that getCards hands out directly, so CardUI sees
 * later adds and removes on its next refresh.
 */
package com.braviria.widget.card.objects;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered group of cards that a {@link com.braviria.widget.card.views.CardUI} shows
 * one below the other.
 */
public class CardStack {

	private final ArrayList<Card> cards = new ArrayList<Card>();

	public void add(Card card) {
		cards.add(card);
	}

	/** The stack's own list, in display order. */
	public List<Card> getCards() {
		return cards;
	}

	public void remove(int index) {
		cards.remove(index);
	}
}
