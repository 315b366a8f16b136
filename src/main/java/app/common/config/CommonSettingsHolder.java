/*
 * Holds the given SettingsStore together with the Settings2 that SettingsProvider returns for
 * "common", both fixed at construction.
 */
package app.common.config;

import app.settings.Settings2;
import app.settings.SettingsProvider;

import support.task.SettingsStore;

public final class CommonSettingsHolder {

    private final SettingsStore store;

    private final Settings2 settings;

    public CommonSettingsHolder(SettingsStore store) {
        this.settings = SettingsProvider.getSettings("common");
        this.store = store;
    }
}
