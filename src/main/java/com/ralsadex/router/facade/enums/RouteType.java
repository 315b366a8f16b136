package com.ralsadex.router.facade.enums;

/** What a route leads to: a screen that is started, or a component that is handed out. */
public enum RouteType {
    ACTIVITY,
    COMPONENT
}
