/*
 * Maps smart album labels, given as hash codes or names, to string resource ids, and holds flags
 * for the feature. Each hash is computed once from a lowercase English name. getSmartAlbumLabel
 * compares a hash against them in turn and falls back to the "nothing" resource. isBusy and
 * setBusy share a volatile flag, so a write on one thread is seen by reads on any other.
 */
package com.ralsadex.gallery.utils;

import app.resources.drawable.StringResourceIds;

import java.util.Locale;

public class SmartAlbumLabels {
	/**
	 * Locale.ENGLISH keeps lowercasing independent of the device locale. These literals are
	 * already lowercase, so each hash equals the literal's own hashCode.
	 */
	public static final int peopleHash = "people".toLowerCase(Locale.ENGLISH).hashCode();
	public static final int placesHash = "places".toLowerCase(Locale.ENGLISH).hashCode();
	public static final int wallpaperHash = "wallpaper".toLowerCase(Locale.ENGLISH).hashCode();
	public static final int textHash = "text".toLowerCase(Locale.ENGLISH).hashCode();
	public static final int petHash = "pet".toLowerCase(Locale.ENGLISH).hashCode();
	public static final int foodHash = "food".toLowerCase(Locale.ENGLISH).hashCode();
	public static final int plantHash = "plant".toLowerCase(Locale.ENGLISH).hashCode();
	public static final int sceneryHash = "scenery".toLowerCase(Locale.ENGLISH).hashCode();
	public static final int nightscapeHash = "nightscape".toLowerCase(Locale.ENGLISH).hashCode();
	private static boolean featureEnabled = false;
	private static boolean featureAvailable = false;
	/** True while a face grouping run is under way: face albums can't be selected then. */
	private static volatile boolean busy = false;
	public static boolean isSupported(){
        // Always false, whatever the feature flags hold.
        return false;
    }

	/**
	 * 返回智能相册中支持显示的标签hashcode
	 * @return
	 */
	public static int[] getSmartAlbumHashes(){
		// Only these six labels are offered; people, places and wallpaper are left out. Each
		// literal is lowercase, so its hash equals the matching constant: "food" gives foodHash.
		String[] smartAlbumLabels = new String[]{"text","pet","food","plant","scenery","nightscape"};
		int[] hashCodes = new int[smartAlbumLabels.length];
		for (int i = 0 ;i < smartAlbumLabels.length ;i++){
			hashCodes[i] = smartAlbumLabels[i].hashCode();
		}
		return hashCodes;
	}

	/**
	 * Any other hash, peopleHash included, gets the nothing label. A string whose hash code
	 * collides with one of these maps the same way.
	 */
	public static int getSmartAlbumLabel(int hash){
		if(hash == textHash){
			return StringResourceIds.smart_albums_label_documents;
		}else if(hash == foodHash){
			return StringResourceIds.smart_albums_label_food;
		}else if(hash == sceneryHash){
			return StringResourceIds.smart_albums_label_landscape;
		}else if(hash == nightscapeHash){
			return StringResourceIds.smart_albums_label_night;
		}else if(hash == petHash){
			return StringResourceIds.smart_albums_label_pets;
		}else if(hash == placesHash){
			return StringResourceIds.smart_albums_label_place;
		}else if(hash == plantHash){
			return StringResourceIds.smart_albums_label_plants;
		}else if(hash == wallpaperHash){
			return StringResourceIds.smart_albums_label_wallpaper;
		}
		return StringResourceIds.smart_albums_label_nothing;
    }

    public static int getSmartAlbumLabelByName(String name) {
	    // Matching is exact and case-sensitive, so "Food" falls to default, and a null name throws
	    // NullPointerException. "Untitled" gets the face album name.
	    switch (name){
            case "Untitled":
                return StringResourceIds.face_album_item_name;
            case "text":
                return StringResourceIds.smart_albums_label_documents;
            case "food":
                return StringResourceIds.smart_albums_label_food;
            case "scenery":
                return StringResourceIds.smart_albums_label_landscape;
            case "nightscape":
                return StringResourceIds.smart_albums_label_night;
            case "pet":
                return StringResourceIds.smart_albums_label_pets;
            case "places":
                return StringResourceIds.smart_albums_label_place;
            case "plant":
                return StringResourceIds.smart_albums_label_plants;
            case "wallpaper":
                return StringResourceIds.smart_albums_label_wallpaper;
            default:
                return StringResourceIds.smart_albums_label_nothing;
        }
    }

    public static void setFeatureEnabled(boolean featureEnabled) {
		SmartAlbumLabels.featureEnabled = featureEnabled;
	}
	public static void setFeatureAvailable(boolean featureAvailable) {
		SmartAlbumLabels.featureAvailable = featureAvailable;
	}

	public static boolean isBusy() {
		return busy;
	}

	public static void setBusy(boolean busy) {
		SmartAlbumLabels.busy = busy;
	}
}
