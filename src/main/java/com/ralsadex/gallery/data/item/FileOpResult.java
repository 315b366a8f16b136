package com.ralsadex.gallery.data.item;

/**
 * The outcome of a file operation (save, copy, move, rename, clear). A plain failure of a copy or
 * move, such as no room left, is "failed"; copyFailed, moveFailed and renameFailed are failures
 * of the storage that the user chose (document mode), reported with their own messages.
 */
public final class FileOpResult {
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;
    public static final int ERROR = 2;
    public static final int PENDING = 3;
    public static final int NONE = 4;
    public static final int COPY_FAILED = 5;
    public static final int MOVE_FAILED = 6;
    public static final int RENAME_FAILED = 7;

    /** The factory that the Kotlin callers use. */
    public static final Factory factory = new Factory();

    private final int code;

    private FileOpResult(int code) {
        this.code = code;
    }

    public static FileOpResult success() {
        return new FileOpResult(SUCCESS);
    }

    public static FileOpResult failed() {
        return new FileOpResult(FAILED);
    }

    public static FileOpResult failure() {
        return new FileOpResult(FAILED);
    }

    public static FileOpResult error() {
        return new FileOpResult(ERROR);
    }

    public static FileOpResult pending() {
        return new FileOpResult(PENDING);
    }

    public static FileOpResult copyFailed() {
        return new FileOpResult(COPY_FAILED);
    }

    public static FileOpResult moveFailed() {
        return new FileOpResult(MOVE_FAILED);
    }

    public static FileOpResult renameFailed() {
        return new FileOpResult(RENAME_FAILED);
    }

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public boolean isSuccessful() {
        return code == SUCCESS;
    }

    public boolean isFailed() {
        return code == FAILED;
    }

    public boolean isInsufficientSpace() {
        return code == FAILED;
    }

    public boolean isError() {
        return code == ERROR;
    }

    public boolean isCopyFailed() {
        return code == COPY_FAILED;
    }

    public boolean isMoveFailed() {
        return code == MOVE_FAILED;
    }

    public boolean isAfterChooseDir() {
        return code == COPY_FAILED || code == MOVE_FAILED || code == RENAME_FAILED;
    }

    @Override
    public String toString() {
        return "FileOpResult(" + code + ")";
    }

    public static final class Factory {
        public FileOpResult none() {
            return new FileOpResult(NONE);
        }

        public FileOpResult success() {
            return FileOpResult.success();
        }

        public FileOpResult failure() {
            return FileOpResult.failure();
        }
    }
}
