/*
 * Declares an empty interface with no methods, so implementing it requires nothing.
 */
package com.ralsadex.cast.dlna.internal;

public interface DlnaTaskListener {
}
