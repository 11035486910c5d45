/*
 * Declares the app's HTTP endpoints as a Retrofit service interface;
 * ServiceGenerator.createService turns it into a working proxy whose relative paths resolve under
 * the versioned API base URL. Each method only builds a Call, and nothing is sent until the caller
 * runs or enqueues it, for example with a CustomRetrofitCallback that unwraps the response. Three
 * encodings are used: @FormUrlEncoded methods send their @Field values as form pairs, @Body
 * methods send one object serialized to JSON by the Gson converter, and @Multipart methods send
 * separate parts with files. Typed results are parsed by Gson into the model classes, while
 * JsonObject results stay raw JSON.
 */
package com.pellenix.app.webUtils;

import com.google.gson.JsonObject;
import com.pellenix.app.assistance.StaffProfile;
import com.pellenix.app.doctor.fragment.MyStaffFragment;
import com.pellenix.app.doctor.model.Appointment;
import com.pellenix.app.doctor.model.ClinicAddress;
import com.pellenix.app.doctor.model.ConsulLog;
import com.pellenix.app.doctor.model.DocSchedule;
import com.pellenix.app.doctor.model.DoctorProfile;
import com.pellenix.app.doctor.model.MyPatients;
import com.pellenix.app.doctor.model.MySchedule;
import com.pellenix.app.doctor.model.SearchPatient;
import com.pellenix.app.doctor.model.Vacation;
import com.pellenix.app.model.MyNotification;
import com.pellenix.app.model.NewPatientData;
import com.pellenix.app.model.Result;
import com.pellenix.app.model.UpdateApp;
import com.pellenix.app.patient.model.ImageReport;
import com.pellenix.app.patient.model.Member;
import com.pellenix.app.patient.model.MyAppointment;
import com.pellenix.app.patient.model.PatientProfile;
import com.pellenix.app.patient.model.Slot;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface AsClient {

    /**
     * Posts the mobile number and country code as two form fields; the reply is parsed into
     * Result.
     */
    @FormUrlEncoded
    @POST("login")
    Call<Result> getOTP(@Field("mobile_number") String mobileNo, @Field("country_code") String countryCode);

    /**
     * Sends the same two fields as getOTP, but to the resend endpoint.
     */
    @FormUrlEncoded
    @POST("resendOtp")
    Call<Result> resendOTP(@Field("mobile_number") String mobileNo, @Field("country_code") String countryCode);

    /**
     * Sends only the mobile number and the code the user typed, without the country code, and
     * returns the raw JSON so the caller can read any key.
     */
    @FormUrlEncoded
    @POST("verify")
    Call<JsonObject> verifyOTP(@Field("mobile_number") String mobileNo, @Field("otp") String otp);

    /**
     * A GET with no parameters, returned as untyped JSON.
     */
    @GET("config")
    Call<JsonObject> getConfig();

    /**
     * Gson serializes the whole PatientProfile as the JSON request body.
     */
    @POST("patient/editProfile")
    Call<JsonObject> editPatProfile(@Body PatientProfile data);

    /**
     * All five values go as form fields, and the int ids are sent as their decimal text.
     */
    @POST("shiftPatient")
    @FormUrlEncoded
    Call<Result> shiftPatient(@Field("otp") String otp, @Field("patient_id") int patientId,
                              @Field("users_id") int usersId, @Field("first_name") String firstName,
                              @Field("last_name") String lastName);

    @GET("getAllClinics")
    Call<JsonObject> getClinics();

    /**
     * The id is substituted into the {id} path segment, so id 7 requests patient/channel/7.
     */
    @GET("patient/channel/{id}")
    Call<JsonObject> getPatChannels(@Path("id") int id);

    /**
     * Here the user id is the first path segment, before "notification", not after a prefix.
     */
    @GET("{users_id}/notification")
    Call<MyNotification> getNotifications(@Path("users_id") int id);

    @GET()
    @Streaming
    Call<ResponseBody> downloadReportFileWithDynamicUrlAsync(@Url String fileUrl);

    /**
     * The value passed as dateOfTrial fills the {code} path segment unchanged.
     */
    @GET("app/check-trial/{code}")
    Call<JsonObject> checkExpired(@Path("code") String dateOfTrial);

    @FormUrlEncoded
    @POST("changeAppointment")
    Call<Result> changeAppointment(@Field("id") int id, @Field("slot_id") int slotId, @Field("clinic_id") int clinicId);

    /**
     * byPatient travels as an int form field, not a boolean.
     */
    @FormUrlEncoded
    @POST("cancelAppointment")
    Call<Result> cancelAppointment(@Field("id") int id, @Field("canceled_reason") String reason, @Field("is_canceled_by_patient") int byPatient);

    /**
     * appointmentDate is sent as a string exactly as given; no date format is applied here.
     */
    @FormUrlEncoded
    @POST("appointments/add")
    Call<Result> bookAppointment(@Field("slot_id") int slotId, @Field("appointment_date") String appointmentDate,
                                 @Field("clinic_id") int clinicId, @Field("users_id") int userId,
                                 @Field("patient_id") int patientId);

    @FormUrlEncoded
    @POST("patientAppointments")
    Call<MyAppointment> getMyAppointments(@Field("users_id") int usersId, @Field("patient_id") int patientId);

    /**
     * Returns the slots for one date at one clinic, parsed into Slot.
     */
    @FormUrlEncoded
    @POST("slots")
    Call<Slot> getSlots(@Field("appointment_date") String date, @Field("clinic_id") int clinicId);

    @FormUrlEncoded
    @POST("appointments")
    Call<Appointment> getAppointments(@Field("appointment_date") String date);

    //for doctor
    @FormUrlEncoded
    @POST("doctor/searchPatient")
    Call<SearchPatient> searchPatient(@Field("search_text") String searchText);

    /**
     * The whole NewPatientData object is sent as JSON.
     */
    @POST("addPatient")
    Call<Result> addPatient(@Body NewPatientData data);

    /**
     * Sends a DoctorProfile as JSON; editStaffProfile below sends the same type to the staff
     * endpoint.
     */
    @POST("doctor/editProfile")
    Call<JsonObject> editDocProfile(@Body DoctorProfile data);
    @POST("doctor/addVacation")
    Call<Result> addVacation(@Body Vacation.Data data);
    @GET("doctor/getVacation")
    Call<Vacation> getVacation();
    /**
     * The request body type is the nested NewStaff class from the staff fragment.
     */
    @POST("doctor/addStaff")
    Call<Result> addStaff(@Body MyStaffFragment.NewStaff newStaff);
    @GET("doctor/staffInfo")
    Call<StaffProfile> getStaffInfo();
    /**
     * An HTTP DELETE with the user id as the last path segment.
     */
    @DELETE("staff/{users_id}")
    Call<Result> removeStaff(@Path("users_id") int usersId);
    /**
     * A PUT that sends the clinic id in the path and the new ClinicAddress as the JSON body.
     */
    @PUT("updateClinicById/{id}")
    Call<Result> updateClinic(@Path("id") int clinicId, @Body ClinicAddress data);
    @POST("addClinic")
    Call<Result> addClinic(@Body ClinicAddress data);
    /**
     * force is sent as a second path segment, so clinic 3 with force 1 becomes deleteClinic/3/1.
     */
    @DELETE("deleteClinic/{id}/{force}")
    Call<Result> deleteClinic(@Path("id") int clinicId,@Path("force") int force);
    @POST("staff/editProfile")
    Call<JsonObject> editStaffProfile(@Body DoctorProfile data);
    @GET("doctor/profile")
    Call<JsonObject> getDoctorProfile();
    /**
     * The vacation id is appended to the path and sent with DELETE.
     */
    @DELETE("doctor/getVacation/{id}")
    Call<Result> deleteVacation(@Path("id") int id);
    @FormUrlEncoded
    @POST("patient/getReports")
    Call<ImageReport> getImageReports(@Field("patient_id") int patientId);

    @GET("users/{users_id}/patients")
    Call<Member> getMembers(@Path("users_id") int usersId);

    /**
     * Sends the user id and the new number with its country code to the changeMobile endpoint.
     */
    @FormUrlEncoded
    @POST("changeMobile")
    Call<Result> generateOTP(@Field("users_id") int usersId, @Field("mobile_number") String mobileNumber, @Field("country_code") String countryCode);

    @FormUrlEncoded
    @POST("changeMobile/resendOTP")
    Call<Result> regenerateOTP(@Field("users_id") int usersId, @Field("mobile_number") String mobileNumber, @Field("country_code") String countryCode);

    /**
     * Sends only the user id and the code to the mobile-change verify endpoint.
     */
    @FormUrlEncoded
    @POST("changeMobile/verify")
    Call<Result> verify(@Field("users_id") int usersId, @Field("otp") String otp);
    /**
     * The int parts have no RequestBody, so the Gson converter encodes them as JSON. The two
     * RequestBody parts are sent as given. count is a separate value that is not taken from the
     * size of the image list, whose parts are each added as they are.
     */
    @Multipart
    @POST("patient/addReports")
    Call<Result> uploadReport(@Part("role_id") int roleId,
                              @Part("patient_id") int patientId,
                              @Part("description") RequestBody description,
                              @Part("report_type") RequestBody report_type,
                              @Part("count") int totalFileUpload,
                              @Part List<MultipartBody.Part> image);
    /**
     * Patient and doctor uploads post to the same profilePic endpoint with identical parts.
     */
    @Multipart
    @POST("profilePic")
    Call<JsonObject> uploadPatImage(@Part("users_id") int usersId, @Part MultipartBody.Part image);

    @Multipart
    @POST("profilePic")
    Call<JsonObject> uploadDocImage(@Part("users_id") int usersId, @Part MultipartBody.Part image);

    @GET("schedules")
    Call<MySchedule> getSchedules();

    @POST("schedules/add")
    Call<Result> addNewSchedule(@Body DocSchedule schedule);
    /**
     * The schedule id goes in the path and the edited DocSchedule as the JSON body.
     */
    @PUT("schedules/{schedule_id}")
    Call<Result> editSchedule(@Path("schedule_id") int scheduleId,@Body DocSchedule schedule);
    /**
     * This uses the same path-encoded force flag as deleteClinic.
     */
    @DELETE("schedules/{schedule_id}/{force}")
    Call<Result> deleteSchedule(@Path("schedule_id") int scheduleId,@Path("force") int force);

    @GET("doctor/patientInfo")
    Call<MyPatients> getPatientInfo();
    /**
     * Posts a date and an open time as form fields.
     */
    @FormUrlEncoded
    @POST("customSlot")
    Call<Result> getCustomSlot(@Field("appointment_date") String date,@Field("open_time") String openTime);

    @FormUrlEncoded
    @POST("appointments/log")
    Call<ConsulLog> consultLog(@Field("patient_id") int patientId);

    @GET("doctor/channel")
    Call<JsonObject> getDocChannels();

    /**
     * Sends the version name and device type as form fields; the reply is parsed into UpdateApp.
     */
    @FormUrlEncoded
    @POST("app/check-update")
    Call<UpdateApp> checkAppUpdate(@Field("version_name") String versionName, @Field("device_type") String deviceType);

    @GET("conflictAppointment")
    Call<Appointment> getConflictAppointments();

    @FormUrlEncoded
    @POST("appointments/done")
    Call<Result> appointmentDone(@Field("id") int id);

    /**
     * Returns one appointment by id as raw JSON.
     */
    @GET("appointments/{id}")
    Call<JsonObject> getAppointmentStatus(@Path("id") int id);
}
