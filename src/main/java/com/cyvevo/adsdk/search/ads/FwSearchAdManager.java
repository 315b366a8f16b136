/*
 * Builds and drives a panel of six hot search words and one H5 game entry, placed into a host
 * container through a lazily created shared instance. initAds runs in the app's main process and
 * keeps the application context that later steps use; addHotWordView then inflates the panel,
 * fills it from cached keywords and cached game JSON, and asks for fresh data. Keywords come from
 * SearchAutomation in pages of six, with keyIndex marking the start of the next page. Clicks open
 * a browser search or game page and are reported to the registered ClickEventCallback. All state
 * lives in fields of the one instance.
 */
package com.cyvevo.adsdk.search.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.cyvevo.adsdk.search.R;
import com.cyvevo.adsdk.search.automation.SearchAutomation;
import com.cyvevo.adsdk.search.entity.GameBase;
import com.cyvevo.adsdk.search.entity.GameBean;
import com.cyvevo.adsdk.search.entity.HotwordBean;
import com.cyvevo.adsdk.search.util.AdsConfigManager;
import com.cyvevo.adsdk.search.util.Base64Util;
import com.cyvevo.adsdk.search.util.BrowserLauncher;
import com.cyvevo.adsdk.search.util.DebugLogger;
import com.cyvevo.adsdk.search.util.DeviceHelper;
import com.cyvevo.adsdk.search.util.HotwordAdapter;
import com.cyvevo.adsdk.search.util.RemoteConfigUpdater;
import com.cyvevo.adsdk.search.util.SearchPrefs;
import com.cyvevo.adsdk.search.util.SystemHelper;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 热词与h5游戏入口视图管理
 */
public class FwSearchAdManager implements View.OnClickListener {

    public static String TAG = FwSearchAdManager.class.getSimpleName();
    /**
     * Shared instance created on first getInstance call; every other field belongs to it, so panel
     * state such as keyIndex survives when the view is released and added again.
     */
    public static FwSearchAdManager instance;
    /**
     * Application context saved by initAds; the inflation, resource, preference and browser calls
     * below all read it, so initAds has to have succeeded before addHotWordView can build
     * anything.
     */
    public Context mContext;
    /**
     * Start of the next page of six keywords; loadHotword moves it forward by six and
     * refreshHotword sets it back to 0 when the list runs out.
     */
    public int keyIndex; // 记录热词下标，用于切换热词时取下一组热词
    /**
     * Root of the inflated panel; it stays null until initHotView runs and again after
     * releaseHotWordView, and the update and animation methods skip their work while it is null.
     */
    public View hotView;
    /**
     * Game entry parsed from the cached JSON; a game click does nothing while this is null.
     */
    public GameBean gameBean;
    /**
     * Set only after initialization finishes in the main process, so a call from another process
     * leaves it false and a later call tries again.
     */
    public boolean isSdkInit = false;
    public ClickEventCallback clickEventCallback;

    public HotwordAdapter hotwordAdapter;
    /**
     * The six keywords on screen, in slot order; onClick reads these entries, not the TextView
     * text, to pick the word to search.
     */
    public List<HotwordBean> hotwordList = new ArrayList<>();
    /**
     * Messages with what 1 show the next keyword page and stop the refresh spin; what 2 reloads
     * the game entry from the cache. Any other value is ignored.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what){
                case 1:
                    loadHotword();
                    cancelAnimation();
                    break;
                case 2:
                    loadH5Game();
                    break;
            }
            return false;
        }
    });

    /**
     * Lazy creation with a second null check inside the class lock, so two threads racing on the
     * first call still build a single instance.
     */
    public static FwSearchAdManager getInstance(){
        if(instance == null){
            synchronized (FwSearchAdManager.class){
                if(instance == null){
                    instance = new FwSearchAdManager();
                }
            }
        }
        return instance;
    }


    /**
     * 点击热词和游戏状态回调
     * @param callback 点击热词和游戏状态回调对象
     */
    public void setClickEventCallback(ClickEventCallback callback){
        try {
            clickEventCallback = callback;
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Exits early when the process name differs from the package name, leaving isSdkInit false, so
     * only the main process keeps a context and sets up AdsConfigManager.
     */
    public void initAds(Context context){
        try {
            if(context != null && !isSdkInit){
                long startTime = System.currentTimeMillis();
                String pName = SystemHelper.getCurrentProcessName(context);
                DebugLogger.getInstance().debug(TAG, "yyy initAds acme广告sdk开始初始化=== pName:"+pName);
                // The main process of an Android app is named after the package; any other process
                // stops here.
                if(!context.getPackageName().equals(pName)){ // 只在app主进程初始化
                    DebugLogger.getInstance().debug(TAG, "yyy initAds acme广告sdk开始初始化 不在app主进程, so return");
                    return;
                }

                // The application context is stored, not the caller's, so the singleton does not
                // hold onto an Activity.
                mContext = context.getApplicationContext();

                AdsConfigManager.getInstance().init(mContext);
                isSdkInit = true;
                DebugLogger.getInstance().debug(TAG, "yyy initAds acme广告sdk初始化成功=== adsdkVersion=1.1.4"
                        +", time:"+(System.currentTimeMillis()-startTime)+", isPad="+ DeviceHelper.isPad(mContext) );

            }
        }catch (Throwable e){
            DebugLogger.getInstance().error(TAG, "yyy initAds acme广告sdk初始化失败 error:"+e);
        }
    }

    private void initUmeng() {
    }

    private void test() {
    }

    public boolean isSdkInit(){
        return isSdkInit;
    }

    /**
     * 使用时，只需要把此布局放在指定的容器里，其他由SDK内部处理
     * @param viewGroup
     */
    public void addHotWordView(ViewGroup viewGroup){
        if(viewGroup == null){
            DebugLogger.getInstance().error(TAG, "addHotWordView viewGroup是空的 viewGroup==null, return返回");
            return;
        }
        // Initializes on demand with the container's application context, so a host may skip
        // calling initAds itself.
        if(!isSdkInit){
            initAds(viewGroup.getContext().getApplicationContext());
        }
        initHotView(viewGroup);
    }

    /**
     * Clears every child of the panel's parent container, not only the panel, then drops the
     * reference; any failure is caught and printed.
     */
    public void releaseHotWordView(){
        try {
            if(hotView != null){
                ((ViewGroup)hotView.getParent()).removeAllViews();
                hotView = null;
            }
            DebugLogger.getInstance().error(TAG, "releaseHotWordView...");
        }catch (Throwable e){
            e.printStackTrace();
        }

    }

    /**
     * Inflates the layout that fits the device and orientation, scales text for large font
     * settings, wires clicks, applies colors and backgrounds, puts the panel into the container,
     * and then shows cached data before asking for new data.
     */
    private void initHotView(ViewGroup viewGroup){
        try {
            // On a tablet, portrait uses the shared layout with each word capped at 30 characters,
            // and any other orientation uses layout_hotword_pad_port; phones use the shared layout
            // with no cap.
            if(DeviceHelper.isPad(mContext)){ // pad平板
                boolean isPortOrientation = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                if(isPortOrientation){
                    hotView = LayoutInflater.from(mContext).inflate(R.layout.layout_hotword, null);
                    ((TextView)hotView.findViewById(R.id.tv_hotword1)).setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                    ((TextView)hotView.findViewById(R.id.tv_hotword2)).setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                    ((TextView)hotView.findViewById(R.id.tv_hotword3)).setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                    ((TextView)hotView.findViewById(R.id.tv_hotword4)).setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                    ((TextView)hotView.findViewById(R.id.tv_hotword5)).setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                    ((TextView)hotView.findViewById(R.id.tv_hotword6)).setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                }else{
                    hotView = LayoutInflater.from(mContext).inflate(R.layout.layout_hotword_pad_port, null);
                }
            }else{
                hotView = LayoutInflater.from(mContext).inflate(R.layout.layout_hotword, null);
            }

            float fontScale = mContext.getResources().getConfiguration().fontScale;
            DebugLogger.getInstance().debug(TAG, "... fontScale="+fontScale);
            // Shrinks text when the system font scale is large. For example, at 1.15 the words get
            // 10sp, the title, game name and play label 12sp, and the description 11sp; at 1.33 or
            // more these become 9, 11 and 10.
            if(fontScale >= 1.13f){ // 调大了字体，则sp缩小
                int bodySize = fontScale >= 1.33f ? 9 : 10;
                ((TextView)hotView.findViewById(R.id.tv_hotword1)).setTextSize(TypedValue.COMPLEX_UNIT_SP, bodySize);
                ((TextView)hotView.findViewById(R.id.tv_hotword2)).setTextSize(TypedValue.COMPLEX_UNIT_SP, bodySize);
                ((TextView)hotView.findViewById(R.id.tv_hotword3)).setTextSize(TypedValue.COMPLEX_UNIT_SP, bodySize);
                ((TextView)hotView.findViewById(R.id.tv_hotword4)).setTextSize(TypedValue.COMPLEX_UNIT_SP, bodySize);
                ((TextView)hotView.findViewById(R.id.tv_hotword5)).setTextSize(TypedValue.COMPLEX_UNIT_SP, bodySize);
                ((TextView)hotView.findViewById(R.id.tv_hotword6)).setTextSize(TypedValue.COMPLEX_UNIT_SP, bodySize);

                int labelSize = bodySize + 2;
                ((TextView)hotView.findViewById(R.id.tv_game_name)).setTextSize(TypedValue.COMPLEX_UNIT_SP, labelSize);
                ((TextView)hotView.findViewById(R.id.tv_game_desc)).setTextSize(TypedValue.COMPLEX_UNIT_SP, labelSize - 1);
                ((TextView)hotView.findViewById(R.id.tv_game_play)).setTextSize(TypedValue.COMPLEX_UNIT_SP, labelSize);
                ((TextView)hotView.findViewById(R.id.tv_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, labelSize);
            }

            // Every clickable part goes to this class's onClick, which tells them apart by view
            // id.
            hotView.findViewById(R.id.tv_title).setOnClickListener(this);
            hotView.findViewById(R.id.tv_hotword1).setOnClickListener(this);
            hotView.findViewById(R.id.tv_hotword2).setOnClickListener(this);
            hotView.findViewById(R.id.tv_hotword3).setOnClickListener(this);
            hotView.findViewById(R.id.tv_hotword4).setOnClickListener(this);
            hotView.findViewById(R.id.tv_hotword5).setOnClickListener(this);
            hotView.findViewById(R.id.tv_hotword6).setOnClickListener(this);

            hotView.findViewById(R.id.layout_root).setBackground(mContext.getResources()
                    .getDrawable(R.drawable.shape_bg_hotword_g));
            ((TextView)hotView.findViewById(R.id.tv_title)).setTextColor(mContext.getResources()
                    .getColor(R.color.hotword_title));
            ((TextView)hotView.findViewById(R.id.tv_hotword1)).setTextColor(mContext.getResources()
                    .getColor(R.color.hotword_text_g));
            ((TextView)hotView.findViewById(R.id.tv_hotword1)).setBackgroundResource(R.drawable.shape_hotword_bg1_g);
            ((TextView)hotView.findViewById(R.id.tv_hotword2)).setTextColor(mContext.getResources()
                    .getColor(R.color.hotword_text_g));
            ((TextView)hotView.findViewById(R.id.tv_hotword2)).setBackgroundResource(R.drawable.shape_hotword_bg2_g);
            ((TextView)hotView.findViewById(R.id.tv_hotword3)).setTextColor(mContext.getResources()
                    .getColor(R.color.hotword_text_g));
            ((TextView)hotView.findViewById(R.id.tv_hotword3)).setBackgroundResource(R.drawable.shape_hotword_bg3_g);
            ((TextView)hotView.findViewById(R.id.tv_hotword4)).setTextColor(mContext.getResources()
                    .getColor(R.color.hotword_text_g));
            ((TextView)hotView.findViewById(R.id.tv_hotword4)).setBackgroundResource(R.drawable.shape_hotword_bg4_g);
            ((TextView)hotView.findViewById(R.id.tv_hotword5)).setTextColor(mContext.getResources()
                    .getColor(R.color.hotword_text_g));
            ((TextView)hotView.findViewById(R.id.tv_hotword5)).setBackgroundResource(R.drawable.shape_hotword_bg5_g);
            ((TextView)hotView.findViewById(R.id.tv_hotword6)).setTextColor(mContext.getResources()
                    .getColor(R.color.hotword_text_g));
            ((TextView)hotView.findViewById(R.id.tv_hotword6)).setBackgroundResource(R.drawable.shape_hotword_bg6_g);

            hotView.findViewById(R.id.layout_refresh).setOnClickListener(this);

            hotView.findViewById(R.id.layout_game_play).setOnClickListener(this);

            // The container is emptied first so it holds only this panel after the add.
            viewGroup.removeAllViews();
            viewGroup.addView(hotView);

            // Shows cached keywords and the cached game at once, so the panel is filled before
            // refreshHotword gets anything new.
            loadHotword();
            loadH5Game();

            refreshHotword();

        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the game data every time. If fewer than keyIndex + 6 keywords exist, it rewinds
     * keyIndex to 0 and asks SearchAutomation for new words; otherwise it shows the next page
     * after 500 ms. For example, with 12 words and keyIndex 6, 12 <= 11 is false, so words 6-11
     * appear; on the next refresh 12 <= 17 is true, so keyIndex resets and fresh data is
     * requested.
     */
    private void refreshHotword() {
        try {
            RemoteConfigUpdater.refreshH5Game(mContext); // 更新h5游戏数据
            int leftSize = keyIndex + 5;
            if(SearchAutomation.getInstance().keywords.size() <= leftSize){
                keyIndex = 0;
                SearchAutomation.getInstance().refreshSearchData(mContext, true); // 更新新热词数据
            }else{
                // The 500 ms delay also clears the spin that a refresh tap started.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadHotword();
                        cancelAnimation();
                    }
                }, 500);
            }

        }catch (Throwable e){
            e.printStackTrace();
        }

    }

    /**
     * Takes six keywords from keyIndex through keyIndex + 5 and shows them; when the list is empty
     * it first parses the text cached in preferences into SearchAutomation.
     */
    private void loadHotword() {
        try {
            if(SearchAutomation.getInstance().keywords.size() <= 0){
                String txt = SearchPrefs.getString(mContext, SearchPrefs.KEY_SEACH_DATA);
                DebugLogger.getInstance().debug(TAG, "loadHotword txt="+txt);
                if(!TextUtils.isEmpty(txt)){
                    SearchAutomation.getInstance().parseConfig(txt);
                }
            }
            int loadEndSize = keyIndex + 5;
            DebugLogger.getInstance().debug(TAG, "loadHotword keyIndex="+keyIndex+", end="+loadEndSize);
            // Needs at least keyIndex + 6 words. Otherwise hotwordList, keyIndex and the view stay
            // as they were; for example, with only 5 words and keyIndex 0 nothing is shown.
            if(SearchAutomation.getInstance().keywords.size() > loadEndSize){
                hotwordList.clear();
                for (int i = keyIndex; i <= loadEndSize; i++) {
                    HotwordBean hotwordBean = new HotwordBean();
                    hotwordBean.keyword = SearchAutomation.getInstance().keywords.get(i);
                    hotwordList.add(hotwordBean);
                }
                // keyIndex moves past the last index shown. With 12 words, keyIndex 0 shows 0-5 and
                // the next call shows 6-11.
                keyIndex = loadEndSize + 1;
                updateHotView();
            }
        }catch (Throwable e){
            e.printStackTrace();
        }

    }



    /**
     * Reads the game JSON cached in preferences and parses it with Gson; empty text leaves
     * gameBean unchanged, and JSON that fails to parse throws and is caught.
     */
    private void loadH5Game(){
        try {
            String txt = SearchPrefs.getString(mContext, SearchPrefs.KEY_ADS_H5GAME_DATA);
            if(!TextUtils.isEmpty(txt)){
                GameBase gameBase = new Gson().fromJson(txt, GameBase.class);
                if(gameBase != null){
                    // gameBean can become null here when the JSON has no data, in which case
                    // updateH5GameView logs and returns.
                    gameBean = gameBase.data;
                    updateH5GameView();
                }
            }

        }catch (Throwable e){
            e.printStackTrace();
        }

    }

    /**
     * Fills each of the six slots only when hotwordList has an entry for it. Slots beyond the list
     * size keep their previous text and visibility.
     */
    private void updateHotView(){
        try {
            if(hotwordList == null){
                DebugLogger.getInstance().error(TAG, "updateHotView hotwordBean==null, return返回");
                return;
            }
            if(hotView == null){
                DebugLogger.getInstance().error(TAG, "updateHotView hotView==null, return返回");
                return;
            }
            int size = hotwordList.size();
            if(size > 0){
                hotView.findViewById(R.id.tv_hotword1).setVisibility(View.VISIBLE);
                ((TextView)(hotView.findViewById(R.id.tv_hotword1))).setText(hotwordList.get(0).keyword);
            }

            if(size > 1){
                hotView.findViewById(R.id.tv_hotword2).setVisibility(View.VISIBLE);
                ((TextView)(hotView.findViewById(R.id.tv_hotword2))).setText(hotwordList.get(1).keyword);
            }

            if(size > 2){
                hotView.findViewById(R.id.tv_hotword3).setVisibility(View.VISIBLE);
                ((TextView)(hotView.findViewById(R.id.tv_hotword3))).setText(hotwordList.get(2).keyword);
            }

            if(size > 3){
                hotView.findViewById(R.id.tv_hotword4).setVisibility(View.VISIBLE);
                ((TextView)(hotView.findViewById(R.id.tv_hotword4))).setText(hotwordList.get(3).keyword);
            }

            if(size > 4){
                hotView.findViewById(R.id.tv_hotword5).setVisibility(View.VISIBLE);
                ((TextView)(hotView.findViewById(R.id.tv_hotword5))).setText(hotwordList.get(4).keyword);
            }
            if(size > 5){
                hotView.findViewById(R.id.tv_hotword6).setVisibility(View.VISIBLE);
                ((TextView)(hotView.findViewById(R.id.tv_hotword6))).setText(hotwordList.get(5).keyword);
            }

        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Makes the game entry visible and fills in its name, description and icon; it needs both
     * gameBean and the inflated panel, and quits with a log line when either one is missing.
     */
    private void updateH5GameView(){
        try {
            if(gameBean == null){
                DebugLogger.getInstance().error(TAG, "updateH5GameView gameBean==null, return返回");
                return;
            }
            if(hotView == null){
                DebugLogger.getInstance().error(TAG, "updateH5GameView hotView==null, return返回");
                return;
            }

            hotView.findViewById(R.id.layout_game_play).setVisibility(View.VISIBLE);
            ((TextView)(hotView.findViewById(R.id.tv_game_name))).setText(gameBean.name);
            ((TextView)(hotView.findViewById(R.id.tv_game_desc))).setText(gameBean.desc);
            // The icon URL, the target ImageView and the game_zone_icon drawable id are passed to
            // DeviceHelper.loadPic.
            DeviceHelper.loadPic(mContext, gameBean.icon
                    , ((ImageView)(hotView.findViewById(R.id.iv_game_icon))), R.drawable.game_zone_icon);

        }catch (Throwable e){
            e.printStackTrace();
        }

    }

    /**
     * 用浏览器搜索指定的词
     * @param word 要搜索的词
     */
    public void goToWebSearch(String word){
        // The prefix is the first search config's url, or the built-in encoded prefix when there
        // is no config or its url is empty. The word is appended URL-encoded.
        try {
            String baseUrl = null;
            if(SearchAutomation.getInstance().searchConfigs.size() > 0){
                baseUrl = SearchAutomation.getInstance().searchConfigs.get(0).url;
            }
            String searchUrl = TextUtils.isEmpty(baseUrl) ? Base64Util.base64Decoded("aHR0cHM6Ly9iaW5nLmNvbS9zZWFyY2g/cT0=") : baseUrl;
            // URLEncoder turns spaces into plus signs and escapes other reserved characters as
            // UTF-8 percent codes, so the word can sit directly after the query prefix; a null
            // word throws and is caught.
            BrowserLauncher.loadUrlByBrowser(mContext, searchUrl + URLEncoder.encode(word, "UTF-8"));
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * 使用浏览器加载失败的网页
     * @param url 要打开的网页链接
     */
    public void loadUrlError(String url){
        // Sends the failed URL to the registered callback; with no callback set it is only logged.
        try {
            DebugLogger.getInstance().debug(TAG, "loadUrlError callback="+clickEventCallback+", url="+url);
            if(clickEventCallback != null){
                clickEventCallback.onLoadUrlError(url);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The search prefix is chosen the same way as in goToWebSearch, and this is done on
            // every click, including refresh and title clicks that do not use it.
            int hotwordBeanSize = hotwordList == null ? 0 : hotwordList.size();
            String baseWord = null;
            if(SearchAutomation.getInstance().searchConfigs.size() > 0){
                baseWord = SearchAutomation.getInstance().searchConfigs.get(0).url;
            }
            if(TextUtils.isEmpty(baseWord)){
                baseWord = Base64Util.base64Decoded("aHR0cHM6Ly9iaW5nLmNvbS9zZWFyY2g/cT0=");
            }
            // clickEvent stays 0 unless a word or game is actually opened, and only a nonzero
            // value reaches the callback below.
            int clickEvent = 0;
            String word = null;
            if (v.getId() == R.id.tv_hotword1){
                // Each word slot checks the list size before reading its entry, so clicking a slot
                // with no data opens nothing and sends no event.
                if(hotwordBeanSize > 0){
                    word = hotwordList.get(0).keyword;
                    BrowserLauncher.loadUrlByBrowser(mContext, baseWord+URLEncoder.encode(word, "UTF-8"));
                    clickEvent = ClickEventCallback.eventHotword;
                }
            } else if (v.getId() == R.id.tv_hotword2){
                if(hotwordBeanSize > 1) {
                    word = hotwordList.get(1).keyword;
                    BrowserLauncher.loadUrlByBrowser(mContext, baseWord+URLEncoder.encode(word, "UTF-8"));
                    clickEvent = ClickEventCallback.eventHotword;
                }
            } else if (v.getId() == R.id.tv_hotword3){
                if(hotwordBeanSize > 2) {
                    word = hotwordList.get(2).keyword;
                    BrowserLauncher.loadUrlByBrowser(mContext, baseWord+URLEncoder.encode(word, "UTF-8"));
                    clickEvent = ClickEventCallback.eventHotword;
                }
            } else if (v.getId() == R.id.tv_hotword4){
                if(hotwordBeanSize > 3) {
                    word = hotwordList.get(3).keyword;
                    BrowserLauncher.loadUrlByBrowser(mContext, baseWord+URLEncoder.encode(word, "UTF-8"));
                    clickEvent = ClickEventCallback.eventHotword;
                }
            } else if (v.getId() == R.id.tv_hotword5){
                if(hotwordBeanSize > 4) {
                    word = hotwordList.get(4).keyword;
                    BrowserLauncher.loadUrlByBrowser(mContext, baseWord+URLEncoder.encode(word, "UTF-8"));
                    clickEvent = ClickEventCallback.eventHotword;
                }
            } else if (v.getId() == R.id.tv_hotword6){
                if(hotwordBeanSize > 5) {
                    word = hotwordList.get(5).keyword;
                    BrowserLauncher.loadUrlByBrowser(mContext, baseWord+URLEncoder.encode(word, "UTF-8"));
                    clickEvent = ClickEventCallback.eventHotword;
                }
            } else if(v.getId() == R.id.layout_game_play){
                if(gameBean != null){
                    // Fills the two %s placeholders with the game's gid and cid, as utm_source and
                    // utm_medium on the decoded game page URL.
                    BrowserLauncher.loadUrlByBrowser(mContext, String.format(Base64Util.base64Decoded("aHR0cDovL2hpZ2FtZS52ZXBsYXlzLmNvbS9nYW1lcy5odG1s")+"?utm_source=%s&utm_medium=%s", gameBean.gid, gameBean.cid));
                    word = gameBean.name;
                    clickEvent = ClickEventCallback.eventGame;
                }
            } else if(v.getId() == R.id.layout_refresh){
                // With no network, the refresh tap only shows a toast; no spin starts and no data
                // is requested.
                if(!SystemHelper.isNetConnection(mContext)){ // 有网再刷新
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    return;
                }
                startAnimation();
                refreshHotword();
                // Stops the spin after 12 seconds in any case, so it does not keep turning when no
                // new data arrives.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancelAnimation();
                    }
                }, 12*1000);
            } else if(v.getId() == R.id.tv_title){
                // 5秒内连续点击标题15次，打开调试日志
                if(Math.abs(System.currentTimeMillis() - lastTitleClickTime) < 5*1000){
                    // The window is measured from the previous click, since lastTitleClickTime is
                    // updated on every click. The first click after a pause sets the count to 0,
                    // so it takes 16 clicks, each less than 5 seconds after the one before, to
                    // reach 15 and turn on the debug flags.
                    titleClickCount++;
                    if(titleClickCount >= 15){
                        DebugLogger.getInstance();
                        DebugLogger.logEnabled = true;
                        DebugLogger.debugMode = true;
                    }
                }else{
                    titleClickCount = 0;
                }
                lastTitleClickTime = System.currentTimeMillis();
            }

            // Fires only for a hotword or game click that opened a page, passing the word or the
            // game name.
            if(clickEvent > 0 && clickEventCallback != null){
                clickEventCallback.onEventClick(clickEvent, word);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }

    }

    /**
     * Number of quick title clicks so far; it is only read and changed in the tv_title branch of
     * onClick.
     */
    public int titleClickCount;
    public long lastTitleClickTime;
    /**
     * Stops whatever animation is attached to the refresh icon; it does nothing when the panel is
     * gone or the icon has no animation.
     */
    private void cancelAnimation() {
        try {
            DebugLogger.getInstance().debug(TAG, "cancelAnimation");
            if(hotView != null && hotView.findViewById(R.id.iv_refresh).getAnimation() != null)
                hotView.findViewById(R.id.iv_refresh).getAnimation().cancel();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    private void startAnimation() {
        try {
            DebugLogger.getInstance().debug(TAG, "startAnimation");
            if(hotView != null){
                // A full turn around the icon's center every 1000 ms that repeats until cancelled;
                // the linear interpolator keeps the speed steady.
                Animation mRotaAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
                mRotaAnim.setDuration(1000);
                mRotaAnim.setRepeatCount(Animation.INFINITE);
                mRotaAnim.setInterpolator(new LinearInterpolator());
                hotView.findViewById(R.id.iv_refresh).startAnimation(mRotaAnim);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

}
