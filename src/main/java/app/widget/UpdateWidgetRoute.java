package app.widget;

/**
 * The route type of the memory widget's update, "/MemoryWidget/UpdateWidget": the widget
 * registers it when it is installed.
 */
public interface UpdateWidgetRoute {
}
