package com.cyvevo.adsdk.search.entity;

/** Stand-in for the search-ads SDK's saved game data: the game card's game. */
public class GameBase {
    public GameBean data;
}
