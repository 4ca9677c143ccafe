/*
 * Buffers user-behavior JSON records in the Aliyun Log Service SDK's local database and sends them
 * in one batch. saveRecord stamps each record with the current time, project, store and endpoint,
 * then inserts it. upload rebuilds the static client and reads the records returned by the
 * database query. It wraps them, together with device, app and login details, into a single log
 * entry and posts it asynchronously. Stored records are pruned only in the success callback.
 */
package com.teldalix.daokoudai.view.widget;

import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogEntity;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.SLSDatabaseManager;
import com.aliyun.sls.android.sdk.SLSLog;
import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.model.Log;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;
import com.teldalix.daokoudai.common.device.ClientIdProvider;
import com.teldalix.daokoudai.common.device.DeviceInfo;
import com.teldalix.daokoudai.util.Logger;
import com.teldalix.daokoudai.util.PackageUtils;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BehaviorLogger {

    /**
     * saveRecord and the upload request share this project and store, so both must name the same
     * target on the log service.
     */
    public static String store = "user-behavior-log-front";
    public static String project = "user-beh-log";
    /**
     * Static and reassigned on every upload call, so it is null until upload has run once.
     */
    public static LOGClient client;//上传工具类
    private static String endPoint = "cn-hangzhou-finance.log.aliyuncs.com";

    /**
     * Stores the JSON exactly as given, without parsing it. Invalid JSON is only detected, and
     * dropped, during upload.
     */
    public static void saveRecord(String jsonString) {
        LogEntity logEntity = new LogEntity();
        logEntity.setEndPoint(endPoint);
        logEntity.setStore(store);
        Date d = new Date();
        // The timestamp is in milliseconds since the epoch, taken when the record is saved.
        logEntity.setTimestamp(new Long(d.getTime()));
        logEntity.setProject(project);
        logEntity.setJsonString(jsonString);

        SLSDatabaseManager.getInstance().insertRecordIntoDB(logEntity);

    }


    /**
     * 初始化CLient
     */
    private static void initClient() {
        String akId = "YOUR_ACCESS_KEY_ID";
        String akKey = "YOUR_ACCESS_KEY_SECRET";

        // The key id and secret are handed to the credential provider as plain strings.
        PlainTextAKSKCredentialProvider credentialProvider = new PlainTextAKSKCredentialProvider(akId, akKey);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
        conf.setSocketTimeout(15 * 1000); // socket超时，15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次
        conf.setCachable(false);//设置系统请求不缓存
        conf.setConnectType(ClientConfiguration.NetworkPolicy.WWAN_OR_WIFI);//设置网络条件
        SLSLog.enableLog(); // log打印在控制台
        // A fresh client is built on every upload and replaces the static one.
        // 调试包: 日志发往调试服务器
        client = new LOGClient(AppRoot.getAppContext(), AppRoot.isDebugBuild()
                ? android.net.Uri.parse(AppRoot.getApiServer()).getEncodedAuthority() : endPoint, credentialProvider, conf);

    }

    /**
     * 上传日志
     */
    public static void upload() {
        //初始化client
        initClient();

        // Debug builds post under the userAction topic and release builds under userActionOnline,
        // so the two kinds of data stay apart.
        LogGroup logGroup;
        // 日志组
        if (AppRoot.isDebugBuild()) {
            logGroup = new LogGroup("userAction", "andriod");
        } else {
            logGroup = new LogGroup("userActionOnline", "andriod");
        }
        //查询数据库看看有没有数据
        List<LogEntity> logEntityList = SLSDatabaseManager.getInstance().queryRecordFromDB();
        //记录放在一个数组里
        Log log = new Log();
        // One Log carries the shared context fields once, and all queued records go inside it as a
        // list. Each upload is therefore a single entry, whatever the record count.
        log.PutContent("from", "android");
        log.PutContent("logtime", System.currentTimeMillis() + "");
        log.PutContent("osVersion", DeviceInfo.getOsVersion() + "");
        log.PutContent("deviceModel", DeviceInfo.getBrand() + "-" + DeviceInfo.getModel());
        log.PutContent("version", PackageUtils.getVersionName(AppRoot.getInstance()) + "");
        log.PutContent("uuid", ClientIdProvider.getUuid(AppRoot.getInstance()));
        log.PutContent("channel", PackageUtils.getChannel(AppRoot.getAppContext()));

        // The token field is added only when a user is cached. Otherwise the entry has no token
        // key at all.
        if (UserInfoCache.getInstance().getUserInfo() != null) {
            //如果用户登录了，把Token也传上去
            log.PutContent("token", UserInfoCache.getInstance().getUserInfo().getToken());
        }

        JSONArray array = new JSONArray();
        // With no stored records the method returns here and nothing is posted. By this point the
        // client and the header fields have already been built.
        if (logEntityList.size() < 1) {
            return;
        }
        // A record whose text is not valid JSON is printed and skipped, and the rest are still
        // sent. Example: {"a":1}, oops and {"b":2} give the list [{"a":1},{"b":2}].
        for (int i = 0; i < logEntityList.size(); i++) {
            try {
                JSONObject json = new JSONObject(logEntityList.get(i).getJsonString());
                array.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The records are sent as one JSON string value under the list key, not as nested log
        // fields.
        log.PutContent("list", array.toString());
        logGroup.PutLog(log);
        //上传的object
        PostLogRequest postLogRequest = null;
        try {
            postLogRequest = new PostLogRequest(project, store, logGroup);
            // The post is asynchronous, so upload returns before the outcome is known, and one of
            // the callbacks runs later.
            client.asyncPostLog(postLogRequest, new CompletedCallback<PostLogRequest, PostLogResult>() {
                @Override
                public void onSuccess(PostLogRequest request, PostLogResult result) {
                    // Records are pruned only after a confirmed post. On failure this code deletes
                    // nothing, so the same records are queried again on the next upload.
                    Logger.log("ali_push", "success");
                    //删除数据库多余的
                    SLSDatabaseManager.getInstance().deleteTwoThousandRecords();
                }

                @Override
                public void onFailure(PostLogRequest request, LogException exception) {
                    Logger.log("ali_push", "fail");
                }
            });

        } catch (LogException e) {
            // If the request cannot be built or queued, the error is only printed and the records
            // stay in the database.
            e.printStackTrace();
        }
    }

}
