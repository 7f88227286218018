/*
 * Holds the relative script names of the server endpoints as public static strings shared across
 * the app. The fields are not final, so any class can reassign them at run time, and every later
 * reader then sees the new value.
 */
package com.pridevio.aakaaraa.common;

public class ServerEndpoints {
    public static String plogin = "parent-login.php";
    public static String compose_notif = "compose-notifications-parent.php";
    public static String sent_notif = "get-parent-sent-notifications.php";
    public static String inbox_notif = "get-parent-notifications.php";
    public static String cp = "parent-change-pwd.php";
    public static String slider_img = "get-school-details.php";
    /**
     * Only this entry ends in a question mark, so a caller can append query parameters to it
     * directly without adding a separator.
     */
    public static String get_hw = "homework.php?";
    public static String vtrack = "track-trip.php";
    public static String update_notification_status = "update-notification-status.php";
    public static String get_studnt_info = "get-student-info.php";
    public static String get_teachers_info = "get-teachers.php";
    public static String get_timetable = "get-timetable.php";
    public static String plogout = "parent-logout.php";
    public static String menu = "get-uploads.php";
    public static String get_exam_ttable = "get-exam-timetable.php";
    public static String get_examresults = "get-exam-results.php";
    public static String get_absents = "get-parent-absents.php";
    public static String getstudent = "getstudent.php";
    public static String get_schools = "get-schools.php";
    public static String payment_response_service = "payment-response-service.php";

}
