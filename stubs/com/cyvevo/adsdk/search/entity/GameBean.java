package com.cyvevo.adsdk.search.entity;

/** Stand-in for the search-ads SDK's game entry: name, description, icon and the link's ids. */
public class GameBean {
    public String name;
    public String desc;
    public String icon;
    public String gid;
    public String cid;
}
