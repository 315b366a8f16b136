/*
 * Adds no members; DynamicColorFilter takes this type for each entry.
 */
package com.ralsadex.smartfilterlibrary.glfilter.color.bean;

public class DynamicColorData extends DynamicColorBaseData {

}
