package com.ralsalia.smart.switchdata.util;

import com.blankj.utilcode.util.Utils;
import com.ralsalia.smart.switchdata.data.DataManager;

/** Stand-in for the data-switch SDK's factory: hands out a data manager of the running app. */
public final class JobTaskFactory {
    private static final JobTaskFactory INSTANCE = new JobTaskFactory();
    private JobTaskFactory() {
    }

    public static JobTaskFactory getInstance() {
        return INSTANCE;
    }

    public DataManager getDataManager() {
        return new DataManager(Utils.getApp());
    }
}
