/*
 * Keeps an in-memory list of CardData behind a single shared instance and stores it under the
 * "CardList" key through AISPreference. getInstance replaces the stored Context on every call, and
 * saveCardList and getCardList use that context to reach preferences. addCard, setPageList and
 * removeCardById change only the in-memory list until saveCardList writes all of it. getCardList
 * and getCardById read the stored list again and replace the in-memory one.
 */
package com.jalbevia.utils;

import android.content.Context;

import com.asipreference.AISPreference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

public class CardUtils implements Serializable {

    private static final long serialVersionUID = 1L;
    static Context projectContext;
    private static CardUtils cardUtils;
    final String KEY_CARDLIST = "CardList";
    private ArrayList<CardData> cardList;


    public CardUtils() {

    }

    public static CardUtils getInstance(Context context) {

        projectContext = context;
        if (cardUtils == null) {
            cardUtils = new CardUtils();
        }


        return cardUtils;
    }

    public void setPageList(ArrayList<CardData> pageList) {
        this.cardList = new ArrayList<CardData>();
        this.cardList.addAll(pageList);
    }

    /**
     * A card whose id matches an existing entry replaces that entry in place and keeps its id. Any
     * other card gets a new id from the current time in milliseconds cast to int, which keeps only
     * the low 32 bits, and is appended.
     */
    public int addCard(CardData cardPage) {
        if (cardList == null) {
            cardList = new ArrayList<CardData>();
        }

        for (int i = 0; i < cardList.size(); i++) {
            if (cardList.get(i).getCardId() == cardPage.getCardId()) {
                cardList.set(i, cardPage);
                return cardPage.getCardId();
            }
        }
        cardPage.setCardId((int) Calendar.getInstance().getTimeInMillis());
        cardList.add(cardPage);
        return cardPage.getCardId();
    }

    public void saveCardList() {
        AISPreference pref = AISPreference.getInstance(projectContext);
        //Save card list

        pref.put(KEY_CARDLIST, cardList);
    }

    public ArrayList<CardData> getCardList() {
        AISPreference pref = AISPreference.getInstance(projectContext);
        Object object = pref.get(KEY_CARDLIST, ArrayList.class);
        // When nothing is stored yet, an empty list is written back so that later reads find a
        // list.
        if (object == null) {
            cardList = new ArrayList<CardData>();
            pref.put(KEY_CARDLIST, cardList);

            return cardList;
        } else {
            cardList = (ArrayList<CardData>) object;

            return cardList;
        }
    }

    public boolean removeCardById(int id) {
        if (cardList != null) {
            for (int i = 0; i < cardList.size(); i++) {
                if (cardList.get(i).getCardId() == id) {
                    cardList.remove(i);
                    return true;
                }
            }
        }
        return false;
    }

    public CardData getCardById(int pageId) {
        ArrayList<CardData> tempCardList = getCardList();
        if (tempCardList != null) {
            for (int i = 0; i < tempCardList.size(); i++) {
                if (tempCardList.get(i).getCardId() == pageId) {
                    return tempCardList.get(i);
                }
            }
        }
        return null;
    }
}
