/*
 * init builds the single instance. For each listed module it loads, by reflection, a root table
 * that maps group names to group classes and a component table, and skips modules whose classes
 * are absent. A path's group is loaded into routes on its first lookup, and build turns the result
 * into a Postcard. navigation either starts an activity or returns a cached component. getService
 * falls back to a proxy of default values when no component comes back for an interface.
 */
package router;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralsadex.router.facade.Postcard;
import com.ralsadex.router.facade.annotation.DefaultValue;
import com.ralsadex.router.facade.callback.NavigationCallback;
import com.ralsadex.router.facade.enums.RouteType;
import com.ralsadex.router.facade.model.RouteMeta;
import com.ralsadex.router.facade.template.IRouteGroup;
import com.ralsadex.router.facade.template.IRouteRoot;
import com.ralsadex.router.facade.template.ITclComponent;
import com.ralsadex.router.facade.template.ITclComponentGroup;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's router: loads the route tables of each module (com.ralsadex.router.routes), finds a
 * path's route by its group, starts a screen route and hands out component routes, each component
 * created once and initialised with the application.
 */
public final class RouterHelper {
    private static final String TAG = "RouterHelper";
    /**
     * Table class names are this prefix, then Root$$ or Components$$, then the module, for example
     * com.ralsadex.router.routes.TclRouter$$Root$$module_topshot.
     */
    private static final String ROUTES = "com.ralsadex.router.routes.TclRouter$$";
    /** The modules whose route tables the build generates. */
    private static final String[] MODULES = {"TclRouterApi", "module_access_storage", "module_topshot", "module_photoeditor", "module_fensabex"};

    private static volatile RouterHelper instance;

    private final Context context;
    private final Map<String, Class<? extends IRouteGroup>> groupsIndex = new HashMap<>();
    private final Map<String, RouteMeta> routes = new HashMap<>();
    private final Map<String, RouteMeta> componentsIndex = new HashMap<>();
    private final Map<Class<?>, Object> components = new HashMap<>();

    private RouterHelper(Context context) {
        this.context = context;
    }

    public static synchronized void init(Application application) {
        // A second init keeps the first instance and its tables.
        if (instance != null) return;
        RouterHelper router = new RouterHelper(application);
        for (String module : MODULES) {
            IRouteRoot root = newInstance(ROUTES + "Root$$" + module);
            if (root != null) root.loadInto(router.groupsIndex);
            ITclComponentGroup group = newInstance(ROUTES + "Components$$" + module);
            if (group != null) group.loadInto(router.componentsIndex);
        }
        Log.i(TAG, "init: " + router.groupsIndex.size() + " groups, " + router.componentsIndex.size() + " components");
        // The volatile instance is set only after both tables are filled, so getInstance cannot
        // see it half loaded.
        instance = router;
    }

    public static synchronized void reset() {
        instance = null;
    }

    public static RouterHelper getInstance() {
        // Every lookup needs init first; after reset this throws again until the next init.
        if (instance == null) throw new IllegalStateException("RouterHelper.init was not called");
        return instance;
    }

    public static RouterHelper getRouter() {
        return getInstance();
    }

    @SuppressWarnings("unchecked")
    private static <T> T newInstance(String className) {
        try {
            // Route tables need a public no-argument constructor. An absent class gives null, so a
            // module without tables is skipped; any other reflective failure stops with an
            // IllegalStateException naming the class.
            return (T) Class.forName(className).getConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("route table " + className, e);
        }
    }

    public <T> Postcard<T> build(Class<T> type, String path) {
        Postcard<T> postcard = new Postcard<>(type, path);
        RouteMeta meta = find(path);
        // Without a route the postcard stays incomplete, and navigation reports it as lost.
        if (meta != null) postcard.complete(meta);
        return postcard;
    }

    public <T> Postcard<T> route(Class<T> type, String path) {
        return build(type, path);
    }

    /** The component of the path; a missing one is answered by a stand-in of its default values. */
    public <T> T getService(Class<T> type, String path) {
        T service = build(type, path).get();
        return service != null ? service : missing(type, path);
    }

    public Object getComponent(Class<?> type, String path) {
        return getService(type, path);
    }

    private synchronized RouteMeta find(String path) {
        RouteMeta meta = routes.get(path);
        // Groups load lazily. For /photo/edit the group is photo: its class is taken out of
        // groupsIndex and its routes are added, so each group loads at most once. A path with no
        // second slash, like /photo, has no group and stays unfound. The method is synchronized
        // because lookups fill routes and empty groupsIndex.
        if (meta == null && path != null && path.startsWith("/")) {
            int end = path.indexOf('/', 1);
            String group = end > 0 ? path.substring(1, end) : null;
            Class<? extends IRouteGroup> groupClass = group == null ? null : groupsIndex.remove(group);
            if (groupClass != null) {
                newInstance(groupClass.getName(), IRouteGroup.class).loadInto(routes);
                meta = routes.get(path);
            }
        }
        return meta;
    }

    private static <T> T newInstance(String className, Class<T> type) {
        return type.cast(newInstance(className));
    }

    public Object navigation(Context from, Postcard<?> postcard, NavigationCallback callback) {
        if (!postcard.isFound()) {
            Log.w(TAG, "no route for " + postcard.getRequestedPath());
            if (callback != null) callback.onLost(postcard);
            return null;
        }
        // Callbacks run in order: onFound, then the start or lookup, then onArrival. A lost route
        // gets only onLost and returns null.
        if (callback != null) callback.onFound(postcard);
        Object result = null;
        if (postcard.getType() == RouteType.ACTIVITY) {
            Context starter = from != null ? from : context;
            Intent intent = new Intent(starter, postcard.getDestination()).putExtras(postcard.getExtras());
            // Starting an activity from the application or another non-Activity context needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(starter instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            starter.startActivity(intent);
        } else {
            result = component(postcard.getDestination());
        }
        if (callback != null) callback.onArrival(postcard);
        return result;
    }

    private synchronized Object component(Class<?> destination) {
        Object component = components.get(destination);
        // Each destination class is created once and given the application context through init
        // before it is cached; later calls share that object.
        if (component == null) {
            component = newInstance(destination.getName());
            if (component instanceof ITclComponent) ((ITclComponent) component).init(context);
            components.put(destination, component);
        }
        return component;
    }

    private static <T> T missing(Class<T> type, String path) {
        // Only an interface can be proxied; a class type gets null.
        if (!type.isInterface()) return null;
        Log.w(TAG, "component " + type.getName() + " stands in for missing " + path);
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> defaultValue(method)));
    }

    private static Object defaultValue(Method method) {
        Class<?> returns = method.getReturnType();
        // Boolean methods answer their DefaultValue annotation, or false when they have none. int,
        // long, float and double answer zero, and every other return type, void included, answers
        // null.
        if (returns == boolean.class) {
            DefaultValue value = method.getAnnotation(DefaultValue.class);
            return value != null && value.booleanValue();
        }
        if (returns == int.class) return 0;
        if (returns == long.class) return 0L;
        if (returns == float.class) return 0f;
        if (returns == double.class) return 0d;
        return null;
    }
}
