/*
 * Declares the HTTP endpoints the app calls, as a Retrofit interface: each method pairs one verb
 * with one relative URL, and Retrofit builds the implementation that turns the annotated
 * parameters into a request. Most writes send their payload as one serialized JSON string. Without
 * a file it goes in a form field named Json. With a file it goes in a multipart part named Json,
 * next to the file part. Reads mostly carry their filters as path segments, and the GetByParams
 * endpoints fix their first segment to 1, 2 or 3 per method. Each method returns an unexecuted
 * Call whose body goes through the Retrofit instance's converter, except the report downloads,
 * which return the raw ResponseBody.
 */
package com.dalsaren.humanos.managers;

import com.dalsaren.humanos.models.chagedtracking.ResultChangedDataDao;
import com.dalsaren.humanos.models.result.MapReportDao;
import com.dalsaren.humanos.models.result.ResultAttendanceReportList;
import com.dalsaren.humanos.models.result.ResultCompanyMessageDao;
import com.dalsaren.humanos.models.result.ResultContactAllDao;
import com.dalsaren.humanos.models.result.ResultDataDao;
import com.dalsaren.humanos.models.result.ResultExpenseItemOnlineDao;
import com.dalsaren.humanos.models.result.ResultExpenseListOnlineDao;
import com.dalsaren.humanos.models.result.ResultJobDao;
import com.dalsaren.humanos.models.result.ResultJobPhotoDao;
import com.dalsaren.humanos.models.result.ResultJobSignDao;
import com.dalsaren.humanos.models.result.ResultLeaveDao;
import com.dalsaren.humanos.models.result.ResultLeaveOnlineDao;
import com.dalsaren.humanos.models.result.ResultLeavePeriod;
import com.dalsaren.humanos.models.result.ResultLeaveStatDao;
import com.dalsaren.humanos.models.result.ResultLeaveText;
import com.dalsaren.humanos.models.result.ResultLocationDao;
import com.dalsaren.humanos.models.result.ResultLoginDao;
import com.dalsaren.humanos.models.result.ResultNotificationDao;
import com.dalsaren.humanos.models.result.ResultProjectDao;
import com.dalsaren.humanos.models.result.ResultProvince;
import com.dalsaren.humanos.models.result.ResultRequestAttendanceDao;
import com.dalsaren.humanos.models.result.ResultRequestAttendanceListOnlineDao;
import com.dalsaren.humanos.models.result.ResultRequestDocumentDao;
import com.dalsaren.humanos.models.result.ResultRequestDocumentListOnlineDao;
import com.dalsaren.humanos.models.result.ResultRequestLeaveRejectDao;
import com.dalsaren.humanos.models.result.ResultRequestOvertimeDao;
import com.dalsaren.humanos.models.result.ResultRequestOvertimeListOnlineDao;
import com.dalsaren.humanos.models.result.ResultStoreCalOTHour;
import com.dalsaren.humanos.models.result.ResultTimeAttendanceDao;
import com.dalsaren.humanos.models.result.ResultTimeAttendanceList;
import com.dalsaren.humanos.models.result.ResultTimeAttendanceOnDateDao;
import com.dalsaren.humanos.models.result.ResultTodayAttendanceReportDao;
import com.dalsaren.humanos.models.result.ResultTodayLeaveReportDao;
import com.dalsaren.humanos.models.result.ResultWaitForApproveCounter;
import com.dalsaren.humanos.models.result.result.ResultRequestJobListOnlineDao;
import com.dalsaren.humanos.models.result.result.ResultRequestJobOnlineDao;
import com.dalsaren.humanos.models.result.result.ResultRequestOvertimeRejectDao;
import com.dalsaren.humanos.models.result.result.ResultRequestOvertimeRejectListOnlineDao;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The interface holds no state, and every method invocation yields a new Call. A Call can be
 * executed or enqueued only once, and clone() gives a fresh copy for a second attempt.
 */
public interface ApiService {

    /**
     * Path values are percent-encoded one segment at a time, so a slash inside date becomes %2F
     * instead of adding a segment. overDistanceOnly is typed String, so the caller's text goes
     * into the URL as given. attendanceStatus is written in decimal, so 3 becomes the segment 3.
     */
    @GET("TimeAttendance/GetAttendanceForMobileTodayReport/{date}/{attendanceStatus}/{overDistanceOnly}")
    Call<ResultTodayAttendanceReportDao> getAttendanceForMobileTodayReport(@Path("date") String date, @Path("attendanceStatus") int attendanceStatus, @Path("overDistanceOnly") String overDistanceOnly);

    @GET("Leave/GetByDate/{date}/{getAll}")
    Call<ResultTodayLeaveReportDao> getLeaveByDate(@Path("date") String date, @Path("getAll") String getAll);

    @Multipart
    @POST("AttendancePhoto")
    Call<ResultDataDao> uploadAttendancePhoto(@Part MultipartBody.Part file, @Part("Json") RequestBody description);

    /**
     * Same PUT TimeAttendance path and result type as submitTimeAttendance, but multipart. The
     * record goes in Json, the photo data in JsonPhoto and the image in the file part, so the
     * result is handled the same whichever encoding is used.
     */
    @Multipart
    @PUT("TimeAttendance")
    Call<ResultTimeAttendanceDao> submitTimeAttendanceMultipart(@Part MultipartBody.Part file, @Part("Json") RequestBody description, @Part("JsonPhoto") RequestBody jsonPhoto);

    /**
     * Unlike the other multipart uploads here, the text part is named Path rather than Json, and
     * the server receives it under that name.
     */
    @Multipart
    @POST("File")
    Call<ResultDataDao> uploadFile(@Part MultipartBody.Part file, @Part("Path") RequestBody description);

    // ++++++++++++++++++++++ START Company Message +++++++++++++++++++
    @GET("CompanyMessage/{companyMessageID}")
    Call<ResultCompanyMessageDao> getCompanyMessage(@Path("companyMessageID") String companyMessageID);

    // ++++++++++++++++++++++ START Expense +++++++++++++++++++
    @GET("Expense/{id}")
    Call<ResultExpenseListOnlineDao> getExpense(@Path("id") long id);

    /**
     * date and getAll are both free text in the path. The same pair of trailing segments appears
     * in the Leave, Expense and RequestAttendance list endpoints.
     */
    @GET("Expense/GetExpense4UserExpenseList/{date}/{getAll}")
    Call<ResultExpenseListOnlineDao> getExpense4UserExpenseList(@Path("date") String date, @Path("getAll") String getAll);

    @Multipart
    @POST("Expense")
    Call<ResultExpenseItemOnlineDao> createExpense(@Part MultipartBody.Part file, @Part("Json") RequestBody body);

    /**
     * Differs from createExpense only in the verb. The URL carries no id, so the expense being
     * updated can only be identified inside the Json body.
     */
    @Multipart
    @PUT("Expense")
    Call<ResultExpenseItemOnlineDao> updateExpense(@Part MultipartBody.Part file, @Part("Json") RequestBody body);

    /**
     * id is a long written in decimal, so 42 gives Expense/42. This call returns the single-item
     * type, not the list type that getExpense returns.
     */
    @DELETE("Expense/{id}")
    Call<ResultExpenseItemOnlineDao> deleteExpense(@Path("id") long id);

    @FormUrlEncoded
    @PUT("Expense/Approve")
    Call<ResultExpenseItemOnlineDao> approveExpense(@Field("Json") String Json);

    /**
     * Mirror of approveExpense with the same single Json field; only the path differs.
     */
    @FormUrlEncoded
    @PUT("Expense/Reject")
    Call<ResultExpenseItemOnlineDao> rejectExpense(@Field("Json") String Json);

    /**
     * Same path shape and list result type as getExpense4UserExpenseList, so both lists take
     * identical arguments.
     */
    @GET("Expense/GetExpense4ApproveList/{date}/{getAll}")
    Call<ResultExpenseListOnlineDao> getExpense4ApproveExpenseList(@Path("date") String date, @Path("getAll") String getAll);

    // ++++++++++++++++++++++ START Leave +++++++++++++++++++
    @GET("Leave/GetLeave4UserLeaveList/{date}/{getAll}")
    Call<ResultLeaveOnlineDao> getLeave4UserLeaveList(@Path("date") String date, @Path("getAll") String getAll);

    /**
     * Three path parameters in a fixed order. startLeave and endLeave are plain strings, so their
     * format is whatever the caller builds, percent-encoded by Retrofit.
     */
    @GET("Leave/CalLeaveDuration/{leaveTypeID}/{startLeave}/{endLeave}")
    Call<ResultLeaveDao> getCalLeaveDuration(@Path("leaveTypeID") long leaveTypeID, @Path("startLeave") String startLeave, @Path("endLeave") String endLeave);

    /**
     * As with createExpense, a null file drops the attachment part and only Json is sent.
     */
    @Multipart
    @POST("Leave")
    Call<ResultLeaveDao> createLeave(@Part MultipartBody.Part file, @Part("Json") RequestBody body);

    /**
     * Verb-only twin of createLeave; the URL carries no id.
     */
    @Multipart
    @PUT("Leave")
    Call<ResultLeaveDao> updateLeave(@Part MultipartBody.Part file, @Part("Json") RequestBody body);

    /**
     * Returns the list-shaped ResultLeaveOnlineDao even for one id, the same type the user and
     * approver lists return.
     */
    @GET("Leave/{id}")
    Call<ResultLeaveOnlineDao> getLeave(@Path("id") long id);

    /**
     * Unlike getLeave, this returns the single-item ResultLeaveDao.
     */
    @DELETE("Leave/{id}")
    Call<ResultLeaveDao> deleteLeave(@Path("id") long id);

    /**
     * Single Json form field, the same shape as every approve and reject call in this interface.
     */
    @FormUrlEncoded
    @PUT("Leave/Approve")
    Call<ResultLeaveDao> approveLeave(@Field("Json") String Json);

    /**
     * Counterpart of approveLeave, with the same field and result type.
     */
    @FormUrlEncoded
    @PUT("Leave/Reject")
    Call<ResultLeaveDao> rejectLeave(@Field("Json") String Json);

    /**
     * Leave-reject requests have their own RequestLeaveReject path and result type rather than
     * reusing the Leave ones.
     */
    @FormUrlEncoded
    @PUT("RequestLeaveReject/Approve")
    Call<ResultRequestLeaveRejectDao> approveRequestLeaveReject(@Field("Json") String Json);

    /**
     * Counterpart of approveRequestLeaveReject on the same resource.
     */
    @FormUrlEncoded
    @PUT("RequestLeaveReject/Reject")
    Call<ResultRequestLeaveRejectDao> rejectRequestLeaveReject(@Field("Json") String Json);

    /**
     * POST with no parameters. Retrofit still attaches a body, an empty one, because the verb
     * requires one.
     */
    @POST("Main/GetWaitForApproveCounter")
    Call<ResultWaitForApproveCounter> getWaitForApproveCounter();

    /**
     * Approver-side list; it takes the same date and getAll pair as getLeave4UserLeaveList.
     */
    @GET("Leave/GetLeave4ApproveList/{date}/{getAll}")
    Call<ResultLeaveOnlineDao> getLeave4ApproveList(@Path("date") String date, @Path("getAll") String getAll);

    /**
     * Bulk variant. It returns the list type rather than ResultLeaveDao, so the response covers
     * several leaves.
     */
    @FormUrlEncoded
    @PUT("Leave/ApproveAll")
    Call<ResultLeaveOnlineDao> approveAllLeave(@Field("Json") String Json);

    /**
     * Bulk counterpart of rejectLeave, also returning the list type.
     */
    @FormUrlEncoded
    @PUT("Leave/RejectAll")
    Call<ResultLeaveOnlineDao> rejectAllLeave(@Field("Json") String Json);

    /**
     * Same three path parameters in the same order as getCalLeaveDuration; only the root path and
     * the result type differ.
     */
    @GET("Leave/GetLeaveText/{leaveTypeID}/{startLeave}/{endLeave}")
    Call<ResultLeaveText> getLeaveText(@Path("leaveTypeID") long leaveTypeID,@Path("startLeave") String startLeave,@Path("endLeave") String endLeave);

    /**
     * leaveDay is a double written by toString, so 0.5 becomes 0.5 and 1 becomes 1.0 in the URL.
     * partDate is an int segment that comes before onDate.
     */
    @GET("Leave/GetLeavePeriod/{leaveTypeID}/{leaveDay}/{partDate}/{onDate}")
    Call<ResultLeavePeriod> getLeavePeriod(@Path("leaveTypeID") long leaveTypeID,@Path("leaveDay") double leaveDay, @Path("partDate") int partDate,@Path("onDate") String onDate);

    // ++++++++++++++++++++++ START Map Location +++++++++++++++++++
    @GET("Main/GetLatestLocation/{date}")
    Call<MapReportDao> getLastLocationByDate(@Path("date") String date);

    /**
     * No parameters, so an empty body is posted, as with getWaitForApproveCounter.
     */
    @POST("Location/GetProvinceListForMobile")
    Call<ResultProvince> getProvinceListForMobile();

    /**
     * A null ProvinceCode is dropped from the form, which leaves the POST with an empty form body.
     */
    @FormUrlEncoded
    @POST("Location/GetProvinceForMobile")
    Call<ResultProvince> getProvince(@Field("ProvinceCode") String ProvinceCode);

    /**
     * Same file-plus-Json multipart shape as the Expense and Leave uploads.
     */
    @Multipart
    @POST("JobPhoto")
    Call<ResultJobPhotoDao> createJobPhoto(@Part MultipartBody.Part file, @Part("Json") RequestBody description);

    /**
     * Verb-only twin of createJobPhoto.
     */
    @Multipart
    @PUT("JobPhoto")
    Call<ResultJobPhotoDao> updateJobPhoto(@Part MultipartBody.Part file, @Part("Json") RequestBody description);

    // ++++++++++++++++++++++ END Map Location +++++++++++++++++++
    @FormUrlEncoded
    @POST("Contact/UpdateAll")
    Call<ResultContactAllDao> updateContactAll(@Field("JsonContact") String JsonContact, @Field("JsonContactDetails") String JsonContactDetails, @Field("JsonDeletedContactDetailIds") String JsonDeletedContactDetailIds);

    //++++++++++++++++++++++Login++++++++++++++++++++++
    @FormUrlEncoded
    @POST("Main/PreLogin")
    Call<ResultLoginDao> preLogin(@Field("UserName") String UserName,
                                   @Field("Password") String Password,
                                   @Field("FirebaseToken") String FirebaseToken,
                                   @Field("DeviceName") String DeviceName,
                                   @Field("AppVersion") String AppVersion,
                                   @Field("TimeZone") String TimeZone);

    /**
     * Takes exactly the same six form fields as preLogin and returns the same ResultLoginDao, so
     * one set of arguments fits both. Any null field is left out of the form rather than sent
     * empty.
     */
    @FormUrlEncoded
    @POST("Main/LoginWithRecordDuplicate")
    Call<ResultLoginDao> loginWithRecordDuplicate(@Field("UserName") String UserName,
                               @Field("Password") String Password,
                               @Field("FirebaseToken") String FirebaseToken,
                               @Field("DeviceName") String DeviceName,
                               @Field("AppVersion") String AppVersion,
                               @Field("TimeZone") String TimeZone);

    /**
     * Sends the single form field NewPlainTextPassword and returns the generic ResultDataDao.
     */
    @FormUrlEncoded
    @POST("Main/ChangePassword")
    Call<ResultDataDao> submitChangePassword(@Field("NewPlainTextPassword") String NewPlainTextPassword);

    /**
     * LanguageID is a primitive int, so it is always present in the form, written in decimal.
     */
    @FormUrlEncoded
    @POST("Main/UpdateUserLanguage")
    Call<ResultDataDao> updateUserLanguage(@Field("LanguageID") int LanguageID);

    @GET("Report/GetRptMthAttendanceList")
    Call<ResultAttendanceReportList> getRptMthAttendanceList(@Query("onYear") int onYear);

    @GET("Report/DownloadRptMthAttendance")
    Call<ResponseBody> downloadRptMthAttendance(@Query("installmentID") int installmentID);

    /**
     * onMonth is a String query value and is percent-encoded. A null value drops the parameter
     * from the URL entirely.
     */
    @GET("Report/DownloadRptMthTimeCard")
    Call<ResponseBody> downloadRptMthTimeCard(@Query("onMonth") String onMonth);

    /**
     * All three segments are ints, in the order year, id, language.
     */
    @GET("LeaveSummary/GetYearStatWithLocale/{year}/{id}/{language}")
    Call<ResultLeaveStatDao> getLeaveStat(@Path("year") int year, @Path("id") int id, @Path("language") int language);

    //+++++++++++++++++++++++++++++++ Request Attendance ++++++++++++++++++++++++++++
    @GET("TimeAttendance/GetOnDate/{date}/{getAll}")
    Call<ResultTimeAttendanceOnDateDao> getTimeattendanceOnDate(@Path("date") String date, @Path("getAll") String getAll);

    /**
     * Two form fields. RequestUserID is typed String, so the caller renders the id as text before
     * sending.
     */
    @FormUrlEncoded
    @POST("TimeAttendance/GetTimeAttendanceByUser")
    Call<ResultTimeAttendanceList> getTimeAttendanceByUser(@Field("OnDate") String OnDate, @Field("RequestUserID") String RequestUserID);

    /**
     * Returns the same list type as getRequestAttendanceForClockCheck and takes the same date and
     * getAll pair.
     */
    @GET("RequestAttendance/GetForApprove/{date}/{getAll}")
    Call<ResultRequestAttendanceListOnlineDao> getRequestAttendanceForApprove(@Path("date") String date, @Path("getAll") String getAll);

    /**
     * Differs from getRequestAttendanceForApprove only in the path.
     */
    @GET("RequestAttendance/GetForClockCheck/{date}/{getAll}")
    Call<ResultRequestAttendanceListOnlineDao> getRequestAttendanceForClockCheck(@Path("date") String date, @Path("getAll") String getAll);

    /**
     * id is a long, written in decimal into the last segment.
     */
    @GET("RequestAttendance/{id}")
    Call<ResultRequestAttendanceDao> getRequestAttendance(@Path("id") long id);

    /**
     * Create and update both carry the full request in Json; only the verb differs.
     */
    @FormUrlEncoded
    @POST("RequestAttendance")
    Call<ResultRequestAttendanceDao> createRequestAttendance(@Field("Json") String Json);

    /**
     * The URL has no id, so the record being updated is identified within Json.
     */
    @FormUrlEncoded
    @PUT("RequestAttendance")
    Call<ResultRequestAttendanceDao> updateRequestAttendance(@Field("Json") String Json);

    /**
     * Returns ResultTimeAttendanceList, a list, whereas submitTimeAttendance on the parent path
     * returns a single item.
     */
    @FormUrlEncoded
    @PUT("TimeAttendance/StampAttendance")
    Call<ResultTimeAttendanceList> stampAttendance(@Field("Json") String Json);

    /**
     * Form-encoded twin of submitTimeAttendanceMultipart on the same PUT path, with no file part.
     */
    @FormUrlEncoded
    @PUT("TimeAttendance")
    Call<ResultTimeAttendanceDao> submitTimeAttendance(@Field("Json") String Json);

    /**
     * DELETE carries no body here; the id segment alone selects the target.
     */
    @DELETE("RequestAttendance/{id}")
    Call<ResultRequestAttendanceDao> deleteRequestAttendance(@Path("id") long id);

    /**
     * Same single Json field shape as the other approval calls.
     */
    @FormUrlEncoded
    @PUT("RequestAttendance/Approve")
    Call<ResultRequestAttendanceDao> approveRequestAttendance(@Field("Json") String Json);

    /**
     * Counterpart of approveRequestAttendance.
     */
    @FormUrlEncoded
    @PUT("RequestAttendance/Reject")
    Call<ResultRequestAttendanceDao> rejectRequestAttendance(@Field("Json") String Json);

    /**
     * ClientVersion is a primitive long, so it is always sent. The result type comes from the
     * chagedtracking package.
     */
    @FormUrlEncoded
    @POST("Main/GetChanged")
    Call<ResultChangedDataDao> getChangedData(@Field("ClientVersion") long ClientVersion);

    //+++++++++++++++++++++++++++++++++++++ Notification ++++++++++++++++++++++++
    @FormUrlEncoded
    @PUT("Notification")
    Call<ResultNotificationDao> updateNotification(@Field("Json") String Json);

    /**
     * PUT with no parameters, so Retrofit sends an empty body. The three notification bulk calls
     * share this shape and result type.
     */
    @PUT("Notification/MarkAsReadAll")
    Call<ResultNotificationDao> markAllReadNotification();

    /**
     * Empty-body PUT, like markAllReadNotification.
     */
    @PUT("Notification/DeleteAll")
    Call<ResultNotificationDao> deleteAllNotification();

    /**
     * Empty-body PUT, like markAllReadNotification.
     */
    @PUT("Notification/DeletePreviousMonths")
    Call<ResultNotificationDao> deletePreviousNotification();

    //++++++++++++++++++++++++++++++++++ Request Overtime ++++++++++++++++++++++++++++
    @FormUrlEncoded
    @POST("RequestOvertime")
    Call<ResultRequestOvertimeDao> createRequestOvertime(@Field("OtUserID") int OtUserID,@Field("Json") String Json);

    /**
     * Takes only Json, without the OtUserID that createRequestOvertime sends, and returns its own
     * result type.
     */
    @FormUrlEncoded
    @POST("RequestOvertime/GetStoreCalOTHour")
    Call<ResultStoreCalOTHour> getStoreCalOTHour(@Field("Json") String Json);

    /**
     * Mirrors createRequestOvertime: the same OtUserID and Json fields, sent with PUT. The int
     * OtUserID is always present in the form.
     */
    @FormUrlEncoded
    @PUT("RequestOvertime")
    Call<ResultRequestOvertimeDao> updateRequestOvertime(@Field("OtUserID") int OtUserID,@Field("Json") String Json);

    /**
     * Single-item fetch by long id.
     */
    @GET("RequestOvertime/{id}")
    Call<ResultRequestOvertimeDao> getRequestOvertime(@Path("id") long id);

    /**
     * Returns the single-item type, like getRequestOvertime.
     */
    @DELETE("RequestOvertime/{id}")
    Call<ResultRequestOvertimeDao> deleteRequestOvertime(@Path("id") long id);

    /**
     * The first segment is fixed at 2, and only param2 and param3 vary. getMyRequestJobList and
     * getMyRequestDocumentList use the same fixed 2.
     */
    @GET("RequestOvertime/GetByParams/2/{param2}/{param3}")
    Call<ResultRequestOvertimeListOnlineDao> getMyRequestOvertimeList(@Path("param2") String param2, @Path("param3") int param3);

    /**
     * Fixed segment 3, shared with getRequestJobOnDate.
     */
    @GET("RequestOvertime/GetByParams/3/{param2}/{param3}")
    Call<ResultRequestOvertimeListOnlineDao> getMyRequestOvertimeListOnDate(@Path("param2") String param2, @Path("param3") int param3);

    /**
     * One AppVersion form field, the same field name the login calls use.
     */
    @FormUrlEncoded
    @POST("Main/SubmitOpenApp")
    Call<ResultDataDao> submitOpenAppVersion(@Field("AppVersion") String AppVersion);

    /**
     * Fixed segment 1, shared with the other approval lists for overtime rejects, jobs, documents
     * and leave rejects.
     */
    @GET("RequestOvertime/GetByParams/1/{param2}/{param3}")
    Call<ResultRequestOvertimeListOnlineDao> getRequestOvertimeForApproval(@Path("param2") String param2, @Path("param3") int param3);

    /**
     * Single Json field, single-item result.
     */
    @FormUrlEncoded
    @PUT("RequestOvertime/Approve")
    Call<ResultRequestOvertimeDao> approveRequestOvertime(@Field("Json") String Json);

    /**
     * Counterpart of approveRequestOvertime.
     */
    @FormUrlEncoded
    @PUT("RequestOvertime/Reject")
    Call<ResultRequestOvertimeDao> rejectRequestOvertime(@Field("Json") String Json);

    /**
     * Bulk variant; it returns the list type.
     */
    @FormUrlEncoded
    @PUT("RequestOvertime/ApproveAll")
    Call<ResultRequestOvertimeListOnlineDao> approveAllRequestOvertime(@Field("Json") String Json);

    /**
     * Bulk counterpart of approveAllRequestOvertime.
     */
    @FormUrlEncoded
    @PUT("RequestOvertime/RejectAll")
    Call<ResultRequestOvertimeListOnlineDao> rejectAllRequestOvertime(@Field("Json") String Json);

    //++++++++++++++++++++++++++++++ Request Overtime Reject ++++++++++++++++++++++++++
    @FormUrlEncoded
    @POST("RequestOvertimeReject")
    Call<ResultRequestOvertimeRejectDao> createRequestOvertimeReject(@Field("Json") String Json);

    /**
     * Approval on the overtime-reject resource, with the same Json shape as the overtime approve
     * call.
     */
    @FormUrlEncoded
    @PUT("RequestOvertimeReject/Approve")
    Call<ResultRequestOvertimeRejectDao> approveRequestOvertimeReject(@Field("Json") String Json);

    /**
     * Counterpart of approveRequestOvertimeReject.
     */
    @FormUrlEncoded
    @PUT("RequestOvertimeReject/Reject")
    Call<ResultRequestOvertimeRejectDao> rejectRequestOvertimeReject(@Field("Json") String Json);

    /**
     * param3 is an int here, while the RequestJob and RequestLeaveReject lists take a String that
     * the caller formats.
     */
    @GET("RequestOvertimeReject/GetByParams/1/{param2}/{param3}")
    Call<ResultRequestOvertimeRejectListOnlineDao> getRequestOvertimeRejectForApproval(@Path("param2") String param2, @Path("param3") int param3);

    @GET("RequestOvertimeReject/{id}")
    Call<ResultRequestOvertimeDao> getRequestOvertimeReject(@Path("id") long id);

    //++++++++++++++++++++++++++++++ RequestLeaveReject ++++++++++++++++++++++++++++++
    @FormUrlEncoded
    @POST("RequestLeaveReject")
    Call<ResultRequestLeaveRejectDao> createRequestLeaveReject(@Field("Json") String Json);

    /**
     * Both parameters are String and are percent-encoded into the path after the fixed 1.
     */
    @GET("RequestLeaveReject/GetByParams/1/{param2}/{param3}")
    Call<ResultRequestLeaveRejectDao> getRequestLeaveRejectOnline(@Path("param2") String param2, @Path("param3") String param3);

    /**
     * Single-item fetch by long id.
     */
    @GET("RequestLeaveReject/{id}")
    Call<ResultRequestLeaveRejectDao> getRequestLeaveRejectItemOnline(@Path("id") long id);

    //++++++++++++++++++++++++++++++++ RequestJob ++++++++++++++++++++++++++++++++
    @FormUrlEncoded
    @POST("RequestJob")
    Call<ResultRequestJobOnlineDao> createRequestJob(@Field("Json") String Json);

    /**
     * Verb-only twin of createRequestJob; the record is identified within Json.
     */
    @FormUrlEncoded
    @PUT("RequestJob")
    Call<ResultRequestJobOnlineDao> updateRequestJob(@Field("Json") String Json);

    /**
     * Fixed segment 2; both parameters are String.
     */
    @GET("RequestJob/GetByParams/2/{param2}/{param3}")
    Call<ResultRequestJobListOnlineDao> getMyRequestJobList(@Path("param2") String param2, @Path("param3") String param3);

    /**
     * Fixed segment 3, with the same parameter types as getMyRequestJobList.
     */
    @GET("RequestJob/GetByParams/3/{param2}/{param3}")
    Call<ResultRequestJobListOnlineDao> getRequestJobOnDate(@Path("param2") String param2, @Path("param3") String param3);

    /**
     * Returns the single-item job type.
     */
    @DELETE("RequestJob/{id}")
    Call<ResultRequestJobOnlineDao> deleteRequestJob(@Path("id") long id);

    /**
     * Single-item fetch by long id.
     */
    @GET("RequestJob/{id}")
    Call<ResultRequestJobOnlineDao> getRequestJob(@Path("id") long id);

    /**
     * Fixed segment 1, like the other approval lists.
     */
    @GET("RequestJob/GetByParams/1/{param2}/{param3}")
    Call<ResultRequestJobListOnlineDao> getRequestJobListForApprove(@Path("param2") String param2, @Path("param3") String param3);

    /**
     * Single Json field, single-item result.
     */
    @FormUrlEncoded
    @PUT("RequestJob/Approve")
    Call<ResultRequestJobOnlineDao> approveRequestJob(@Field("Json") String Json);

    /**
     * Counterpart of approveRequestJob.
     */
    @FormUrlEncoded
    @PUT("RequestJob/Reject")
    Call<ResultRequestJobOnlineDao> rejectRequestJob(@Field("Json") String Json);

    /**
     * Bulk variant; it returns the list type.
     */
    @FormUrlEncoded
    @PUT("RequestJob/ApproveAll")
    Call<ResultRequestJobListOnlineDao> approveAllRequestJob(@Field("Json") String Json);

    /**
     * Bulk counterpart of approveAllRequestJob.
     */
    @FormUrlEncoded
    @PUT("RequestJob/RejectAll")
    Call<ResultRequestJobListOnlineDao> rejectAllRequestJob(@Field("Json") String Json);

    //++++++++++++++++++++++++++++++++ RequestDocument ++++++++++++++++++++++++++++++++
    @FormUrlEncoded
    @POST("RequestDocument")
    Call<ResultRequestDocumentDao> createRequestDocument(@Field("Json") String Json);

    /**
     * PUT on a sub-path of RequestDocument carrying Json; it returns the single-document result
     * type.
     */
    @FormUrlEncoded
    @PUT("RequestDocument/RequestSignature4CreateDoc")
    Call<ResultRequestDocumentDao> requestSignature4CreateDoc(@Field("Json") String Json);

    /**
     * Both parameters are ints, written in decimal after the fixed 2.
     */
    @GET("RequestDocument/GetByParams/2/{param2}/{param3}")
    Call<ResultRequestDocumentListOnlineDao> getMyRequestDocumentList(@Path("param2") int param2, @Path("param3") int param3);


    /**
     * Fixed segment 1, with int parameters like getMyRequestDocumentList.
     */
    @GET("RequestDocument/GetByParams/1/{param2}/{param3}")
    Call<ResultRequestDocumentListOnlineDao> getRequestDocumentForApprove(@Path("param2") int param2, @Path("param3") int param3);


    /**
     * One id, but the list result type, the same as deleteRequestDocument.
     */
    @GET("RequestDocument/{id}")
    Call<ResultRequestDocumentListOnlineDao> getRequestDocument(@Path("id") long id);

    /**
     * Single Json field, single-document result.
     */
    @FormUrlEncoded
    @PUT("RequestDocument/Approve")
    Call<ResultRequestDocumentDao> approveRequestDocument(@Field("Json") String Json);

    /**
     * Counterpart of approveRequestDocument.
     */
    @FormUrlEncoded
    @PUT("RequestDocument/Reject")
    Call<ResultRequestDocumentDao> rejectRequestDocument(@Field("Json") String Json);

    /**
     * Returns the list type, like getRequestDocument.
     */
    @DELETE("RequestDocument/{id}")
    Call<ResultRequestDocumentListOnlineDao> deleteRequestDocument(@Path("id") long id);

    //++++++++++++++++++++++++++++++++ Project ++++++++++++++++++++++++++++++++
    @FormUrlEncoded
    @POST("Project")
    Call<ResultProjectDao> createProject(@Field("Json") String Json);

    /**
     * Project create and update both send the record in Json. The URL has no id, so the record
     * identifies itself.
     */
    @FormUrlEncoded
    @PUT("Project")
    Call<ResultProjectDao> updateProject(@Field("Json") String Json);
    //++++++++++++++++++++++++++++++++ Location ++++++++++++++++++++++++++++++++
    @FormUrlEncoded
    @POST("Location")
    Call<ResultLocationDao> createLocation(@Field("Json") String Json);

    /**
     * Same create-and-update pattern as Project, using the Location path and result type.
     */
    @FormUrlEncoded
    @PUT("Location")
    Call<ResultLocationDao> updateLocation(@Field("Json") String Json);

    //++++++++++++++++++++++++++++++++ Job ++++++++++++++++++++++++++++++++
    @FormUrlEncoded
    @POST("Job")
    Call<ResultJobDao> createJob(@Field("Json") String Json);

    /**
     * Same pattern again, using the Job path and result type.
     */
    @FormUrlEncoded
    @PUT("Job")
    Call<ResultJobDao> updateJob(@Field("Json") String Json);

    /**
     * Same file-plus-Json multipart shape as the JobPhoto uploads.
     */
    @Multipart
    @POST("JobSign")
    Call<ResultJobSignDao> createJobSign(@Part MultipartBody.Part file, @Part("Json") RequestBody description);

    /**
     * Verb-only twin of createJobSign.
     */
    @Multipart
    @PUT("JobSign")
    Call<ResultJobSignDao> updateJobSign(@Part MultipartBody.Part file, @Part("Json") RequestBody description);

    /**
     * Mixes body and URL: Json goes in the form and checkTimeType in the path, so 1 gives
     * Job/ClockCheck/1.
     */
    @FormUrlEncoded
    @PUT("Job/ClockCheck/{checkTimeType}")
    Call<ResultJobDao> clockInAssignedJob(@Field("Json") String Json, @Path("checkTimeType") int checkTimeType);

    /**
     * Three form fields plus one path segment. locationIdentifyType and beaconId are primitives,
     * so they are always in the form, even when 0. clockTimeType goes into the URL in decimal.
     */
    @FormUrlEncoded
    @PUT("Job/SubmitJobWithClockCheck/{clockTimeType}")
    Call<ResultJobDao> submitJobWithClockCheck(@Field("Json") String Json, @Field("locationIdentifyType") int locationIdentifyType, @Field("beaconId") long beaconId, @Path("clockTimeType") int clockTimeType);
    //++++++++++++++++++++++++++++++++ Job ++++++++++++++++++++++++++++++++

}
