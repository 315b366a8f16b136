package com.ralsadex.gallery.data.item;

/**
 * Posted on the event bus when the user removes the location shown in an item's details.
 */
public class LocationRemovedEvent {
}
