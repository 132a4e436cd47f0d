/*
 * The callback a photo list calls with the adapter position of the tapped item.
 */
package com.mivorio.dev678369.app842759;

/**
 * Told when a photo in a list is tapped.
 */
public interface ItemClickListener {
    void openPhoto(int position);
}
