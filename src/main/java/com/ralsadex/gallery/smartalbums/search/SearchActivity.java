/*
 * Runs a search screen over album titles. onResume starts LoadSearchMapTask, which is handed the
 * shared titleByKey and pairByKey maps and focusSearchInput as a callback; that callback shows the
 * keyboard and wires the result list and the text watcher. Each text change filters titleByKey
 * with a case-insensitive KMP substring test, and picking a result opens a screen chosen by the
 * AlbumKey type. Past queries live in a RecentQueue mirrored to SearchHistoryStore and show as
 * tags only while the box is empty. The current query and matches are pushed to SearchViewModel so
 * initViews can restore them.
 */
package com.ralsadex.gallery.smartalbums.search;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;
import androidx.lifecycle.Lifecycle;

import com.cyvevo.adsdk.search.ads.FwSearchAdManager;
import com.ralsadex.gallery.base.GalleryBaseActivity;
import com.ralsadex.gallery.data.item.PairCompat;
import com.ralsadex.gallery.explore.LabeledPhotoDetails.LabeledDetailsActivity;
import com.ralsadex.gallery.explore.categoryMoment.CategoryMomentActivity;
import com.ralsadex.gallery.explore.locationalbum.LocationAlbumActivity;
import com.ralsadex.gallery.explore.moreAlbum.peopleAlbum.details.PeopleAlbumDetailsActivity;
import com.ralsadex.gallery.utils.AccessibilityUtils;
import com.ralsadex.gallery.utils.LogUtils;
import com.ralsadex.gallery.utils.ShareUtils;
import com.tclhz.gallery.R;

import analytics.EventTracker;

import app.search.AlbumKey;
import app.search.SearchHistoryStore;
import app.search.SearchResultAdapter;
import app.search.SearchViewModel;

import queue.RecentQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Search Activity
 */
public class SearchActivity extends GalleryBaseActivity implements View.OnClickListener {

    private static final String LOG_TAG = "SearchActivity";

    /**
     * Cleared in initViews when no speech recognizer is available, so the icon helpers keep the
     * voice button hidden from then on.
     */
    private boolean speechSupported = true;

    /**
     * Holds the last query and match list; the watcher writes both on every change and initViews
     * reads them back.
     */
    private SearchViewModel searchDataManager;

    /**
     * Taken from the "search_album_name" intent extra and given to LoadSearchMapTask;
     * onExtraAlbumResult edits it in place after a people album is renamed or removed.
     */
    private Map<AlbumKey, PairCompat<String, String>> extraAlbumNames;
    /**
     * Display titles the text watcher scans; LinkedHashMap keeps insertion order, so matches are
     * listed in the order the load task put them in.
     */
    private final Map<AlbumKey, String> titleByKey = new LinkedHashMap<>();
    /**
     * For each key, the pair openSearchResult uses: first must equal the clicked title to open
     * anything, and second is the title passed for type 2.
     */
    private final Map<AlbumKey, PairCompat<String, String>> pairByKey = new LinkedHashMap<>();

    private LinearLayout backArrowLayout;
    private EditText searchEditText;
    private ImageView voiceButton;
    private ImageView clearButton;
    private ListView resultList;
    private SearchResultAdapter resultAdapter;
    private LinearLayout emptyPageContainer;
    private TextView emptyText;
    private ImageView emptyPageImage;
    private RecentQueue<String> searchHistory;
    private MultiTagView historyTagView;
    private TextView historyCleanUpView;
    private TextView historyTitleView;
    private FrameLayout hotWordContainer;
    /**
     * Created once on the first onResume and reused; later loads call execute on the same object.
     */
    private LoadSearchMapTask loadSearchMapTask;

    private Button hotSearchButton;
    /**
     * Bound to the main looper, so the delayed keyboard runnable runs on the UI thread and can be
     * cleared from onPause and onDestroy.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Must be set before initViews, which reads the saved query and matches from it.
        searchDataManager = SearchViewModel.getInstance(this,
                SearchActivity.class.getName());

        View onlineLayout = getLayoutInflater().inflate(R.layout.activity_search, null);
        setContentView(onlineLayout);
        // Unchecked cast of the serialized extra; the map is used as received.
        extraAlbumNames = (Map<AlbumKey, PairCompat<String, String>>) getIntent().getSerializableExtra("search_album_name");
        searchHistory = new RecentQueue<>(5);
        // Restored before onResume, whose updateInputIcons decides from searchHistory whether the
        // history tags show.
        RecentQueue<String> restored = SearchHistoryStore.instance.getSearchHistory();
        if (restored != null) {
            searchHistory.addAll(restored);
        }
        initViews();
        EventTracker.Companion.getInstance().logKeyValue("tctGallery_explore_view_operation", "explore_search");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the hot word view attached in initViews, drops a pending keyboard show and
        // stops the load task so none of them outlive the screen.
        FwSearchAdManager.getInstance().releaseHotWordView();
        uiHandler.removeCallbacksAndMessages(null);
        if (searchEditText != null) {
            searchEditText.clearFocus();
        }
        cancelLoadTask();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops a pending keyboard show; the runnable also checks for RESUMED itself in case it is
        // already queued.
        uiHandler.removeCallbacksAndMessages(null);
    }

    private void onVoiceResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // resetValue is true so the watcher stays attached and setText reruns the filter with
            // the recognized text, taking the first entry of the results list.
            setQuery(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0), true);
            // Moves the cursor to the end of the new text.
            searchEditText.setSelection(searchEditText.getText().length());
            setHistoryVisible(false);
        }
    }

    private void cancelLoadTask() {
        if (loadSearchMapTask != null) {
            // The reference is cleared after cancel, so the next loadSearchData builds a fresh
            // task.
            loadSearchMapTask.cancel();
            loadSearchMapTask = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume so titles reflect changes made in screens opened from here, such
        // as a renamed people album.
        loadSearchData();
        updateInputIcons(searchEditText);
    }

    private void bindResultList() {
        if (resultAdapter == null) {
            resultAdapter = new SearchResultAdapter(this, new ArrayList<>());
        } else if (TextUtils.isEmpty(searchEditText.getText())) {
            resultAdapter.setItems(Collections.emptyList());
        }
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are the Pair objects built in onTextChanged, so the key and title come
                // straight from titleByKey.
                Pair<AlbumKey, String> entry = (Pair<AlbumKey, String>) parent.getItemAtPosition(position);
                String chosenTitle = entry.second;
                // resetValue false detaches the watcher, so showing the chosen title does not
                // refilter before it is saved to history in openSearchResult.
                setQuery(chosenTitle, false);
                searchEditText.setSelection(searchEditText.getText().length());
                openSearchResult(entry.first, chosenTitle);
            }
        });
        searchEditText.requestFocus();
        // Removing first keeps one registration however often this method runs; it also reattaches
        // the watcher after setQuery(…, false) detached it.
        searchEditText.removeTextChangedListener(queryTextWatcher);
        searchEditText.addTextChangedListener(queryTextWatcher);
    }

    private final TextWatcher queryTextWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable editable) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            ArrayList<Pair<AlbumKey, String>> availableOptions = new ArrayList<>();
            // A query of only spaces still enters this branch; trimmed it becomes empty,
            // containsPattern returns false for each title, and the no-data view shows.
            if (s.length() > 0) {
                boolean noMatches = true;
                Iterator<Map.Entry<AlbumKey, String>> iterator = titleByKey.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<AlbumKey, String> entry = iterator.next();
                    String option = entry.getValue();
                    // Both sides are lowercased and the query trimmed, so "  Beach" matches "beach
                    // trip" and "My BEACH".
                    if (containsPattern(option.toLowerCase(), s.toString().trim().toLowerCase())) {
                        availableOptions.add(Pair.create(entry.getKey(), option));
                        noMatches = false;
                    }
                }
                // search status UI
                if (noMatches) {
                    // No title matched: the list hides and the empty page shows the no-data text.
                    resultList.setVisibility(View.GONE);
                    emptyPageContainer.setVisibility(View.VISIBLE);
                    emptyText.setText(R.string.search_no_data);
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    showResults(availableOptions);
                }
            } else {
                // Empty box: both the list and the empty page hide, leaving room for the history
                // tags that updateInputIcons shows.
                resultList.setVisibility(View.GONE);
                emptyPageContainer.setVisibility(View.GONE);
            }
            updateInputIcons(searchEditText);
            // save query and history to data manager
            searchDataManager.setQuery(s);
            // An empty list is stored on no match or an empty query, which initViews uses to
            // choose between no-data and nothing.
            searchDataManager.setHistory(availableOptions);
        }
    };

    private void loadSearchData() {
        // One task for the screen: execute cancels its earlier run and waits for it, so only the
        // newest load writes into the shared maps.
        if (loadSearchMapTask == null) {
            // The maps are passed by reference, so the task fills the same objects the watcher and
            // openSearchResult read.
            loadSearchMapTask = new LoadSearchMapTask(this, pairByKey, titleByKey, extraAlbumNames,
                    () -> focusSearchInput());
        }
        loadSearchMapTask.execute();
    }

    private void showResults(List<Pair<AlbumKey, String>> results) {
        // Covers being called from initViews before bindResultList has created the adapter.
        if (resultAdapter == null) {
            resultAdapter = new SearchResultAdapter(this, new ArrayList<>());
            resultList.setAdapter(resultAdapter);
        }

        if (results.isEmpty()) {
            // An empty list hides the results but leaves the empty page as it was; callers set
            // that page themselves.
            resultList.setVisibility(View.GONE);
        } else {
            resultAdapter.setItems(results);
            resultList.setVisibility(View.VISIBLE);
            emptyPageContainer.setVisibility(View.GONE);
        }
    }

    private void focusSearchInput() {
        showKeyboardDelayed(searchEditText);
    }

    private void setHistoryVisible(boolean value) {
        historyTitleView.setVisibility(value ? View.VISIBLE : View.GONE);
        historyCleanUpView.setVisibility(value ? View.VISIBLE : View.GONE);
        // The tag view uses INVISIBLE, not GONE, so it keeps its layout space while the title and
        // clean-up views collapse.
        historyTagView.setVisibility(!value ? View.INVISIBLE : View.VISIBLE);
    }

    private void refreshHistoryTags() {
        ArrayList<String> displayOrder = new ArrayList<>(searchHistory);
        // The tag view gets the entries in reverse of the queue's iteration order.
        Collections.reverse(displayOrder);
        historyTagView.setTags(displayOrder);
    }

    private void onHistoryCleared(View view) {
        searchHistory.clear();
        // Saving the emptied queue keeps SearchHistoryStore from restoring old tags on the next
        // onCreate.
        SearchHistoryStore.instance.saveSearchHistory(searchHistory);
        refreshHistoryTags();
        setHistoryVisible(false);
    }

    private void onHistoryTagChanged(String selectedTag) {
        searchDataManager.setQuery(selectedTag);
        // setText may trigger the watcher if attached; bindResultList below reattaches it either
        // way so later typing filters.
        searchEditText.setText(selectedTag);
        searchEditText.setSelection(selectedTag.length());

        // Removing before adding keeps one copy of a repeated tag and moves it to the add end of
        // the queue.
        searchHistory.remove(selectedTag.trim());
        searchHistory.add(selectedTag.trim());
        SearchHistoryStore.instance.saveSearchHistory(searchHistory);
        setHistoryVisible(false);
        bindResultList();
    }


    // Knuth-Morris-Pratt substring search using the table from buildFailureTable.
    public static boolean containsPattern(String source, String sub) {
        int sourceLen = source.length();
        int subLen = sub.length();
        // An empty source or pattern returns false, so buildFailureTable never gets an empty
        // string from here.
        if (sourceLen == 0 || subLen == 0) return false;
        int[] next = buildFailureTable(sub);
        int i = 0, j = 0;
        while (i < sourceLen && j < subLen) {
            // j == -1 means no prefix of sub matches here, so i moves past source[i] and j
            // restarts at 0. Example: "aabab" and "abab" with table [-1,0,0,1]: the mismatch at
            // i=1, j=1 sets j to 0, then "abab" matches to i=5, j=4 and true is returned.
            if (j == -1 || source.charAt(i) == sub.charAt(j)) {
                i++;
                j++;
            } else {
                // On a mismatch, j falls back to the longest proper prefix of sub that is also a
                // suffix of sub[0..j), so i never moves back.
                j = next[j];
            }
        }
        return j == subLen;
    }

    /**
     * Builds the table containsPattern falls back on; it writes fail[0] at once, so the pattern
     * must be non-empty.
     */
    public static int[] buildFailureTable(String substring) {
        int[] fail = new int[substring.length()];
        fail[0] = -1;
        int j = -1, i = 0;
        while (i < substring.length() - 1) {
            // fail[i] is the length of the longest proper prefix of substring[0..i) that is also
            // its suffix. Example "abab": i=0 gives fail[1]=0, a mismatch drops j to -1, then
            // fail[2]=0 and fail[3]=1, giving [-1,0,0,1].
            if (j == -1 || substring.charAt(i) == substring.charAt(j)) {
                j++;
                i++;
                fail[i] = j;
            } else {
                j = fail[j];
            }
        }
        return fail;
    }

    private void openSearchResult(AlbumKey key, String displayTitle) {
        // Saves first, while the box still holds the clicked title written by onItemClick.
        saveCurrentQuery();
        boolean matched = false;
        PairCompat<String, String> pair = pairByKey.get(key);
        if (pair == null) {
            Log.w(LOG_TAG, "goToSearchScreen: serializablePair is null");
            // No pair for the key: the method returns after saving history and leaves the list and
            // empty page as they were.
            return;
        }
        String extra = pair.first;
        String subName = pair.second;
        // Nothing opens unless the pair's first string equals the clicked title ignoring case;
        // otherwise the no-data view shows below.
        if (extra.equalsIgnoreCase(displayTitle)) {
            // The place label is tested before the type checks, so a title equal to it opens
            // LocationAlbumActivity whatever the key type.
            if (extra.equalsIgnoreCase(getString(R.string.smart_albums_label_place))) {
                Intent intentGoPlace = new Intent();
                intentGoPlace.setClass(getBaseContext(), LocationAlbumActivity.class);
                startActivity(intentGoPlace);
                // resetValue false clears the box without firing the watcher, so the saved matches
                // in the view model are left as they were.
                setQuery("", false);
                matched = true;
            } else if (3 == key.getType()) {
                Intent changeIntent = new Intent();
                changeIntent.putExtra("smart_album_id_key", key.getId());
                changeIntent.putExtra("smart_album_title_key", extra);
                changeIntent.putExtra("is_show_location_album_key", true);
                changeIntent.setClass(this, CategoryMomentActivity.class);
                startActivity(changeIntent);
                setQuery("", false);
                matched = true;
            } else if (2 == key.getType()) {
                Intent changeIntent = new Intent();
                changeIntent.putExtra("smart_album_id_key", key.getId());
                // Type 2 is the only branch that sends the pair's second string as the title.
                changeIntent.putExtra("smart_album_title_key", subName);
                changeIntent.putExtra("is_show_location_album_key", false);
                changeIntent.setClass(getBaseContext(), CategoryMomentActivity.class);
                startActivity(changeIntent);
                setQuery("", false);
                matched = true;
            } else if (1 == key.getType()) {
                Intent changeIntent = new Intent();
                changeIntent.putExtra("album_set_detail_id_key", key.getId());
                changeIntent.putExtra("album_set_detail_title_key", extra);
                changeIntent.setClass(getApplicationContext(), PeopleAlbumDetailsActivity.class);
                // Opened for a result with request code 1 so onExtraAlbumResult can apply a rename
                // or removal made there.
                getResultHelper().startActivityForResult(changeIntent, 1,
                        (requestCode, resultCode, data) -> onExtraAlbumResult(requestCode, resultCode, data));
                setQuery("", false);
                matched = true;
            } else if (4 == key.getType()) {
                Intent changeIntent = new Intent();
                changeIntent.putExtra("labeled_photos_id_key", key.getId());
                changeIntent.putExtra("smart_album_title_key", extra);
                changeIntent.putExtra("is_show_labeled_photos_key", true);
                changeIntent.setClass(getApplicationContext(), LabeledDetailsActivity.class);
                startActivity(changeIntent);
                setQuery("", false);
                matched = true;
            }
        }

        // The list hides in every case: after navigation, or for the no-data view when nothing
        // matched.
        resultList.setVisibility(View.GONE);
        if (matched) {
            emptyPageContainer.setVisibility(View.GONE);
        } else {
            emptyPageContainer.setVisibility(View.VISIBLE);
            emptyText.setText(R.string.search_no_data);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 保存当前查询至历史记录
     */
    private void saveCurrentQuery() {
        String currentQuery = String.valueOf(searchEditText.getText());
        // Blank or whitespace-only queries are not stored; stored entries are trimmed, and
        // remove-then-add keeps one copy of a repeat.
        if (!TextUtils.isEmpty(currentQuery.trim())) {
            searchHistory.remove(currentQuery.trim());
            searchHistory.add(currentQuery.trim());
            SearchHistoryStore.instance.saveSearchHistory(searchHistory);
        }
    }

    private void initViews() {
        disableCutoutMode();
        backArrowLayout = findViewById(R.id.activity_search_back_arrow);
        backArrowLayout.setOnClickListener(this);
        searchEditText = findViewById(R.id.activity_search_editText_search);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search action is consumed; other editor actions return false and get
                // the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //add to hide keyboard
                    InputMethodManager inputMethodManager;
                    Context context = searchEditText.getContext();
                    inputMethodManager = (InputMethodManager) context.getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard only when the input method is active, then stores the
                    // query in history.
                    if (inputMethodManager.isActive()) {
                        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(), 0);
                    }
                    handled = true;
                    saveCurrentQuery();
                }
                return handled;
            }
        });
        voiceButton = findViewById(R.id.activity_search_voice_recognize);
        if (!AccessibilityUtils.isSpeechRecognizerAvailable(this)) {
            voiceButton.setVisibility(View.GONE);
            speechSupported = false;
        }
        // The listener is set even when the button is hidden, so hiding it is what blocks voice
        // input.
        voiceButton.setOnClickListener(this);
        clearButton = findViewById(R.id.activity_search_clear_btn);
        clearButton.setOnClickListener(this);
        resultList = findViewById(R.id.activity_search_list_search);
        emptyPageContainer = findViewById(R.id.activity_search_empty_page_container);
        emptyText = findViewById(R.id.activity_search_txt_empty);
        emptyPageImage = findViewById(R.id.activity_search_empty_page);
        hotSearchButton = findViewById(R.id.btn_hot_search);
        hotSearchButton.setOnClickListener(this::onHotSearchClick);
        CharSequence query = searchDataManager.getQuery();
        List<Pair<AlbumKey, String>> history = searchDataManager.getHistory();

        // A null saved query becomes ""; resetValue false keeps the watcher off, so the restored
        // text does not rerun filtering.
        setQuery(query == null ? "" : query, false);
        // Restores the stored match list rather than recomputing it from the text.
        showResults(history);
        // updateIconsFor is used here because updateInputIcons touches historyTagView, which is
        // only assigned below.
        updateIconsFor(query);

        // A saved non-empty query with no matches brings back the no-data view as it was before
        // recreation.
        if (!TextUtils.isEmpty(query) && history.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
            emptyPageContainer.setVisibility(View.VISIBLE);
            emptyText.setText(R.string.search_no_data);
        } else if (!history.isEmpty()) {
            emptyPageContainer.setVisibility(View.GONE);
        }
        historyTagView = findViewById(R.id.search_history_tag_view);
        historyTagView.setTagChangeListener(this::onHistoryTagChanged);

        historyCleanUpView = findViewById(R.id.search_history_clean_up_tv);
        historyCleanUpView.setOnClickListener(this::onHistoryCleared);
        historyTitleView = findViewById(R.id.search_history_tv);
        hotWordContainer = findViewById(R.id.hotword_container);
        // Attaches FwSearchAdManager's hot word view to this container; onDestroy releases it.
        FwSearchAdManager.getInstance().addHotWordView(hotWordContainer);
    }

    private void onExtraAlbumResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            int typeForUpdateAlbum = data.getIntExtra("type_for_update_face_album", -1);
            String extraAlbumTitle = data.getStringExtra("album_set_detail_title_key");
            int extraAlbumId = data.getIntExtra("album_set_detail_id_key", -1);
            // update extraAlbumNames after the people album was renamed (2) or removed (1)
            if (typeForUpdateAlbum == 2) {
                PairCompat<String, String> result = new PairCompat<>(extraAlbumTitle, extraAlbumTitle);
                // Stores the new title as both pair strings under key (id, 1), the people-album
                // type used when opening it.
                extraAlbumNames.put(new AlbumKey(extraAlbumId, 1), result);
                LogUtils.log(LOG_TAG, "mExtraAlbumName has been renamed, update list");
            } else if (typeForUpdateAlbum == 1) {
                extraAlbumNames.remove(new AlbumKey(extraAlbumId, 1));
                LogUtils.log(LOG_TAG, "mExtraAlbumName has been removed, update list");
            }
        }
    }

    private void onHotSearchClick(View view) {
        // Passes the raw box text, untrimmed, to the web search.
        FwSearchAdManager.getInstance().goToWebSearch(searchEditText.getText().toString());
    }

    private void updateInputIcons(EditText editText) {
        int len = editText.length();
        // With an empty box the history tags are refreshed and shown only if the queue has
        // entries; with text, history hides and the clear button replaces the voice button.
        if (len == 0) {
            clearButton.setVisibility(View.GONE);
            voiceButton.setVisibility(!speechSupported ? View.GONE : View.VISIBLE);
            refreshHistoryTags();
            setHistoryVisible(!searchHistory.isEmpty());
        } else {
            clearButton.setVisibility(View.VISIBLE);
            voiceButton.setVisibility(View.GONE);
            setHistoryVisible(false);
        }
    }

    private void updateIconsFor(CharSequence value) {
        boolean isEmpty = TextUtils.isEmpty(value);
        clearButton.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        // Sets only the two icons from the given text and leaves the history views alone.
        voiceButton.setVisibility(isEmpty && speechSupported ? View.VISIBLE : View.GONE);
    }

    private void setQuery(CharSequence query, boolean resetValue) {
        // false detaches the watcher so setText below does not filter; it stays off until
        // bindResultList adds it back.
        if (!resetValue) {
            searchEditText.removeTextChangedListener(queryTextWatcher);
        }
        // The view model gets the query even when the watcher is off, so a restore sees the text
        // on screen.
        searchDataManager.setQuery(query);
        searchEditText.setText(query);
        updateIconsFor(query);
    }

    private void showKeyboardDelayed(EditText a) {
        // Asks for a non-fullscreen keyboard with a search action, which the editor action
        // listener in initViews handles.
        a.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_SEARCH);
        // Clears any earlier pending show, so only one delayed keyboard request waits at a time.
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips showing the keyboard if the screen left RESUMED during the 200 ms delay.
                if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) return;
                InputMethodManager imm = (InputMethodManager) a.getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(a, 0);
            }
        }, 200);
        // Runs right away, not after the delay, so the list and watcher are wired before the
        // keyboard appears.
        bindResultList();
    }

    private void startVoiceRecognition(EditText a) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

        try {
            // Request code 0 routes the recognizer result to onVoiceResult.
            getResultHelper().startActivityForResult(intent, 0,
                    (requestCode, resultCode, data) -> onVoiceResult(requestCode, resultCode, data));
            // Cleared only after the launch call returns without ActivityNotFoundException, so a
            // failed launch leaves the text alone.
            a.setText("");
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getBaseContext(), "Your device doesn't support Speech to Text",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_search_back_arrow:
                onBackPressed();
                break;
            case R.id.activity_search_voice_recognize:
                // When ShareUtils.isShareThrottled() reports true, the click is ignored and no
                // event is logged.
                if (ShareUtils.isShareThrottled()) {
                    return;
                }
                startVoiceRecognition(searchEditText);
                EventTracker.Companion.getInstance().logKeyValue("tctGallery_explore_view_operation", "explore_google assistant");
                break;
            case R.id.activity_search_clear_btn:
                // resetValue true keeps the watcher on, so the empty text hides the list and empty
                // page and updates the icons.
                setQuery("", true);
                break;
        }
    }
}
