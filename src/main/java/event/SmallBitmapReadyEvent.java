package event;

/** Posted (sticky) when the editor's small preview bitmap is ready. */
public class SmallBitmapReadyEvent {
}
