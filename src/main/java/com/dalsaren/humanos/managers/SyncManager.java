/*
 * Pulls incremental database changes from the server, applies them to the local greenDAO tables,
 * and uploads a file for the profile image. getChangedDataFromServer sends the stored local
 * version and writes the returned rows through writeChangedData. It then stores the server's
 * version, sync time and pending counts in PreferenceManager and posts DATA_UPDATED on EventBus.
 * Results and failures reach the UI only as EventBus messages or toasts. A static flag keeps one
 * change request in flight at a time.
 */
package com.dalsaren.humanos.managers;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dalsaren.humanos.MainApplication;
import com.dalsaren.humanos.R;
import com.dalsaren.humanos.constants.Constant;
import com.dalsaren.humanos.constants.EventBusMessage;
import com.dalsaren.humanos.constants.enumSyncErrorCode;
import com.dalsaren.humanos.databases.DaoMaster;
import com.dalsaren.humanos.databases.DaoSession;
import com.dalsaren.humanos.models.chagedtracking.ChangedTableDao;
import com.dalsaren.humanos.models.chagedtracking.ChangedTypeItemDao;
import com.dalsaren.humanos.models.chagedtracking.ResultChangedDataDao;
import com.dalsaren.humanos.models.result.ResultDataDao;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SyncManager {
    private static SyncManager instance;

    /**
     * True while a getChangedData call is outstanding. Every branch of onResponse and onFailure
     * resets it; a new branch must do the same, or syncing stays blocked for the rest of the
     * process.
     */
    private static boolean mIsGettingChangedData;

    public static SyncManager getInstance() {
        if (instance == null) {
            instance = new SyncManager();
        }

        return instance;
    }

    private SyncManager() {
    }


    /**
     * Offsets are compared in minutes. A change, for example a stored 420 against a current 0,
     * zeroes the local version so the next request starts from version 0, then records the new
     * offset.
     */
    public void  checkTimeZoneChange(){
        //Check time zone before get change data
        if (Utils.getTimeZoneOffsetInMinute() != PreferenceManager.getInstance().getPreviousDeviceTimeZone()) {
            PreferenceManager.getInstance().setLocalDBChangedVersion(0);
            PreferenceManager.getInstance().setPreviousDeviceTimeZone(Utils.getTimeZoneOffsetInMinute());
        }
    }

    public void getChangedDataFromServer() {
        // The time-zone check runs before the in-flight test, so the stored version can be reset
        // even while a request is outstanding.
        checkTimeZoneChange();
        // A call made while a request is running returns at once; nothing is queued.
        if (mIsGettingChangedData == true) {
            return;
        }

        mIsGettingChangedData = true;

        // The version sent is read after the time-zone check, so it is 0 right after a zone
        // change.
        final Call<ResultChangedDataDao> task = HttpManager.getInstance()
                .getService()
                .getChangedData(PreferenceManager.getInstance().getLocalDBChangedVersion());

        task.enqueue(new Callback<ResultChangedDataDao>() {
            @Override
            public void onResponse(Call<ResultChangedDataDao> call, Response<ResultChangedDataDao> response) {
                try {
                    // Non-2xx responses go to the else branch below, which posts HTTP_ERROR with
                    // the status code.
                    if (response.isSuccessful()) {
                        ResultChangedDataDao data = response.body();
                        // A null body or result throws here and lands in the catch, which posts
                        // ERROR.
                        if (data.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                            // Rows are written before the version is stored. If writing throws,
                            // the old version stays, and the next sync asks for the same changes
                            // again.
                            SyncManager.getInstance().writeChangedData(data.getData().getChangedData());
                            //Update version after write data to db
                            PreferenceManager.getInstance().setLocalDBChangedVersion(data.getData().getServerVersion());
                            PreferenceManager.getInstance().setLastSyncTime(new Date());
                            // Pending approval counts are refreshed only on this SUCCESS branch.
                            PreferenceManager.getInstance().setLeaveWaitForApprove(data.getData().getLeaveWaitForApprove());
                            PreferenceManager.getInstance().setExpenseWaitForApprove(data.getData().getExpenseWaitForApprove());
                            PreferenceManager.getInstance().setRequestAttendanceWaitForApprove(data.getData().getRequestAttendanceWaitForApprove());
                            PreferenceManager.getInstance().setRequestOverTimeWaitForApprove(data.getData().getRequestOverTimeWaitForApprove());
                            PreferenceManager.getInstance().setRequestLeaveRejectWaitForApprove(data.getData().getRequestLeaveRejectWaitForApprove());
                            PreferenceManager.getInstance().setRequestJobWaitForApprove(data.getData().getRequestJobWaitForApprove());
                            PreferenceManager.getInstance().setRequestOvertimeRejectWaitForApprove(data.getData().getRequestOvertimeRejectWaitForApprove());
                            PreferenceManager.getInstance().setRequestDocWaitForApprove(data.getData().getRequestDocumentWaitForApprove());
                            // Records the offset used for this sync, so checkTimeZoneChange does
                            // not reset the version again for the same zone.
                            PreferenceManager.getInstance().setPreviousDeviceTimeZone(Utils.getTimeZoneOffsetInMinute());

                            //Update ui
                            EventBus.getDefault()
                                    .post(new EventBusMessage(EventBusMessage.enumTopic.DATA_UPDATED));

                            mIsGettingChangedData = false;
                        } else if (data.getResultDao().getErrorCode() == enumSyncErrorCode.ERROR_LOCAL_DATA_OUTDATED) {
                            // open db
                            DaoSession daoSession = ((MainApplication) Contextor.getInstance().getContext().getApplicationContext()).getDaoSession();
                            DaoMaster daoMaster = ((MainApplication) Contextor.getInstance().getContext().getApplicationContext()).getDaoMaster();
                            //clean db
                            DaoMaster.dropAllTables(daoSession.getDatabase(), true);
                            //create db
                            DaoMaster.createAllTables(daoSession.getDatabase(), true);
                            //retrieve the data into local db.
                            SyncManager.getInstance().writeChangedData(data.getData().getChangedData());
                            //Update version after write data to db
                            PreferenceManager.getInstance().setLocalDBChangedVersion(data.getData().getServerVersion());
                            // By this point every table has been dropped, recreated empty and
                            // refilled from this response. Only version, sync time and offset are
                            // saved here; the pending approval counts are left as they were.
                            PreferenceManager.getInstance().setLastSyncTime(new Date());
                            PreferenceManager.getInstance().setPreviousDeviceTimeZone(Utils.getTimeZoneOffsetInMinute());
                            //Update ui
                            EventBus.getDefault()
                                    .post(new EventBusMessage(EventBusMessage.enumTopic.DATA_UPDATED));

                            mIsGettingChangedData = false;
                        } else {
                            // Any other error code forwards the server's error detail as an ERROR
                            // message.
                            EventBus.getDefault()
                                    .post(new EventBusMessage(EventBusMessage.enumTopic.ERROR, data.getResultDao().getErrorDetail()));

                            mIsGettingChangedData = false;
                        }
                    } else {
                        mIsGettingChangedData = false;

                        EventBus.getDefault()
                                .post(new EventBusMessage(EventBusMessage.enumTopic.HTTP_ERROR, String.valueOf(response.code())));
                    }
                } catch (Exception ex) {
                    // Reflection failures from writeChangedData, null bodies and other runtime
                    // errors all end here. The flag is cleared first so later syncs can run.
                    mIsGettingChangedData = false;
                    EventBus.getDefault()
                            .post(new EventBusMessage(EventBusMessage.enumTopic.ERROR, ex.getMessage()));
                }
            }

            @Override
            public void onFailure(Call<ResultChangedDataDao> call, Throwable t) {
                // Network-level failure: the flag is cleared, a toast is shown, then ERROR is
                // posted with the throwable's text.
                mIsGettingChangedData = false;

                Utils.showToast(Contextor.getInstance().getContext().getResources().getString(R.string.error_network));

                EventBus.getDefault()
                        .post(new EventBusMessage(EventBusMessage.enumTopic.ERROR, t.toString()));
            }
        });
    }

    /**
     * Each array element describes one table, whose name is mapped to an entity class and a
     * matching Dao class. Tables with no mapping or no loadable class are skipped without error.
     * Reflection errors propagate to the caller.
     */
    public void writeChangedData(JsonArray data) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Gson gson = new Gson();
        for (JsonElement jsTableChanged : data) {
            ChangedTableDao changedTable = gson.fromJson(jsTableChanged, ChangedTableDao.class);

            String tableName = changedTable.getTableName();
            //get entity class e.g ComEmployee
            Class<?> entityClass = getDbClassFromTableName(tableName, false);
            //get dao class e.g ComEmployeeDao
            Class<?> daoClass = getDbClassFromTableName(tableName, true);

            if (entityClass != null && daoClass != null) {
                writeToDb(gson, changedTable.getChangedTypeItems(), entityClass, daoClass);
            }
        }
    }

    /**
     * Looks up the class name in Constant.MapTableNameToClass and appends Dao when asked; a mapped
     * name C loads DBPackageName.C or DBPackageName.CDao. An unmapped table yields a name that
     * loads no class, so null is returned.
     */
    private Class<?> getDbClassFromTableName(String tableName, Boolean isDaoClass) {
        try {
            String className = Constant.MapTableNameToClass.get(tableName);
            if (isDaoClass) {
                className = className + "Dao";
            }
            return Class.forName(Constant.DBPackageName + "." + className);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Finds the DAO through the DaoSession getter named "get" plus the Dao class's simple name.
     * Each mapped Dao needs such a getter on DaoSession, or getMethod throws
     * NoSuchMethodException.
     */
    private <T> void writeToDb(Gson gson, List<ChangedTypeItemDao> changedTypeItems, Class<T> entityClass, Class<?> daoClass)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // get object
        DaoSession daoSession = ((MainApplication) Contextor.getInstance().getContext().getApplicationContext()).getDaoSession();
        //scan method name from daoSession object to match with ComEmployeeDao class name
        Method daoObjectMethod = daoSession.getClass().getMethod("get" + daoClass.getSimpleName());

        //create dao object
        Object daoObj = daoObjectMethod.invoke(daoSession);

        for (ChangedTypeItemDao changedTypeItem : changedTypeItems) {
            // Each change group is deserialized with Gson into entity objects before it is
            // applied.
            List<T> daoObjects = new ArrayList<>();
            for (JsonObject item : changedTypeItem.getChangedItems()) {
                T temp = gson.fromJson(item, entityClass);
                daoObjects.add(temp);
            }

            // FULL, INSERT and UPDATE all upsert with insertOrReplaceInTx, so FULL does not remove
            // rows that are missing from its list. Change types not listed here are ignored.
            switch (changedTypeItem.getChangedType()) {
                case FULL:
                case INSERT:
                case UPDATE:
                    //execute method [insertOrReplaceInTx] on object
                    Method saveMethod = daoObj.getClass().getMethod("insertOrReplaceInTx", Iterable.class);
                    saveMethod.invoke(daoObj, daoObjects);
                    break;
                case DELETE:
                    //execute method [deleteInTx] on object
                    Method deleteMethod = daoObj.getClass().getMethod("deleteInTx", Iterable.class);
                    // An empty DELETE group skips the call entirely.
                    if (daoObjects.size() > 0) {
                        deleteMethod.invoke(daoObj, daoObjects);
                    }
                    break;
            }
        }
    }

    /**
     * A null multipart body ends the call with no request and no message.
     */
    public void uploadFile(String fileName, String type) {
        MultipartBody.Part body = Utils.getMultipartFileBody(fileName);
        if (body == null) {
            return;
        }

        // The type travels as a separate form-data part next to the file.
        RequestBody fileType = RequestBody.create(MediaType.parse("multipart/form-data"), type);

        Call<ResultDataDao> call = HttpManager.getInstance().getService().uploadFile(body, fileType);

        call.enqueue(new Callback<ResultDataDao>() {
            @Override
            public void onResponse(Call<ResultDataDao> call, Response<ResultDataDao> response) {
                try {
                    // Only a 2xx response is examined; other status codes produce no toast or
                    // event.
                    if (response.isSuccessful()) {
                        ResultDataDao data = response.body();
                        // Success posts PROFILE_IMAGE_UPDATED as a sticky event, so a subscriber
                        // that registers later still receives it. A server error code shows its
                        // detail as a toast instead.
                        if (data.getResultDao().getErrorCode() == enumSyncErrorCode.SUCCESS) {
                            //update ui
                            EventBus.getDefault()
                                    .postSticky(new EventBusMessage(EventBusMessage.enumTopic.PROFILE_IMAGE_UPDATED, ""));
                        } else {
                            Utils.showToast(data.getResultDao().getErrorDetail());
                        }
                    }
                } catch (Exception e) {
                    Utils.showToast(e.getMessage());
                }

            }

            @Override
            public void onFailure(Call<ResultDataDao> call, Throwable t) {
                // Network failures show the throwable's text as a toast; no EventBus message is
                // posted.
                Utils.showToast(t.toString());
            }
        });
    }
}
