package com.selsalin.nextbus.ui;

/**
 * Told on the UI thread after a favourite was saved or removed.
 */
public interface FavItemChangedListener {
    /**
     * Carries no arguments; listeners re-read the favourites themselves.
     */
    void onFavItemChanged();
}
