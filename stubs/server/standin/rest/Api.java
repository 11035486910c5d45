// Stand-in for the clinic app's REST API server: every endpoint of webUtils/AsClient, plus the payment page and file downloads.
package standin.rest;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.rest.RestServer.Fail;
import standin.rest.RestServer.Part;
import standin.rest.RestServer.Raw;
import standin.rest.Store.Appt;
import standin.rest.Store.Practice;
import standin.rest.Store.Report;
import standin.rest.Store.User;

import static standin.rest.RestServer.message;
import static standin.rest.Store.str;

class Api {
    private final RestServer server;
    private final Store store;

    private Api(RestServer server, Store store) {
        this.server = server;
        this.store = store;
    }

    static void register(RestServer server, Store store) {
        new Api(server, store).routes();
    }

    private void api(String verb, String path, boolean auth, RestServer.Handler handler) {
        server.on(verb, "/api/" + Store.API_VERSION + "/" + path, auth, handler);
    }

    private static JsonObject ok(String message) { return message(1, message); }

    private static JsonObject list(String key, Object items) {
        JsonObject o = ok("");
        o.add(key, RestServer.GSON.toJsonTree(items));
        return o;
    }

    private static JsonObject data(JsonElement data) {
        JsonObject o = ok("");
        o.add("data", data);
        return o;
    }

    private JsonObject body(RestServer.Req r) {
        if (r.json == null) throw new Fail(400, "JSON body expected");
        return r.json;
    }

    private Appt appt(Practice p, int id) {
        for (Appt a : p.appts) if (a.id == id) return a;
        throw new Fail(404, "Appointment not found");
    }

    private void routes() {
        // ---- start and login
        api("GET", "config", false, r -> {
            JsonObject c = new JsonObject();
            c.addProperty("base_url", store.baseUrl);
            c.addProperty("payment_url", store.baseUrl + "/pay");
            c.addProperty("pubnub_publish_key", System.getProperty("pellenix.pubnub_publish_key", "pub-c-standin"));
            c.addProperty("pubnub_subscribe_key", System.getProperty("pellenix.pubnub_subscribe_key", "sub-c-standin"));
            c.addProperty("agora_key", "");
            c.addProperty("f_appointment", store.fAppointment);
            c.addProperty("f_patient_report", store.fReport);
            c.addProperty("f_video_consult", store.fVideoConsult);
            return data(c);
        });
        RestServer.Handler otp = r -> {
            String mobile = r.field("mobile_number");
            if (mobile == null || mobile.trim().length() < 5) return message(0, "Invalid mobile number");
            store.sendOtp(mobile.trim());
            store.countryCodes.put(mobile.trim(), String.valueOf(r.field("country_code")));
            return ok("OTP sent to +" + r.field("country_code") + " " + mobile.trim());
        };
        api("POST", "login", false, otp);
        api("POST", "resendOtp", false, otp);
        api("POST", "verify", false, r -> {
            String mobile = r.field("mobile_number");
            if (!store.checkOtp(mobile, r.field("otp"))) return message(0, "Invalid OTP");
            User u = store.byMobile(mobile);
            if (u == null) {
                u = store.newUser(3, mobile, store.countryCodes.getOrDefault(mobile, "91"), "", "");
                store.practiceOf(u).patients.add(u.selfPatient);
            }
            JsonObject reply = ok("OTP verified");
            reply.addProperty("role_id", u.role);
            reply.add("data", store.profileOf(u));
            return reply;
        });
        api("POST", "app/check-update", false, r -> {
            boolean latest = store.latestVersion.equals(r.field("version_name"));
            JsonObject reply = latest ? message(0, "You have the latest version")
                    : ok("Version " + store.latestVersion + " is available.");
            reply.addProperty("mandatory", !latest && store.updateMandatory);
            return reply;
        });
        // the licence server refuses every code
        api("GET", "app/check-trial/([^/]+)", false, r -> message(0, "Invalid validity code"));

        // ---- profiles and mobile change
        api("POST", "doctor/editProfile", true, r -> {
            Store.rename(Store.merge(r.need(1).profile, body(r)));
            return ok("Profile saved");
        });
        api("POST", "staff/editProfile", true, r -> {
            Store.rename(Store.merge(r.need(2).profile, body(r)));
            return ok("Profile saved");
        });
        api("POST", "patient/editProfile", true, r -> {
            Store.rename(Store.merge(store.patients.get(r.need(3).selfPatient), body(r)));
            return ok("Profile saved");
        });
        api("GET", "doctor/profile", true, r -> {
            JsonObject profile = store.profileOf(store.users.get(store.practiceOf(r.user).doctorId));
            profile.remove("api_token");
            return data(profile);
        });
        api("POST", "profilePic", true, r -> {
            Part pic = r.files.get("profile_pic");
            if (pic == null || r.intField("users_id") != r.user.id) return message(0, "No picture for this user");
            String url = store.putFile("profile-" + r.user.id + "-" + store.newId() + ".jpg", pic.type, pic.bytes);
            (r.user.role == 3 ? store.patients.get(r.user.selfPatient) : r.user.profile).addProperty("profile_pic", url);
            JsonObject reply = ok("Profile picture saved");
            reply.addProperty("profile_pic", url);
            return reply;
        });
        RestServer.Handler changeMobile = r -> {
            String mobile = r.field("mobile_number");
            if (r.intField("users_id") != r.user.id) throw new Fail(403, "Not your account");
            if (mobile == null || mobile.length() < 5) return message(0, "Invalid mobile number");
            if (store.byMobile(mobile) != null) return message(0, "This mobile number is already registered");
            r.user.newMobile = mobile;
            store.sendOtp(mobile);
            return ok("OTP sent to +" + r.field("country_code") + " " + mobile);
        };
        api("POST", "changeMobile", true, changeMobile);
        api("POST", "changeMobile/resendOTP", true, changeMobile);
        api("POST", "changeMobile/verify", true, r -> {
            User u = r.user;
            if (r.intField("users_id") != u.id) throw new Fail(403, "Not your account");
            if (u.newMobile == null || !store.checkOtp(u.newMobile, r.field("otp"))) return message(0, "Invalid OTP");
            u.mobile = u.newMobile;
            u.newMobile = null;
            (u.role == 3 ? store.patients.get(u.selfPatient) : u.profile).addProperty("mobile_number", u.mobile);
            return ok("Mobile number updated");
        });

        // ---- push channels and notifications
        api("GET", "doctor/channel", true, r -> {
            JsonArray channels = new JsonArray();
            for (int patientId : store.practiceOf(r.need(1, 2)).patients) channels.add("agora_patient_" + patientId);
            JsonObject data = new JsonObject();
            data.add("channels", channels);
            return data(data);
        });
        api("GET", "patient/channel/(\\d+)", true, r -> {
            if (r.intArg(1) != r.need(3).id) throw new Fail(403, "Not your account");
            JsonObject data = new JsonObject();
            data.add("channels", RestServer.GSON.toJsonTree(store.patientChannels(r.user.id)));
            return data(data);
        });
        api("GET", "(\\d+)/notification", true, r -> {
            if (r.intArg(1) != r.user.id) throw new Fail(403, "Not your account");
            return list("data", store.notifications.getOrDefault(r.user.id, new ArrayList<>()));
        });

        // ---- clinics
        api("GET", "getAllClinics", true, r -> list("clinics", store.practiceOf(r.user).clinics));
        api("POST", "addClinic", true, r -> {
            JsonObject clinic = Store.merge(new JsonObject(), body(r));
            clinic.addProperty("id", store.newId());
            store.practiceOf(r.need(1)).clinics.add(clinic);
            return ok("Clinic added");
        });
        api("PUT", "updateClinicById/(\\d+)", true, r -> {
            JsonObject clinic = Store.clinic(store.practiceOf(r.need(1)), r.intArg(1));
            if (clinic == null) throw new Fail(404, "Clinic not found");
            Store.merge(clinic, body(r));
            return ok("Clinic updated");
        });
        api("DELETE", "deleteClinic/(\\d+)/([01])", true, r -> {
            Practice p = store.practiceOf(r.need(1));
            int id = r.intArg(1);
            if (Store.clinic(p, id) == null) throw new Fail(404, "Clinic not found");
            List<JsonObject> schedules = new ArrayList<>();
            for (JsonObject s : p.schedules) if (s.get("clinic_id").getAsInt() != id) schedules.add(s);
            boolean apply = r.intArg(2) == 1;
            int total = Store.strand(p, schedules, p.vacations, apply);
            if (apply) {
                p.schedules.retainAll(schedules);
                p.clinics.remove(Store.clinic(p, id));
            }
            JsonObject reply = ok(apply ? "Clinic deleted" : total + " appointment(s) would conflict");
            reply.addProperty("total", total);
            return reply;
        });

        // ---- schedules
        api("GET", "schedules", true, r -> {
            Practice p = store.practiceOf(r.need(1, 2));
            Map<String, List<JsonObject>> byClinic = new LinkedHashMap<>();
            List<Integer> clinicIds = new ArrayList<>(); // in the order they were made; the app sorts them
            for (JsonObject c : p.clinics) clinicIds.add(c.get("id").getAsInt());
            clinicIds.add(-1);
            for (int clinicId : clinicIds) {
                List<JsonObject> group = new ArrayList<>();
                for (JsonObject s : p.schedules) {
                    if (s.get("clinic_id").getAsInt() != clinicId) continue;
                    JsonObject copy = s.deepCopy();
                    copy.addProperty("clinic_name", Store.clinicName(p, clinicId));
                    group.add(copy);
                }
                if (group.isEmpty()) { // an empty clinic still gets its header
                    JsonObject empty = new JsonObject();
                    empty.addProperty("clinic_id", clinicId);
                    empty.addProperty("clinic_name", Store.clinicName(p, clinicId));
                    empty.add("repeat", new JsonArray());
                    group.add(empty);
                }
                byClinic.put(Store.clinicName(p, clinicId), group);
            }
            return list("schedules", byClinic);
        });
        api("POST", "schedules/add", true, r -> {
            Practice p = store.practiceOf(r.need(1));
            JsonObject s = body(r).deepCopy();
            int clinicId = s.get("clinic_id").getAsInt();
            if (clinicId != -1 && Store.clinic(p, clinicId) == null) return message(0, "Clinic not found");
            Store.times(s);
            s.addProperty("schedule_id", store.newId());
            p.schedules.add(s);
            return ok("Schedule added");
        });
        api("PUT", "schedules/(\\d+)", true, r -> {
            Practice p = store.practiceOf(r.need(1));
            List<JsonObject> schedules = new ArrayList<>();
            JsonObject edited = body(r).deepCopy();
            edited.addProperty("schedule_id", r.intArg(1));
            boolean found = false;
            for (JsonObject s : p.schedules) {
                boolean same = s.get("schedule_id").getAsInt() == r.intArg(1);
                if (same) edited.add("clinic_id", s.get("clinic_id"));
                found |= same;
                schedules.add(same ? edited : s);
            }
            if (!found) throw new Fail(404, "Schedule not found");
            int total = Store.strand(p, schedules, p.vacations, true);
            p.schedules.clear();
            p.schedules.addAll(schedules);
            JsonObject reply = ok("Schedule updated");
            reply.addProperty("total", total);
            return reply;
        });
        api("DELETE", "schedules/(\\d+)/([01])", true, r -> {
            Practice p = store.practiceOf(r.need(1));
            List<JsonObject> schedules = new ArrayList<>();
            for (JsonObject s : p.schedules) if (s.get("schedule_id").getAsInt() != r.intArg(1)) schedules.add(s);
            if (schedules.size() == p.schedules.size()) throw new Fail(404, "Schedule not found");
            boolean apply = r.intArg(2) == 1;
            int total = Store.strand(p, schedules, p.vacations, apply);
            if (apply) p.schedules.retainAll(schedules);
            JsonObject reply = ok(apply ? "Schedule deleted" : total + " appointment(s) would conflict");
            reply.addProperty("total", total);
            return reply;
        });

        // ---- vacations
        api("GET", "doctor/getVacation", true, r -> list("data", store.practiceOf(r.need(1, 2)).vacations));
        api("POST", "doctor/addVacation", true, r -> {
            Practice p = store.practiceOf(r.need(1));
            JsonObject v = body(r).deepCopy();
            if (LocalDate.parse(str(v, "end_date"), Store.DMY).isBefore(LocalDate.parse(str(v, "start_date"), Store.DMY)))
                return message(0, "The end date is before the start date");
            v.addProperty("id", store.newId());
            List<JsonObject> vacations = new ArrayList<>(p.vacations);
            vacations.add(v);
            int total = Store.strand(p, p.schedules, vacations, true);
            p.vacations.add(v);
            JsonObject reply = ok(total == 0 ? "Vacation added" : "Vacation added; " + total + " appointment(s) conflict");
            reply.addProperty("total", total);
            return reply;
        });
        api("DELETE", "doctor/getVacation/(\\d+)", true, r -> {
            Iterator<JsonObject> it = store.practiceOf(r.need(1)).vacations.iterator();
            while (it.hasNext())
                if (it.next().get("id").getAsInt() == r.intArg(1)) {
                    it.remove();
                    return ok("Vacation deleted");
                }
            throw new Fail(404, "Vacation not found");
        });

        // ---- staff
        api("GET", "doctor/staffInfo", true, r -> {
            List<JsonObject> staff = new ArrayList<>();
            for (User u : store.users.values())
                if (u.role == 2 && u.doctorId == r.need(1).id) staff.add(store.profileOf(u));
            for (JsonObject s : staff) s.remove("api_token");
            return list("data", staff);
        });
        api("POST", "doctor/addStaff", true, r -> {
            User doctor = r.need(1);
            JsonObject b = body(r);
            String mobile = str(b, "mobile_number");
            if (mobile.length() < 5) return message(0, "Invalid mobile number");
            if (store.byMobile(mobile) != null) return message(0, "This mobile number is already registered");
            User u = store.newUser(2, mobile, str(b, "country_code"), str(b, "first_name"), str(b, "last_name"));
            u.doctorId = doctor.id;
            return ok("Assistant added");
        });
        api("DELETE", "staff/(\\d+)", true, r -> {
            User u = store.users.get(r.intArg(1));
            if (u == null || u.role != 2 || u.doctorId != r.need(1).id) throw new Fail(404, "Assistant not found");
            store.users.remove(u.id);
            return ok("Assistant removed");
        });

        // ---- patients and members
        api("GET", "doctor/patientInfo", true, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (int id : store.practiceOf(r.need(1, 2)).patients) list.add(store.patients.get(id));
            return list("data", list);
        });
        api("POST", "doctor/searchPatient", true, r -> {
            String text = String.valueOf(r.field("search_text")).toLowerCase();
            List<JsonObject> found = new ArrayList<>();
            for (int id : store.practiceOf(r.need(1, 2)).patients) {
                JsonObject p = store.patients.get(id);
                if (str(p, "name").toLowerCase().contains(text) || str(p, "mobile_number").contains(text)) found.add(p);
            }
            return list("data", found);
        });
        api("GET", "users/(\\d+)/patients", true, r -> {
            if (r.intArg(1) != r.need(3).id) throw new Fail(403, "Not your account");
            List<JsonObject> members = new ArrayList<>();
            for (int id : store.ownPatients(r.user.id)) if (id != r.user.selfPatient) members.add(store.patients.get(id));
            return list("data", members);
        });
        api("POST", "addPatient", true, r -> {
            JsonObject b = body(r);
            String mobile = str(b, "mobile_number");
            Practice p = store.practiceOf(r.user);
            if (r.user.role != 3) { // a doctor or assistant registers a patient of the practice
                for (int id : p.patients)
                    if (mobile.equals(str(store.patients.get(id), "mobile_number"))) return message(0, "A patient with this mobile number exists");
                JsonObject patient = store.newPatient(0, str(b, "first_name"), str(b, "last_name"), mobile, str(b, "country_code"));
                p.patients.add(patient.get("patient_id").getAsInt());
                JsonObject reply = ok("Patient added");
                reply.addProperty("patient_id", patient.get("patient_id").getAsInt());
                return reply;
            }
            // a patient adds a family member; a number another account holds needs that number's OTP
            for (JsonObject other : store.patients.values())
                if (mobile.equals(str(other, "mobile_number")) && other.get("users_id").getAsInt() != r.user.id) {
                    store.sendOtp(mobile);
                    JsonObject reply = ok("OTP sent to " + mobile + " to confirm the member");
                    reply.addProperty("otp", 1);
                    reply.addProperty("patient_id", other.get("patient_id").getAsInt());
                    return reply;
                }
            JsonObject member = store.newPatient(r.user.id, str(b, "first_name"), str(b, "last_name"), mobile, str(b, "country_code"));
            p.patients.add(member.get("patient_id").getAsInt());
            JsonObject reply = ok("Member added");
            reply.addProperty("otp", 0);
            reply.addProperty("patient_id", member.get("patient_id").getAsInt());
            return reply;
        });
        api("POST", "shiftPatient", true, r -> {
            JsonObject patient = store.patients.get(r.intField("patient_id"));
            if (patient == null) throw new Fail(404, "Patient not found");
            if (r.intField("users_id") != r.need(3).id) throw new Fail(403, "Not your account");
            if (!store.checkOtp(str(patient, "mobile_number"), r.field("otp"))) return message(0, "Invalid OTP");
            for (User u : store.users.values())
                if (u.selfPatient == r.intField("patient_id")) return message(0, "This patient has an account of their own");
            patient.addProperty("users_id", r.user.id);
            patient.addProperty("first_name", r.field("first_name"));
            patient.addProperty("last_name", r.field("last_name"));
            patient.addProperty("name", r.field("first_name") + " " + r.field("last_name"));
            store.practiceOf(r.user).patients.add(r.intField("patient_id"));
            return ok("Member added");
        });

        // ---- slots and appointments
        api("POST", "slots", true, r -> {
            Practice p = store.practiceOf(r.user);
            LocalDate date = LocalDate.parse(r.field("appointment_date"), Store.YMD);
            int clinicId = r.intField("clinic_id");
            if (Store.onVacation(p.vacations, date)) return message(0, "The doctor is on vacation on this date");
            List<JsonObject> slots = new ArrayList<>();
            for (LocalTime t : Store.slots(p.schedules, p.vacations, clinicId, date).keySet()) {
                JsonObject s = new JsonObject();
                s.addProperty("id", Store.slotId(date, t));
                s.addProperty("start_time", t.format(Store.HM));
                s.addProperty("book", Store.bookedAt(p, date, t, 0) != null);
                slots.add(s);
            }
            if (slots.isEmpty()) return message(0, "No slots on this date");
            return list("data", slots);
        });
        api("POST", "customSlot", true, r -> {
            Practice p = store.practiceOf(r.need(1, 2));
            LocalDate date = LocalDate.parse(r.field("appointment_date"), Store.YMD);
            LocalTime t = LocalTime.parse(r.field("open_time"));
            if (Store.bookedAt(p, date, t, 0) != null) return message(0, "This time is already booked");
            JsonObject reply = ok("");
            reply.addProperty("slot_id", Store.slotId(date, t));
            return reply;
        });
        api("POST", "appointments/add", true, r -> {
            Practice p = store.practiceOf(r.user);
            int slot = r.intField("slot_id"), clinicId = r.intField("clinic_id"), patientId = r.intField("patient_id");
            LocalDate date = Store.slotDate(slot);
            LocalTime t = Store.slotTime(slot);
            JsonObject patient = store.patients.get(patientId);
            if (patient == null) throw new Fail(404, "Patient not found");
            if (r.user.role == 3 && !store.ownPatients(r.user.id).contains(patientId)) throw new Fail(403, "Not your patient");
            if (clinicId != -1 && Store.clinic(p, clinicId) == null) return message(0, "Clinic not found");
            Integer minutes = Store.slots(p.schedules, p.vacations, clinicId, date).get(t);
            if (r.user.role == 3 && minutes == null) return message(0, "This slot is not available");
            if (date.atTime(t).isBefore(LocalDateTime.now().withSecond(0).withNano(0))) return message(0, "This slot has passed");
            if (Store.bookedAt(p, date, t, 0) != null) return message(0, "This slot is already booked");
            Appt a = new Appt();
            a.id = store.newId();
            a.clinicId = clinicId;
            a.patientId = patientId;
            a.bookedBy = r.user.id;
            a.date = date;
            a.start = t;
            a.end = t.plusMinutes(minutes == null ? 15 : minutes);
            p.appts.add(a);
            p.patients.add(patientId);
            String when = date.format(Store.DMY) + " " + t.format(Store.HM) + " at " + Store.clinicName(p, clinicId);
            store.notify(p.doctorId, "Appointment", "New appointment for " + str(patient, "name") + " on " + when);
            if (r.user.role != 3) store.notify(patient.get("users_id").getAsInt(), "Appointment", "Your appointment is booked for " + when);
            JsonObject reply = ok("Appointment booked");
            reply.addProperty("appointment_id", a.id);
            return reply;
        });
        api("POST", "changeAppointment", true, r -> {
            Practice p = store.practiceOf(r.need(1, 2));
            Appt a = appt(p, r.intField("id"));
            int slot = r.intField("slot_id"), clinicId = r.intField("clinic_id");
            LocalDate date = Store.slotDate(slot);
            LocalTime t = Store.slotTime(slot);
            if (!a.active()) return message(0, "This appointment can't be changed");
            if (Store.bookedAt(p, date, t, a.id) != null) return message(0, "This slot is already booked");
            Integer minutes = Store.slots(p.schedules, p.vacations, clinicId, date).get(t);
            long length = java.time.Duration.between(a.start, a.end).toMinutes();
            a.clinicId = clinicId;
            a.date = date;
            a.start = t;
            a.end = t.plusMinutes(minutes == null ? length : minutes);
            a.conflict = false;
            store.notify(store.patients.get(a.patientId).get("users_id").getAsInt(), "Appointment",
                    "Your appointment moved to " + date.format(Store.DMY) + " " + t.format(Store.HM) + " at " + Store.clinicName(p, clinicId));
            return ok("Appointment changed");
        });
        api("POST", "cancelAppointment", true, r -> {
            Practice p = store.practiceOf(r.user);
            Appt a = appt(p, r.intField("id"));
            if (r.user.role == 3 && !store.ownPatients(r.user.id).contains(a.patientId) && a.bookedBy != r.user.id)
                throw new Fail(403, "Not your appointment");
            if (!a.active()) return message(0, "This appointment can't be canceled");
            a.canceled = true;
            a.canceledByPatient = r.intField("is_canceled_by_patient") == 1;
            a.reason = r.field("canceled_reason");
            String text = "Appointment of " + a.date.format(Store.DMY) + " " + a.start.format(Store.HM) + " canceled";
            store.notify(a.canceledByPatient ? p.doctorId : store.patients.get(a.patientId).get("users_id").getAsInt(), "Appointment", text);
            return ok("Appointment canceled");
        });
        api("POST", "appointments/done", true, r -> {
            Appt a = appt(store.practiceOf(r.need(1, 2)), r.intField("id"));
            if (a.canceled) return message(0, "This appointment is canceled");
            a.done = true;
            return ok("Appointment done");
        });
        api("POST", "appointments", true, r -> {
            Practice p = store.practiceOf(r.need(1, 2));
            LocalDate date = LocalDate.parse(r.field("appointment_date"), Store.YMD);
            List<Appt> day = new ArrayList<>();
            for (Appt a : p.appts) if (!a.canceled && a.date.equals(date)) day.add(a);
            day.sort((x, y) -> x.start.compareTo(y.start));
            return appointments(p, day);
        });
        api("GET", "conflictAppointment", true, r -> {
            Practice p = store.practiceOf(r.need(1, 2));
            List<Appt> conflicts = new ArrayList<>();
            for (Appt a : p.appts) if (a.conflict && a.active()) conflicts.add(a);
            return appointments(p, conflicts);
        });
        api("GET", "appointments/(\\d+)", true, r -> {
            Practice p = store.practiceOf(r.user);
            Appt a = appt(p, r.intArg(1));
            return data(store.forPatient(p, a));
        });
        api("POST", "patientAppointments", true, r -> {
            Practice p = store.practiceOf(r.user);
            if (r.intField("users_id") != r.need(3).id) throw new Fail(403, "Not your account");
            List<JsonObject> mine = new ArrayList<>();
            for (Appt a : p.appts)
                if (a.bookedBy == r.user.id || store.ownPatients(r.user.id).contains(a.patientId)) mine.add(store.forPatient(p, a));
            return list("data", mine);
        });
        api("POST", "appointments/log", true, r -> {
            Practice p = store.practiceOf(r.need(1, 2));
            List<JsonObject> log = new ArrayList<>();
            for (Appt a : p.appts)
                if (a.done && a.patientId == r.intField("patient_id")) log.add(store.forDoctor(p, a));
            return list("data", log);
        });

        // ---- reports
        api("POST", "patient/getReports", true, r -> {
            Practice p = store.practiceOf(r.user);
            int patientId = r.intField("patient_id");
            if (r.user.role == 3 && !store.ownPatients(r.user.id).contains(patientId)) throw new Fail(403, "Not your patient");
            List<JsonObject> byPatient = new ArrayList<>(), byDoctor = new ArrayList<>();
            for (Report rep : p.reports) {
                if (rep.patientId != patientId) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", rep.id);
                o.addProperty("description", rep.description);
                o.addProperty("report_size", rep.size);
                o.addProperty("report_page", String.valueOf(rep.pages));
                o.addProperty("created_at", rep.createdAt);
                o.addProperty("upload_path", rep.url);
                (rep.byPatient ? byPatient : byDoctor).add(0, o);
            }
            JsonObject reply = ok("");
            reply.add("reports_by_patient", RestServer.GSON.toJsonTree(byPatient));
            reply.add("reports_by_doctor", RestServer.GSON.toJsonTree(byDoctor));
            return reply;
        });
        api("POST", "patient/addReports", true, r -> {
            Practice p = store.practiceOf(r.user);
            int patientId = r.intField("patient_id");
            if (!store.patients.containsKey(patientId)) throw new Fail(404, "Patient not found");
            if (r.user.role == 3 && !store.ownPatients(r.user.id).contains(patientId)) throw new Fail(403, "Not your patient");
            List<Part> parts = new ArrayList<>(r.files.values());
            if (parts.isEmpty()) return message(0, "No file uploaded");
            Report rep = new Report();
            rep.id = store.newId();
            rep.patientId = patientId;
            rep.byPatient = r.user.role == 3;
            rep.description = r.field("description");
            byte[] pdf = Store.pdf(parts);
            rep.pages = Math.max(1, parts.size());
            rep.size = Store.readableSize(pdf.length);
            rep.createdAt = LocalDateTime.now().format(Store.FULL);
            rep.url = store.putFile("report-" + rep.id + ".pdf", "application/pdf", pdf);
            p.reports.add(rep);
            if (!rep.byPatient)
                store.notify(store.patients.get(patientId).get("users_id").getAsInt(), "New report", "The doctor added a report: " + rep.description);
            return ok("Report uploaded");
        });

        // ---- outside the API: uploaded files, and the billing stand-in's payment page
        server.on("GET", "/files/([^/]+)", false, r -> {
            Raw file = store.files.get(r.arg(1));
            if (file == null) throw new Fail(404, "File not found");
            return file;
        });
        // billing stand-in: it takes no payment, so the appointment stays unpaid
        server.on("GET", "/pay/(\\d+)", false, r -> new Raw("text/html; charset=utf-8", ("<html><body><h2>Payment</h2>"
                + "<p>Appointment #" + r.arg(1) + ": payment due.</p><p>Payments are not taken here; the appointment stays unpaid.</p>"
                + "</body></html>").getBytes(StandardCharsets.UTF_8)));
    }

    /** doctor.model.Appointment: the list plus the practice's conflict count. */
    private JsonObject appointments(Practice p, List<Appt> appts) {
        int conflicts = 0;
        for (Appt a : p.appts) if (a.conflict && a.active()) conflicts++;
        List<JsonObject> list = new ArrayList<>();
        for (Appt a : appts) list.add(store.forDoctor(p, a));
        JsonObject reply = list("data", list);
        reply.addProperty("conflict_count", conflicts);
        return reply;
    }
}
