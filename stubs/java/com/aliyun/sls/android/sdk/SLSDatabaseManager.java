// Stand-in for the Aliyun SLS Android SDK 2.x (not served): SLSDatabaseManager, the buffer of records awaiting upload (kept in memory).
package com.aliyun.sls.android.sdk;

import java.util.ArrayList;
import java.util.List;

public class SLSDatabaseManager {
    private static final int BATCH = 2000;
    private static final SLSDatabaseManager INSTANCE = new SLSDatabaseManager();
    private final List<LogEntity> records = new ArrayList<>();

    public static SLSDatabaseManager getInstance() {
        return INSTANCE;
    }

    public synchronized void insertRecordIntoDB(LogEntity entity) {
        records.add(entity);
    }

    /** The oldest records, at most 2000; never null. */
    public synchronized List<LogEntity> queryRecordFromDB() {
        return new ArrayList<>(records.subList(0, Math.min(BATCH, records.size())));
    }

    /** Drops the batch that queryRecordFromDB returns. */
    public synchronized void deleteTwoThousandRecords() {
        records.subList(0, Math.min(BATCH, records.size())).clear();
    }
}
