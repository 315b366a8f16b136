package com.ralsalia.smart.switchdata.util;

import com.blankj.utilcode.util.Utils;
import com.ralsalia.smart.switchdata.data.DataManager;

/** Stand-in for the data-switch SDK's factory: hands out the one data manager of the app. */
public final class JobTaskFactory {
    private static final JobTaskFactory INSTANCE = new JobTaskFactory();
    private DataManager dataManager;

    private JobTaskFactory() {
    }

    public static JobTaskFactory getInstance() {
        return INSTANCE;
    }

    public synchronized DataManager getDataManager() {
        if (dataManager == null) dataManager = new DataManager(Utils.getApp());
        return dataManager;
    }
}
