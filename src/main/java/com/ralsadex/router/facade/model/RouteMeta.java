/*
 * Holds one route-table entry: its type, target class, path, group, parameter-type map, priority
 * and an extra int. build fills a blank object through setRoute. setRoute is protected, so
 * subclasses can copy a found route into themselves, and every field is written in one call.
 */
package com.ralsadex.router.facade.model;

import com.ralsadex.router.facade.enums.RouteType;

import java.util.Map;

/** One entry of the route tables: its type, target class, path and group. */
public class RouteMeta {
    private RouteType type;
    private Class<?> destination;
    private String path;
    private String group;
    private Map<String, Integer> paramsType;
    /**
     * -1 and Integer.MIN_VALUE are what an entry keeps until setRoute runs.
     */
    private int priority = -1;
    private int extra = Integer.MIN_VALUE;

    public RouteMeta() {
    }

    public static RouteMeta build(RouteType type, Class<?> destination, String path, String group,
                                  Map<String, Integer> paramsType, int priority, int extra) {
        RouteMeta meta = new RouteMeta();
        meta.setRoute(type, destination, path, group, paramsType, priority, extra);
        return meta;
    }

    /**
     * Overwrites all seven fields at once. The map is stored by reference, and a null map stays
     * null.
     */
    protected void setRoute(RouteType type, Class<?> destination, String path, String group,
                            Map<String, Integer> paramsType, int priority, int extra) {
        this.type = type;
        this.destination = destination;
        this.path = path;
        this.group = group;
        this.paramsType = paramsType;
        this.priority = priority;
        this.extra = extra;
    }

    public RouteType getType() {
        return type;
    }

    public Class<?> getDestination() {
        return destination;
    }

    public String getPath() {
        return path;
    }

    public String getGroup() {
        return group;
    }

    public Map<String, Integer> getParamsType() {
        return paramsType;
    }

    public int getPriority() {
        return priority;
    }

    public int getExtra() {
        return extra;
    }
}
