/*
 * Declares each server action as a Retrofit call that posts a URL-encoded form to Api.aspx, always
 * with the action's type word as the first field. Screens get an implementation through
 * ApiClient.getClient().create(Request.class) and enqueue the Call it returns. The teacher
 * homework calls form a chain: a batch id from the batch list picks the classes, the batch and
 * class ids pick the sections, and all three with tid go into AddHomeWork. The Admin variants take
 * clientid, or drop tid.
 */
package com.ralnetor.asphodelpsgk.Rest;

import com.ralnetor.asphodelpsgk.model.HomeWorkRead;
import com.ralnetor.asphodelpsgk.model.Homework;
import com.ralnetor.asphodelpsgk.model.KnowledgeBean;
import com.ralnetor.asphodelpsgk.model.StudentLeaveAddResponse;
import com.ralnetor.asphodelpsgk.model.StudentLeaveListResponse;
import com.ralnetor.asphodelpsgk.model.StudentLeaveTypeResponse;
import com.ralnetor.asphodelpsgk.model.THomeworkBatch;
import com.ralnetor.asphodelpsgk.model.THomeworkClass;
import com.ralnetor.asphodelpsgk.model.THomeworkSection;
import com.ralnetor.asphodelpsgk.model.TeacherHomeWorkAdd;
import com.ralnetor.asphodelpsgk.model.TeacherLoginResponse;
import com.ralnetor.asphodelpsgk.model.TeacherShowHomeWorkResponce;
import com.ralnetor.asphodelpsgk.model.UserModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The school web API: every call posts a form to Api.aspx, whose "type" field names the action.
 */
public interface Request {

    /**
     * Student sign-in by QR code. The screens pass the school_id string resource here, or "%" when
     * the package name matches Utils.maxconnectPackage.
     */
    @FormUrlEncoded
    @POST("Api.aspx")
    Call<UserModel> SignInParticularSchool(@Field("type") String type, @Field("qrcode") String qrcode, @Field("schoolid") String schoolId);

    /** Also signs in admins and canteen users, by their type word. */
    @FormUrlEncoded
    @POST("Api.aspx")
    Call<TeacherLoginResponse> getTeacherLogin(@Field("type") String type, @Field("email") String email, @Field("password") String password, @Field("schoolid") String schoolId);

    /**
     * Lists knowledge bank entries for the given login id.
     */
    @FormUrlEncoded
    @POST("Api.aspx")
    Call<KnowledgeBean> getKnowledge(@Field("type") String type, @Field("loginid") String loginId);

    /**
     * Fetches entries by entry id, in the same KnowledgeBean shape as the list.
     */
    @FormUrlEncoded
    @POST("Api.aspx")
    Call<KnowledgeBean> getKnowledgeDetail(@Field("type") String type, @Field("id") String id);

    /**
     * Leave types the student can choose; each row's id is what getStudentLeaveAddResponse takes
     * as leavetypeid.
     */
    @FormUrlEncoded
    @POST("Api.aspx")
    Call<StudentLeaveTypeResponse> getStudentLeaveTypeResponse(@Field("type") String type, @Field("studentid") String studentId);

    /**
     * Submits one leave request. Every value, including the dates, sessions and day count, is sent
     * as a string, and this interface checks none of them.
     */
    @FormUrlEncoded
    @POST("Api.aspx")
    Call<StudentLeaveAddResponse> getStudentLeaveAddResponse(@Field("type") String type, @Field("studentid") String studentId,
                                                             @Field("leavetypeid") String leaveTypeId, @Field("reason") String reason,
                                                             @Field("fromdate") String fromDate, @Field("todate") String toDate,
                                                             @Field("fromsession") String fromSession, @Field("tosession") String toSession,
                                                             @Field("days") String days, @Field("address") String address,
                                                             @Field("contact") String contact);

    /**
     * Leave requests the student has already filed.
     */
    @FormUrlEncoded
    @POST("Api.aspx")
    Call<StudentLeaveListResponse> getStudentLeaveList(@Field("type") String type, @Field("studentid") String studentId);

    @FormUrlEncoded
    @POST("Api.aspx")
    Call<Homework> getHomework(@Field("type") String type, @Field("studentid") String studentId);

    /**
     * Marks one homework read for one student; HomeWorkActivity.mHomeworkread holds a type word
     * for it.
     */
    @FormUrlEncoded
    @POST("Api.aspx")
    Call<HomeWorkRead> HomeworkRead(@Field("type") String type, @Field("studentid") String studentId, @Field("homeworkid") String homeworkId);

    /**
     * Homework sent by the teacher with this tid.
     */
    @FormUrlEncoded
    @POST("Api.aspx")
    Call<TeacherShowHomeWorkResponce> getTeacherHomework(@Field("type") String type, @Field("tid") String tid);

    /**
     * Batches for a teacher, keyed by tid.
     */
    @FormUrlEncoded
    @POST("Api.aspx")
    Call<THomeworkBatch> getTHomeworkBatchNo(@Field("type") String type, @Field("tid") String tid);

    /**
     * Batches for an admin, keyed by the clientid that AdminLogin stores.
     */
    @FormUrlEncoded
    @POST("Api.aspx")
    Call<THomeworkBatch> getTHomeworkBatchNoAdmin(@Field("type") String type, @Field("clientid") String clientId);

    /**
     * Classes of one batch for this teacher.
     */
    @FormUrlEncoded
    @POST("Api.aspx")
    Call<THomeworkClass> getTHomeworkClass(@Field("type") String type, @Field("tid") String tid, @Field("batchid") String batchId);

    /**
     * Admin form of getTHomeworkClass, filtered by batch only.
     */
    @FormUrlEncoded
    @POST("Api.aspx")
    Call<THomeworkClass> getTHomeworkClassAdmin(@Field("type") String type, @Field("batchid") String batchId);

    /**
     * Sections of one class in one batch for this teacher.
     */
    @FormUrlEncoded
    @POST("Api.aspx")
    Call<THomeworkSection> getTHomeworkSection(@Field("type") String type, @Field("tid") String tid, @Field("batchid") String batchId, @Field("classid") String classId);

    /**
     * Admin form of getTHomeworkSection, without tid.
     */
    @FormUrlEncoded
    @POST("Api.aspx")
    Call<THomeworkSection> getTHomeworkSectionAdmin(@Field("type") String type, @Field("batchid") String batchId, @Field("classid") String classId);

    /**
     * Sends a homework to one batch, class and section. fileName only names an attached file; the
     * file's bytes are not part of this form.
     */
    @FormUrlEncoded
    @POST("Api.aspx")
    Call<TeacherHomeWorkAdd> AddHomeWork(@Field("type") String type, @Field("tid") String tid, @Field("batchid") String batchId,
                                         @Field("classid") String classId, @Field("sectionid") String sectionId,
                                         @Field("title") String title, @Field("desc") String desc,
                                         @Field("date") String date, @Field("filename") String fileName);
}
