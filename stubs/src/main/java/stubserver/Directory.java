// Stand-in for the servers' user and organisation store: the accounts, departments and companies
// the stand-in servers (StubServer) answer from, read from a JSON file (stubserver/directory.json).
package stubserver;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The servers' own data: accounts with their passwords, departments and companies. */
public class Directory {

    /** One account; the same password serves the portal gateway and the app server. */
    public static class User {
        public String account;
        public String password;
        public String userID;
        public String userCode;
        public String signUserId;
        public String authID;
        public String name;
        public String departmentId;
        /** The position (the lib's duty), searched by the people pickers. */
        public String duty = "";
        public String mobile;
        public String email;
        public String areaCode;
        public String loginApplication;
        public String authApplication;
        public String registeredResult;
        public String setting;
        /** The lib's UserType: 0 staff, 1 visitor (outside the organisation). */
        public int userType;
        /** Raised on each change; the staff sync hands out those above the app's version. */
        public long version;
        /** The department the user left at that version (moveStaff); the organisation diff removes them from it. */
        public String formerDepartmentId;
        /** The ids of the groups the user saved to their contacts. */
        public List<String> favGroups = new ArrayList<>();
    }

    public static class Department {
        public String id;
        public String name;
        public String parentId;
        public String companyId;
        /** Raised on each change, as for users; the department sync hands out those above the app's. */
        public long version = 1;
    }

    public static class Company {
        public String id;
        public String name;
        public long version = 1;
    }

    /** An app (public service) every user is subscribed to. */
    public static class App {
        public String id;
        public String name;
        public String description;
        /** 1 public account, 2 app. */
        public int type;
        public String homePageUrl;
        public long updateDt;
    }

    /** The newest Android release; installs below minVersionCode must upgrade. */
    public static class AppVersion {
        public String version;
        public int versionCode;
        public int minVersionCode;
        public String downloadUrl;
        public String releaseNote;
    }

    /** A chat group: its manager and members by user id; mute 1 when the whole group is muted. */
    public static class Group {
        public String id;
        public String name;
        public int type;
        public String managerId;
        public int mute;
        public List<String> members = new ArrayList<>();
    }

    /** A public service account: its home page opens from its details. */
    public static class PublicService {
        public String id;
        public String name;
        public String description;
        public String homePageUrl;
        public long updateDt = 1;
    }

    /** An attendance area: a circle of radius metres around a point. */
    public static class Area {
        public String id;
        public String name;
        public double lng;
        public double lat;
        public double radius;
    }

    /** The key the app encrypts a login password with before it sends it to the gateway. */
    public String passwordKey;
    /** The key the app encrypts a password with when it only asks the gateway to check it (B100060005). */
    public String checkPasswordKey;
    /** The business-card recognition service's app id and API key (the X-Appid and X-CheckSum headers). */
    public String ocrAppId;
    public String ocrApiKey;
    /** account -> the account of the staff member's direct superior. */
    public Map<String, String> supervisors = new java.util.HashMap<>();
    /** The chat service's app key, in the app server's configuration and its chat tokens. */
    public String imAppKey;
    public List<User> users = new ArrayList<>();
    public List<Department> departments = new ArrayList<>();
    public List<Company> companies = new ArrayList<>();
    public List<App> apps = new ArrayList<>();
    public AppVersion appVersion;
    public List<Area> attendanceAreas = new ArrayList<>();
    public List<Group> groups = new ArrayList<>();
    public List<PublicService> publicServices = new ArrayList<>();
    /** {leaveTypeName, leaveTypeId} */
    public List<Map<String, Object>> leaveTypes = new ArrayList<>();
    /** {offName, offId} */
    public List<Map<String, Object>> offTypes = new ArrayList<>();
    /** The welcome page's ad: a picture beside directory.json (stubserver/NAME), none when empty. */
    public String welcomeAd;
    /** The attendance service on the location screen: status ("100" in service), notice (HTML), giftSwitch, wordSwitch. */
    public Map<String, Object> attendanceService = new java.util.HashMap<>();
    /** The home page's apps: {appId, appName, gestureCheck (opened only after the gesture check)}. */
    public List<Map<String, Object>> homeApps = new ArrayList<>();
    /** The file-transfer robot of the configuration's file_transfer_helper: {id, name}, served by /user/{id}. */
    public Map<String, String> fileTransferRobot = new java.util.HashMap<>();
    /** The usage collector's configuration by type ("client_android"): {last_config_time, params}. */
    public Map<String, Map<String, Object>> usageConfig = new java.util.HashMap<>();

    public static Directory load(String resource) {
        try (Reader reader = new InputStreamReader(
                Directory.class.getClassLoader().getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Directory.class);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + resource, e);
        }
    }

    /** Accounts are matched without regard to case, as the login screen lower-cases them. */
    public synchronized User user(String account) {
        for (User user : users) {
            if (account != null && user.account.equalsIgnoreCase(account)) {
                return user;
            }
        }
        return null;
    }

    public synchronized User userById(String id) {
        for (User user : users) {
            if (user.userID.equals(id)) {
                return user;
            }
        }
        return null;
    }

    public synchronized Company company(String id) {
        for (Company company : companies) {
            if (company.id.equals(id)) {
                return company;
            }
        }
        return null;
    }

    public synchronized List<User> usersSince(long version) {
        List<User> changed = new ArrayList<>();
        for (User user : users) {
            if (user.version > version) {
                changed.add(user);
            }
        }
        return changed;
    }

    public synchronized Group group(String id) {
        for (Group group : groups) {
            if (group.id.equals(id)) {
                return group;
            }
        }
        return null;
    }

    public synchronized PublicService publicService(String id) {
        for (PublicService service : publicServices) {
            if (service.id.equals(id)) {
                return service;
            }
        }
        return null;
    }

    public synchronized Department department(String id) {
        for (Department department : departments) {
            if (department.id.equals(id)) {
                return department;
            }
        }
        return null;
    }
}
