package com.cyvevo.adsdk.search.ads;

/**
 * 点击事件回调
 */
public interface ClickEventCallback {

    /**
     * Values passed as eventType. onClick delivers only values above 0, so new ones must stay
     * positive.
     */
    int eventHotword = 1;   // 点击热词
    int eventGame = 2;      // 点击游戏

    /**
     * 热词和游戏按钮点击事件回调
     * @param eventType 1:热词点击 2：游戏点击
     * @param word 当前点击的热词或游戏名称
     */
    void onEventClick(int eventType, String word);

    /**
     * 打开网页链接失败回调
     * @param badurl 打开的网页Url
     */
    void onLoadUrlError(String badurl);
}
