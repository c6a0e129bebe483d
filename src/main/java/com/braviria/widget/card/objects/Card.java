package com.braviria.widget.card.objects;

import android.content.Context;
import android.view.View;

/**
 * One card of a {@link CardStack}: a subclass supplies the view shown inside the card
 * frame that {@link com.braviria.widget.card.views.CardUI} draws around it.
 */
public abstract class Card {

	/**
	 * Builds the card's content view. Called each time the card is shown.
	 */
	public abstract View getCardContent(Context context);
}
