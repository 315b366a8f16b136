/*
 * Kotlin function object with no arguments that opens the folder picker again for a fixed request
 * code. It calls StorageAccessHelper's static openFolderPicker with mask 2, which replaces the
 * initial path with null.
 */
package app.storage;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class OpenFolderPickerAction extends Lambda<Unit> implements Function0<Unit> {
    final SimpleStorageHelper helper;
    final int requestCode;

    OpenFolderPickerAction(SimpleStorageHelper helper, int requestCode) {
        super(0);
        this.helper = helper;
        this.requestCode = requestCode;
    }

    public void openPicker() {
        StorageAccessHelper.openFolderPicker(helper.getStorage(), requestCode, null, 2, null);
    }

    @Override
    public Unit invoke() {
        openPicker();
        return Unit.INSTANCE;
    }
}
