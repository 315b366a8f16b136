/*
 * Gson type token that carries the full generic type RecentQueue<String> for deserialization.
 */
package app.search;

import com.google.gson.reflect.TypeToken;

import queue.RecentQueue;

public final class SearchHistoryTypeToken extends TypeToken<RecentQueue<String>> {
    SearchHistoryTypeToken() {
    }
}
