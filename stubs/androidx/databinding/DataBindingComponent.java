package androidx.databinding;

/**
 * Stand-in for the data binding runtime's component interface (androidx.databinding:databinding-runtime
 * is not served by the registry here). The app declares no binding adapters of its own, so it has no members.
 */
public interface DataBindingComponent {
}
