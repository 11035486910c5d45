// Stand-in for the clinic app's REST API server: its in-memory data (users, OTPs, practices) and the slot/conflict rules.
package standin.rest;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class Store {
    static final String API_VERSION = "v1";
    static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final DateTimeFormatter FULL = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
    /** Seeded users' mobile numbers (country code 91). */
    static final String DOCTOR_MOBILE = "9876543210", ASSISTANT_MOBILE = "9876543211", PATIENT_MOBILE = "9876543212";

    static class User {
        int id, role, doctorId, selfPatient;
        String mobile, countryCode, token, newMobile;
        JsonObject profile; // roles 1 and 2 (DoctorProfile keys); role 3 keeps its data in the self patient
    }

    static class Appt {
        int id, clinicId, patientId, bookedBy;
        LocalDate date;
        LocalTime start, end;
        boolean done, canceled, canceledByPatient, paid, conflict;
        String reason;

        boolean active() { return !canceled && !done; }
    }

    static class Report {
        int id, patientId;
        boolean byPatient;
        String description, size, createdAt, url;
        int pages;
    }

    /** Everything one doctor keeps: clinics, schedules, vacations, staff, patients, appointments, reports. */
    static class Practice {
        int doctorId;
        final List<JsonObject> clinics = new ArrayList<>(), schedules = new ArrayList<>(), vacations = new ArrayList<>();
        final Set<Integer> patients = new LinkedHashSet<>();
        final List<Appt> appts = new ArrayList<>();
        final List<Report> reports = new ArrayList<>();
    }

    final String baseUrl;
    final Map<String, String> otps = new ConcurrentHashMap<>(), countryCodes = new ConcurrentHashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, JsonObject> patients = new LinkedHashMap<>();
    final Map<Integer, Practice> practices = new LinkedHashMap<>();
    final Map<Integer, List<JsonObject>> notifications = new LinkedHashMap<>();
    final Map<String, RestServer.Raw> files = new ConcurrentHashMap<>();
    String latestVersion;
    boolean updateMandatory;
    /** The features the config turns on: appointments, reports, video consults. */
    boolean fAppointment, fReport, fVideoConsult;
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;

    Store(String baseUrl) {
        this.baseUrl = baseUrl;
        seed();
    }

    /** Back to the seed data: the seeded users get new tokens, and everything else is gone. */
    synchronized void seed() {
        otps.clear();
        countryCodes.clear();
        users.clear();
        patients.clear();
        practices.clear();
        notifications.clear();
        files.clear();
        nextId = 1;
        latestVersion = System.getProperty("pellenix.latest_version", "v1.7");
        updateMandatory = Boolean.getBoolean("pellenix.update_mandatory");
        fAppointment = fReport = fVideoConsult = true;
        User doctor = newUser(1, DOCTOR_MOBILE, "91", "Jane", "Doe");
        JsonObject p = doctor.profile;
        p.addProperty("email", "jane.doe@clinic.example");
        p.addProperty("gender", "female");
        p.addProperty("dob", "14-02-1980");
        p.addProperty("medical_registration_number", "MH-2005-04417");
        p.addProperty("website", baseUrl.substring("http://".length())); // shown and opened with "http://" put before it
        p.addProperty("professional_experience", "18 years in family medicine");
        p.addProperty("services_treatments", "General consultation, diabetes care, vaccination");
        p.addProperty("education", "MBBS, MD (General Medicine)");
        p.addProperty("about_me", "Family physician.");
        Practice practice = new Practice();
        practice.doctorId = doctor.id;
        practices.put(doctor.id, practice);
        JsonObject clinic = new JsonObject();
        clinic.addProperty("id", nextId++);
        clinic.addProperty("name", "City Care Clinic");
        clinic.addProperty("street", "12 MG Road");
        clinic.addProperty("city", "Pune");
        clinic.addProperty("state", "Maharashtra");
        clinic.addProperty("country", "India");
        clinic.addProperty("pin_code", "411001");
        clinic.addProperty("phone", "0201234567");
        practice.clinics.add(clinic);
        practice.schedules.add(schedule(clinic.get("id").getAsInt(), "10:00", "13:00", 15,
                "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"));
        practice.schedules.add(schedule(-1, "18:00", "20:00", 15, "Monday", "Wednesday", "Friday"));
        User assistant = newUser(2, ASSISTANT_MOBILE, "91", "Asha", "Patel");
        assistant.doctorId = doctor.id;
        User patient = newUser(3, PATIENT_MOBILE, "91", "Ravi", "Kumar");
        practice.patients.add(patient.selfPatient);
        notify(patient.id, "Welcome", "Book visits and video consults with Dr. Jane Doe here.");
    }

    JsonObject schedule(int clinicId, String open, String close, int minutes, String... days) {
        JsonObject s = new JsonObject();
        s.addProperty("schedule_id", nextId++);
        s.addProperty("clinic_id", clinicId);
        s.addProperty("open_time", open);
        s.addProperty("close_time", close);
        s.addProperty("time_duration", minutes);
        JsonArray repeat = new JsonArray();
        String[] week = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
        for (int i = 0; i < week.length; i++) {
            JsonObject day = new JsonObject();
            day.addProperty("id", 10 + i);
            day.addProperty("day", week[i]);
            boolean on = java.util.Arrays.asList(days).contains(week[i]);
            day.addProperty("isChecked", on);
            JsonArray weeks = new JsonArray();
            if (on) for (int w = 1; w <= 4; w++) weeks.add(String.valueOf(w));
            day.add("repeat_days", weeks);
            repeat.add(day);
        }
        s.add("repeat", repeat);
        s.add("repeat_month", new JsonArray());
        return s;
    }

    int newId() { return nextId++; }

    // ---- users, tokens, OTPs

    User newUser(int role, String mobile, String countryCode, String first, String last) {
        User u = new User();
        u.id = nextId++;
        u.role = role;
        u.mobile = mobile;
        u.countryCode = countryCode;
        u.token = UUID.randomUUID().toString().replace("-", "");
        if (role == 3) {
            JsonObject self = ownerless(mobile);
            if (self == null) self = newPatient(u.id, first, last, mobile, countryCode);
            self.addProperty("users_id", u.id);
            u.selfPatient = self.get("patient_id").getAsInt();
        } else {
            u.profile = new JsonObject();
            u.profile.addProperty("first_name", first);
            u.profile.addProperty("last_name", last);
            u.profile.addProperty("name", (first + " " + last).trim());
            u.profile.addProperty("mobile_number", mobile);
            u.profile.addProperty("country_code", countryCode);
            u.profile.addProperty("profile_pic", "");
        }
        users.put(u.id, u);
        return u;
    }

    /** A patient record a doctor made for this mobile, that no user owns yet. */
    private JsonObject ownerless(String mobile) {
        for (JsonObject p : patients.values())
            if (p.get("users_id").getAsInt() == 0 && mobile.equals(p.get("mobile_number").getAsString())) return p;
        return null;
    }

    JsonObject newPatient(int owner, String first, String last, String mobile, String countryCode) {
        JsonObject p = new JsonObject();
        p.addProperty("patient_id", nextId++);
        p.addProperty("users_id", owner);
        p.addProperty("first_name", first);
        p.addProperty("last_name", last);
        p.addProperty("name", (first + " " + last).trim());
        p.addProperty("mobile_number", mobile);
        p.addProperty("country_code", countryCode);
        p.addProperty("profile_pic", "");
        p.addProperty("gender", "");
        patients.put(p.get("patient_id").getAsInt(), p);
        return p;
    }

    User byToken(String token) {
        if (token == null) return null;
        for (User u : users.values()) if (token.equals(u.token)) return u;
        return null;
    }

    User byMobile(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    /** Makes a new random 6-digit OTP for the number and "sends" it: to the log. */
    void sendOtp(String mobile) {
        String otp = String.format("%06d", random.nextInt(1000000));
        otps.put(mobile, otp);
        RestServer.log("OTP for " + mobile + ": " + otp);
    }

    boolean checkOtp(String mobile, String otp) {
        if (mobile == null || otp == null || !otp.equals(otps.get(mobile))) return false;
        otps.remove(mobile);
        return true;
    }

    /** The profile the app keeps: DoctorProfile for roles 1/2, PatientProfile (self patient) for role 3. */
    JsonObject profileOf(User u) {
        JsonObject p = (u.role == 3 ? patients.get(u.selfPatient) : u.profile).deepCopy();
        p.addProperty("users_id", u.id);
        p.addProperty("role_id", u.role);
        p.addProperty("api_token", u.token);
        p.addProperty("mobile_number", u.mobile);
        p.addProperty("country_code", u.countryCode);
        return p;
    }

    String nameOf(User u) {
        return (u.role == 3 ? patients.get(u.selfPatient) : u.profile).get("name").getAsString();
    }

    /** Copies the edited keys into a stored record; ids, tokens, the mobile number and roles stay. */
    static JsonObject merge(JsonObject into, JsonObject edit) {
        for (Map.Entry<String, JsonElement> e : edit.entrySet())
            if (!e.getKey().matches("users_id|patient_id|role_id|api_token|mobile_number|country_code|id")) into.add(e.getKey(), e.getValue());
        return into;
    }

    /** A person's display name is their first and last name. */
    static void rename(JsonObject person) {
        person.addProperty("name", (str(person, "first_name") + " " + str(person, "last_name")).trim());
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    Practice practiceOf(User u) {
        if (u.role == 1) return practices.get(u.id);
        if (u.role == 2) return practices.get(u.doctorId);
        return practices.values().iterator().next(); // a patient sees the app's doctor
    }

    void notify(int usersId, String title, String message) {
        if (usersId == 0) return;
        JsonObject n = new JsonObject();
        n.addProperty("id", nextId++);
        n.addProperty("title", title);
        n.addProperty("message", message);
        n.addProperty("created_at", LocalDateTime.now().format(FULL));
        notifications.computeIfAbsent(usersId, k -> new ArrayList<>()).add(0, n);
    }

    String putFile(String name, String type, byte[] bytes) {
        files.put(name, new RestServer.Raw(type, bytes));
        return baseUrl + "/files/" + name;
    }

    // ---- schedules, slots, vacations, conflicts

    static int slotId(LocalDate date, LocalTime time) {
        return (int) date.toEpochDay() * 1440 + time.getHour() * 60 + time.getMinute();
    }

    static LocalDate slotDate(int slotId) { return LocalDate.ofEpochDay(slotId / 1440); }

    static LocalTime slotTime(int slotId) { return LocalTime.of(slotId % 1440 / 60, slotId % 60); }

    /** Whether a schedule runs on a date: its month, its weekday, and that weekday's week of the month. */
    static boolean covers(JsonObject schedule, LocalDate date) {
        JsonArray months = schedule.getAsJsonArray("repeat_month");
        if (months != null && months.size() > 0 && !months.contains(new com.google.gson.JsonPrimitive(date.getMonthValue())))
            return false;
        String weekday = date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
        int week = (date.getDayOfMonth() - 1) / 7 + 1;
        for (JsonElement e : schedule.getAsJsonArray("repeat")) {
            JsonObject day = e.getAsJsonObject();
            if (!day.get("isChecked").getAsBoolean() || !weekday.equalsIgnoreCase(str(day, "day"))) continue;
            JsonArray weeks = day.getAsJsonArray("repeat_days");
            // a fifth weekday in a month belongs to a schedule that runs every week
            if (weeks.contains(new com.google.gson.JsonPrimitive(String.valueOf(week))) || (week == 5 && weeks.size() >= 4))
                return true;
        }
        return false;
    }

    static List<LocalTime> times(JsonObject schedule) {
        List<LocalTime> times = new ArrayList<>();
        LocalTime t = LocalTime.parse(str(schedule, "open_time")), close = LocalTime.parse(str(schedule, "close_time"));
        int step = schedule.get("time_duration").getAsInt();
        while (step > 0 && !t.plusMinutes(step).isAfter(close) && !t.plusMinutes(step).isBefore(t)) {
            times.add(t);
            t = t.plusMinutes(step);
        }
        return times;
    }

    static boolean onVacation(List<JsonObject> vacations, LocalDate date) {
        for (JsonObject v : vacations)
            if (!date.isBefore(LocalDate.parse(str(v, "start_date"), DMY)) && !date.isAfter(LocalDate.parse(str(v, "end_date"), DMY)))
                return true;
        return false;
    }

    /** The slot start times of a clinic (-1 = online) on a date, with their minutes per patient. */
    static Map<LocalTime, Integer> slots(List<JsonObject> schedules, List<JsonObject> vacations, int clinicId, LocalDate date) {
        Map<LocalTime, Integer> slots = new java.util.TreeMap<>();
        if (onVacation(vacations, date)) return slots;
        for (JsonObject s : schedules)
            if (s.get("clinic_id").getAsInt() == clinicId && covers(s, date))
                for (LocalTime t : times(s)) slots.put(t, s.get("time_duration").getAsInt());
        return slots;
    }

    static boolean hasSlot(Appt a, List<JsonObject> schedules, List<JsonObject> vacations) {
        return slots(schedules, vacations, a.clinicId, a.date).containsKey(a.start);
    }

    /**
     * Upcoming appointments that have a slot now and would lose it under the given schedules and
     * vacations. With apply they are marked as conflicts.
     */
    static int strand(Practice p, List<JsonObject> schedules, List<JsonObject> vacations, boolean apply) {
        int count = 0;
        for (Appt a : p.appts) {
            if (!a.active() || a.conflict || a.date.isBefore(LocalDate.now())) continue;
            if (hasSlot(a, p.schedules, p.vacations) && !hasSlot(a, schedules, vacations)) {
                count++;
                if (apply) a.conflict = true;
            }
        }
        return count;
    }

    static Appt bookedAt(Practice p, LocalDate date, LocalTime time, int except) {
        for (Appt a : p.appts)
            if (!a.canceled && a.id != except && a.date.equals(date) && a.start.equals(time)) return a;
        return null;
    }

    static JsonObject clinic(Practice p, int clinicId) {
        for (JsonObject c : p.clinics) if (c.get("id").getAsInt() == clinicId) return c;
        return null;
    }

    static String clinicName(Practice p, int clinicId) {
        JsonObject c = clinic(p, clinicId);
        return c == null ? "online" : str(c, "name");
    }

    // ---- JSON shapes of an appointment

    /** doctor.model.Appointment.AppointmentData: dates dd-MM-yyyy, the booker and, if another, the patient. */
    JsonObject forDoctor(Practice p, Appt a) {
        JsonObject o = new JsonObject();
        JsonObject patient = patients.get(a.patientId);
        User booker = users.get(a.bookedBy);
        boolean other = booker == null || booker.selfPatient != a.patientId;
        o.addProperty("id", a.id);
        o.addProperty("patient_id", a.patientId);
        o.addProperty("clinic_id", a.clinicId);
        o.addProperty("clinic_name", clinicName(p, a.clinicId));
        o.addProperty("appointment_date", a.date.format(DMY));
        o.addProperty("start_time", a.start.format(HM));
        o.addProperty("end_time", a.end.format(HM));
        o.addProperty("done", a.done);
        o.addProperty("other", other);
        o.addProperty("name", booker == null ? str(patient, "name") : nameOf(booker));
        o.addProperty("mobile_number", booker == null ? str(patient, "mobile_number") : booker.mobile);
        o.addProperty("other_name", str(patient, "name"));
        o.addProperty("other_mobile", str(patient, "mobile_number"));
        return o;
    }

    /** patient.model.MyAppointment.MyAppointmentData: dates yyyy-MM-dd, with the clinic's address. */
    JsonObject forPatient(Practice p, Appt a) {
        JsonObject o = new JsonObject();
        JsonObject patient = patients.get(a.patientId);
        User booker = users.get(a.bookedBy);
        o.addProperty("id", a.id);
        o.addProperty("patient_id", a.patientId);
        o.addProperty("clinic_id", a.clinicId);
        o.addProperty("clinic_name", clinicName(p, a.clinicId));
        o.addProperty("appointment_date", a.date.format(YMD));
        o.addProperty("start_time", a.start.format(HM));
        o.addProperty("end_time", a.end.format(HM));
        o.addProperty("paid", a.paid);
        o.addProperty("canceled", a.canceled);
        o.addProperty("canceled_reason", a.reason);
        o.addProperty("status", a.done);
        o.addProperty("other", booker == null || booker.selfPatient != a.patientId);
        o.addProperty("other_name", str(patient, "name"));
        o.addProperty("name", booker == null ? "" : nameOf(booker));
        JsonObject c = clinic(p, a.clinicId);
        if (c != null) {
            JsonObject address = new JsonObject();
            address.addProperty("clinic_name", str(c, "name"));
            address.addProperty("address", str(c, "street"));
            address.addProperty("city", str(c, "city"));
            address.addProperty("state", str(c, "state"));
            address.addProperty("country", str(c, "country"));
            address.addProperty("pincode", str(c, "pin_code"));
            address.addProperty("contact_number", str(c, "phone"));
            o.add("address", address);
        }
        return o;
    }

    // ---- reports

    /** A report's download: an uploaded PDF as it is, or its JPEG images as the pages of one PDF. */
    static byte[] pdf(List<RestServer.Part> parts) {
        if (parts.size() == 1 && parts.get(0).fileName.toLowerCase(Locale.ROOT).endsWith(".pdf")) return parts.get(0).bytes;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        List<RestServer.Part> images = new ArrayList<>();
        for (RestServer.Part part : parts) if (jpegSize(part.bytes) != null) images.add(part);
        write(out, "%PDF-1.4\n");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < images.size(); i++) kids.append(3 + 3 * i).append(" 0 R ");
        offsets.add(out.size());
        write(out, "1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n");
        offsets.add(out.size());
        write(out, "2 0 obj<</Type/Pages/Kids[" + kids + "]/Count " + images.size() + ">>endobj\n");
        for (int i = 0; i < images.size(); i++) {
            int[] size = jpegSize(images.get(i).bytes);
            int page = 3 + 3 * i;
            String draw = "q " + size[0] + " 0 0 " + size[1] + " 0 0 cm /Im Do Q";
            offsets.add(out.size());
            write(out, page + " 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 " + size[0] + " " + size[1] + "]/Resources<</XObject<</Im "
                    + (page + 2) + " 0 R>>>>/Contents " + (page + 1) + " 0 R>>endobj\n");
            offsets.add(out.size());
            write(out, (page + 1) + " 0 obj<</Length " + draw.length() + ">>stream\n" + draw + "\nendstream endobj\n");
            offsets.add(out.size());
            write(out, (page + 2) + " 0 obj<</Type/XObject/Subtype/Image/Width " + size[0] + "/Height " + size[1]
                    + "/ColorSpace/DeviceRGB/BitsPerComponent 8/Filter/DCTDecode/Length " + images.get(i).bytes.length + ">>stream\n");
            out.write(images.get(i).bytes, 0, images.get(i).bytes.length);
            write(out, "\nendstream endobj\n");
        }
        int xref = out.size();
        StringBuilder table = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) table.append(String.format("%010d 00000 n \n", offset));
        write(out, table + "trailer<</Size " + (offsets.size() + 1) + "/Root 1 0 R>>\nstartxref\n" + xref + "\n%%EOF\n");
        return out.toByteArray();
    }

    /** Width and height from a JPEG's start-of-frame marker, or null if it is not a JPEG. */
    static int[] jpegSize(byte[] b) {
        if (b.length < 4 || (b[0] & 0xff) != 0xff || (b[1] & 0xff) != 0xd8) return null;
        for (int i = 2; i + 9 < b.length; ) {
            int marker = b[i + 1] & 0xff, length = (b[i + 2] & 0xff) << 8 | (b[i + 3] & 0xff);
            if (marker >= 0xc0 && marker <= 0xcf && marker != 0xc4 && marker != 0xc8 && marker != 0xcc)
                return new int[]{(b[i + 7] & 0xff) << 8 | (b[i + 8] & 0xff), (b[i + 5] & 0xff) << 8 | (b[i + 6] & 0xff)};
            i += 2 + length;
        }
        return null;
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
    }

    static String readableSize(long bytes) {
        return bytes < 1024 ? bytes + " B" : bytes < 1024 * 1024 ? String.format(Locale.ROOT, "%.1f KB", bytes / 1024.0)
                : String.format(Locale.ROOT, "%.1f MB", bytes / (1024.0 * 1024));
    }

    /** Channels a patient listens on for the doctor's call answers: one per own patient record. */
    List<String> patientChannels(int usersId) {
        List<String> channels = new ArrayList<>();
        for (JsonObject p : patients.values())
            if (p.get("users_id").getAsInt() == usersId) channels.add("agora_patient_" + p.get("patient_id").getAsInt());
        return channels;
    }

    Set<Integer> ownPatients(int usersId) {
        Set<Integer> ids = new TreeSet<>();
        for (JsonObject p : patients.values()) if (p.get("users_id").getAsInt() == usersId) ids.add(p.get("patient_id").getAsInt());
        return ids;
    }
}
