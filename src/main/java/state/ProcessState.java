package state;

/** One change of the rotation angle: where it came from and by how many degrees. */
public final class ProcessState {
    public enum ProcessType {
        DragImage, ProgressBar, ClickWithAnimate
    }

    private final ProcessType type;
    private final int value;

    private ProcessState(ProcessType type, int value) {
        this.type = type;
        this.value = value;
    }

    public static ProcessState of(ProcessType type, int value) {
        return new ProcessState(type, value);
    }

    public ProcessType getType() {
        return type;
    }

    public int getValue() {
        return value;
    }
}
