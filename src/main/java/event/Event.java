package event;

/** Posted (sticky) when the editor's full-size bitmap changes. */
public class Event {
}
