/*
 * Keeps the local t_company table in step with the server and answers company queries from it. A
 * sync pass (onPrepareSyncData, then diffCompanyInfo) sends the stored company version, encrypted
 * with the current user's id, and fetches the changed companies. saveCompanyInfos applies the
 * inserts and deletions in one transaction, and the server timestamp is then stored as the new
 * version. Reads are synchronous SQLite queries; the callback variants post the same query to the
 * dispatcher's work handler, and getCompanyInfo falls back to a one-company server fetch that is
 * saved before it is returned. Shared state is the singleton plus the taskDispatcher's database,
 * HTTP client and handler, and each method that opens the database first checks that the database
 * helper exists.
 */
package cn.rongcloud.rce.lib;

import android.database.Cursor;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.db.DbHelper;
import cn.rongcloud.rce.lib.db.VersionHelper;
import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.db.adapter.SQLiteStatement;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.CompanyType;
import cn.rongcloud.rce.lib.model.OrganizationType;
import cn.rongcloud.rce.lib.model.SearchOrganizationInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.model.internal.InternalCompanyList;
import cn.rongcloud.rce.lib.net.HttpClientHelper;
import cn.rongcloud.rce.lib.utils.SearchUtils;

import com.iflytek.compatible.CompatibleAESUtil;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Company information synchronized service
 */
public class CompanyTask extends ITask {


    /**
     * Private, so the only instance is the one held by SingleTonHolder.
     */
    private CompanyTask() {
    }

    /**
     * Hands out the single instance created by SingleTonHolder.
     */
    public static CompanyTask getInstance() {
        return SingleTonHolder.sIns;
    }


    /**
     * 初始数据同步
     *
     * @param syncDataResultCallback
     */
    @Override
    protected void onPrepareSyncData(UserType type, SyncDataResultCallback syncDataResultCallback) {
        // Without a database there is no stored version to diff from, so the sync is reported as
        // failed with UNKNOWN and version 0, and the server is not called.
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "onPrepareSyncData db is not init");
            taskDispatcher.handleSyncResult(syncDataResultCallback, this, 0, RceErrorCode.UNKNOWN);
            return;
        }
        // This is the last server timestamp saved by diffCompanyInfo, and it is the starting point
        // of the diff request.
        long localVersion = VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.COMPANY_VERSION);
        // Both outcomes report localVersion, the version read before this sync, not the timestamp
        // the diff stores on success. The changed company list itself is not passed on.
        diffCompanyInfo(localVersion, new Callback<List<CompanyInfo>>() {
            @Override
            public void onSuccess(List<CompanyInfo> companyInfos) {
                taskDispatcher.handleSyncResult(syncDataResultCallback, CompanyTask.this, localVersion, RceErrorCode.SUCCESS);
            }

            @Override
            public void onFail(RceErrorCode error) {
                taskDispatcher.handleSyncResult(syncDataResultCallback, CompanyTask.this, localVersion, error);
            }
        });
    }


    /**
     * RESTful: Diff of company information
     */
    private static final String COMPANY_DIFF = "/companies/diff/%s";

    /**
     * RESTful: Get company Info by company id
     */
    private static final String COMPANY_INFO = "/companies/%s";

    /**
     * These are segment positions in a member path after it is split on ";;;": the first segment
     * and the one after it. getCompanyId chooses between them.
     */
    private static final int ROOT_COMPANY_INDEX = 0;
    private static final int INDEPENDENT_COMPANY_INDEX = 1;

    /**
     * Fetches changes since localVersion, saves them and advances the stored version. The callback
     * receives the raw changed list, which may be null or may contain entries with state 2 that
     * were deleted locally.
     */
    private void diffCompanyInfo(long localVersion, final Callback<List<CompanyInfo>> callback) {

        // The version travels in the URL encrypted, with the current user's id as the key, so
        // CacheTask must already hold the signed-in staff info when this runs.
        String encryptedLocalVersion = CompatibleAESUtil.aesEncrypt(String.valueOf(localVersion), CacheTask.getInstance().
                getMyStaffInfo().getUserId());
        String url = String.format(COMPANY_DIFF, encryptedLocalVersion);
        RceLog.i(this.TAG, "Load testing - COMPANY_DIFF - initial:" + url);
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "diffCompanyInfo db is not init");
            return;
        }
        taskDispatcher.getHttpClientHelper().get(url,
                new HttpClientHelper.Callback<InternalCompanyList>() {
                    @Override
                    public void onSuccess(InternalCompanyList internalCompanyList) {
                        RceLog.i(TAG, "Load testing - COMPANY_DIFF - response - onSuccess.");

                        List<CompanyInfo> result = internalCompanyList.getData();
                        // A null or empty diff list skips the database write, but the version
                        // below is still advanced to the server timestamp.
                        if (result != null && result.size() > 0) {
                            saveCompanyInfos(result);
                            RceLog.i(TAG, "Load testing - COMPANY_DIFF - storage - onFinish.");
                        }
                        // This runs after saveCompanyInfos, so if saving throws, the version is
                        // not advanced and the next sync asks for the same changes again.
                        VersionHelper.setVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.COMPANY_VERSION,
                                internalCompanyList.getTimestamp());

                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(RceErrorCode error) {
                        RceLog.i(TAG, "Load testing - COMPANY_DIFF - response - onFail.");
                        if (callback != null) {
                            callback.onFail(error);
                        }
                    }

                });
    }


    /**
     * Applies server records to t_company inside one transaction. A company with state 2 has its
     * row deleted by uid; any other state inserts the full row and replaces a row that conflicts
     * with it on a unique key.
     */
    private void saveCompanyInfos(List<CompanyInfo> companyInfos) {

        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "saveCompanyInfos db is not init");
            return;
        }

        // Both statements are compiled once and reused for every company in the list, with their
        // bindings reset on each pass.
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        SQLiteStatement insertOrReplace = database.compileStatement("INSERT OR REPLACE INTO "
                + "t_company" + " (uid, name, full_name, address, version, portrait_url, email, phone, member_count, parent_id, group_id, group_manager_id, level, hidden, int_p1, int_p2, vchar_p3, type, name_pinyin_initial," +
                " name_pinyin_full) "
                + " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        SQLiteStatement deleteStmt = database.compileStatement("DELETE FROM " + "t_company"
                + " WHERE uid = ?");

        // If any bind or execute throws, setTransactionSuccessful is skipped, and endTransaction
        // then rolls back every change in this batch.
        database.beginTransaction();
        try {

        for (CompanyInfo companyInfo : companyInfos) {

            // state 2: the company was deleted on the server
            if (companyInfo.getState() == 2) {

                deleteStmt.clearBindings();
                deleteStmt.bindString(1, companyInfo.getId());
                deleteStmt.executeUpdateDelete();

            } else {
                // Clearing comes first because the optional text columns below are bound only when
                // non-empty. Without it, a skipped column would keep the previous company's value
                // instead of being NULL.
                insertOrReplace.clearBindings();
                insertOrReplace.bindString(1, companyInfo.getId());
                insertOrReplace.bindString(2, companyInfo.getName());
                insertOrReplace.bindString(3, companyInfo.getFullName());

                // A null or empty optional string is left unbound, so it is stored as NULL rather
                // than as an empty string.
                if (!TextUtils.isEmpty(companyInfo.getAddress())) {
                    insertOrReplace.bindString(4, companyInfo.getAddress());
                }
                insertOrReplace.bindLong(5, companyInfo.getVersion());
                if (!TextUtils.isEmpty(companyInfo.getPortraitUrl())) {
                    insertOrReplace.bindString(6, companyInfo.getPortraitUrl());
                }
                if (!TextUtils.isEmpty(companyInfo.getEmail())) {
                    insertOrReplace.bindString(7, companyInfo.getEmail());
                }
                if (!TextUtils.isEmpty(companyInfo.getPhone())) {
                    insertOrReplace.bindString(8, companyInfo.getPhone());
                }
                insertOrReplace.bindLong(9, companyInfo.getMemberCount());
                if (!TextUtils.isEmpty(companyInfo.getParentId())) {
                    insertOrReplace.bindString(10, companyInfo.getParentId());
                }
                if (!TextUtils.isEmpty(companyInfo.getGroupId())) {
                    insertOrReplace.bindString(11, companyInfo.getGroupId());
                }
                if (!TextUtils.isEmpty(companyInfo.getGroupManagerId())) {
                    insertOrReplace.bindString(12, companyInfo.getGroupManagerId());
                }
                insertOrReplace.bindLong(13, companyInfo.getLevel());
                insertOrReplace.bindLong(14, companyInfo.getHidden());
                insertOrReplace.bindLong(15, companyInfo.getExtra1());
                insertOrReplace.bindLong(16, companyInfo.getExtra2());
                if (!TextUtils.isEmpty(companyInfo.getExtra3())) {
                    insertOrReplace.bindString(17, companyInfo.getExtra3());
                }
                // Stores the numeric value of the type enum, and the read methods map it back
                // through CompanyType.getCompanyType.
                insertOrReplace.bindLong(18, companyInfo.getCompanyType().getValue());
                // Each pinyin search column uses the keyword sent by the server when there is one;
                // otherwise SearchUtils computes it from the name. This way every saved row can be
                // matched by the search methods.
                insertOrReplace.bindString(19, TextUtils.isEmpty(companyInfo.getName_keyword_initial())
                        ? SearchUtils.initialSearchableString(companyInfo.getName()) : companyInfo.getName_keyword_initial());
                insertOrReplace.bindString(20, TextUtils.isEmpty(companyInfo.getName_keyword_full())
                        ? SearchUtils.fullSearchableString(companyInfo.getName()) : companyInfo.getName_keyword_full());
                insertOrReplace.executeInsert();
            }

        }

        // Marks the batch for commit only after every company has been written. endTransaction in
        // the finally block then commits or rolls back, and both statements are released either
        // way.
        database.setTransactionSuccessful();
        } finally {
            deleteStmt.close();
            insertOrReplace.close();
            database.endTransaction();
        }

    }


    /**
     * get company infos
     * ps:companyIds is ordered
     */
    private List<CompanyInfo> getCompanyInfosFromDb(List<String> companyIds) {

        // Returns null when there is no database or the id list is empty. Otherwise it returns one
        // CompanyInfo per stored id, in the order of companyIds, and ids that have no row are
        // simply absent.
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "getCompanyInfosFromDb db is not init");
            return null;
        }

        if (companyIds == null || companyIds.size() == 0) {
            return null;
        }

        List<CompanyInfo> companyInfos = new ArrayList<>();
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        List<String> args = new ArrayList<>();

        // Builds one placeholder per id, so three ids give "(?,?,?)", and the ids are bound as
        // parameters rather than spliced into the SQL.
        String sqlIN = "(";
        for (int i = 0; i < companyIds.size(); i++) {
            if (i > 0) {
                sqlIN += ",";
            }
            sqlIN += "?";
            args.add(companyIds.get(i));
        }
        sqlIN += ")";


        String sql = "SELECT uid, name, full_name, address, version, portrait_url, email, phone, member_count, parent_id, group_id, group_manager_id, level, hidden, int_p1, int_p2, vchar_p3, type" +
                "  FROM t_company where uid IN" + sqlIN;

        //order
        String sqlOrder = " ORDER BY CASE uid \n";
        // The CASE maps each id to its position, which restores the caller's order that IN alone
        // does not give. For ids [c3, c1] it adds "WHEN ? THEN 1 WHEN ? THEN 2", and args becomes
        // [c3, c1, c3, c1].
        int orderIndex = 1;
        for (String uid : companyIds) {
            sqlOrder += "WHEN ? THEN " + orderIndex++ + "\n";
            args.add(uid);
        }

        sqlOrder += "END";
        sql += sqlOrder;

        // Placeholders bind left to right, so args must hold the IN values first and the CASE
        // values after them, as built above.
        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        while (cursor.moveToNext()) {
            CompanyInfo companyInfo = new CompanyInfo();
            companyInfo.setId(cursor.getString(cursor.getColumnIndex("uid")));
            companyInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            companyInfo.setFullName(cursor.getString(cursor.getColumnIndex("full_name")));
            companyInfo.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            companyInfo.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
            companyInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
            companyInfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            companyInfo.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
            companyInfo.setMemberCount(cursor.getInt(cursor.getColumnIndex("member_count")));
            companyInfo.setParentId(cursor.getString(cursor.getColumnIndex("parent_id")));
            companyInfo.setGroupId(cursor.getString(cursor.getColumnIndex("group_id")));
            companyInfo.setGroupManagerId(cursor.getString(cursor.getColumnIndex("group_manager_id")));
            companyInfo.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
            companyInfo.setHidden(cursor.getInt(cursor.getColumnIndex("hidden")));
            companyInfo.setExtra1(cursor.getInt(cursor.getColumnIndex("int_p1")));
            companyInfo.setExtra2(cursor.getInt(cursor.getColumnIndex("int_p2")));
            companyInfo.setExtra3(cursor.getString(cursor.getColumnIndex("vchar_p3")));
            companyInfo.setCompanyType(CompanyType.getCompanyType(cursor.getInt(cursor.getColumnIndex("type"))));

            companyInfos.add(companyInfo);
        }

        cursor.close();

        return companyInfos;

    }


    /**
     * Serves the company from the local table when it is there. On a miss it fetches from the
     * server, which saves the result and then reports it. The lookup runs on the dispatcher's work
     * handler, not on the calling thread.
     */
    public void getCompanyInfo(final String companyId, final SimpleResultCallback<CompanyInfo> callback) {

        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {

                CompanyInfo companyInfo = getCompanyInfoFromDb(companyId);
                if (companyInfo == null) {
                    getCompanyInfoFromServer(companyId, callback);
                } else if (callback != null) {
                    callback.onSuccess(companyInfo);
                }
            }
        });

    }

    /**
     * Fetches one company and writes it through saveCompanyInfos, so a later getCompanyInfoFromDb
     * for the same id is answered locally. If the returned state is 2, the local row is deleted
     * instead.
     */
    private void getCompanyInfoFromServer(final String companyId, final Callback<CompanyInfo> callback) {

        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "getCompanyInfoFromServer db is not init");
            return;
        }

        String url = String.format(COMPANY_INFO, companyId);
        taskDispatcher.getHttpClientHelper().get(url,
                new HttpClientHelper.Callback<CompanyInfo>() {
                    @Override
                    public void onSuccess(CompanyInfo companyInfo) {
                        List<CompanyInfo> companyInfos = new ArrayList<>();
                        companyInfos.add(companyInfo);
                        saveCompanyInfos(companyInfos);

                        if (callback != null) {
                            callback.onSuccess(companyInfo);
                        }
                    }

                    @Override
                    public void onFail(RceErrorCode error) {
                        if (callback != null) {
                            callback.onFail(error);
                        }
                    }

                });

    }


    /**
     * Synchronous single-row read by uid. It returns null when the database is missing or no row
     * matches.
     */
    public CompanyInfo getCompanyInfoFromDb(final String companyId) {

        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "getCompanyInfoFromDb db is not init");
            return null;
        }

        CompanyInfo companyInfo = null;
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();

        String sql = "SELECT uid, name, full_name, address, version, portrait_url, email, phone, member_count, parent_id, group_id, group_manager_id, level, hidden, int_p1, int_p2, vchar_p3, type" +
                "  FROM t_company where uid = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{companyId});

        if (cursor.moveToFirst()) {
            companyInfo = new CompanyInfo();
            companyInfo.setId(cursor.getString(cursor.getColumnIndex("uid")));
            companyInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            companyInfo.setFullName(cursor.getString(cursor.getColumnIndex("full_name")));
            companyInfo.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            companyInfo.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
            companyInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
            companyInfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            companyInfo.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
            companyInfo.setMemberCount(cursor.getInt(cursor.getColumnIndex("member_count")));
            companyInfo.setParentId(cursor.getString(cursor.getColumnIndex("parent_id")));
            companyInfo.setGroupId(cursor.getString(cursor.getColumnIndex("group_id")));
            companyInfo.setGroupManagerId(cursor.getString(cursor.getColumnIndex("group_manager_id")));
            companyInfo.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
            companyInfo.setHidden(cursor.getInt(cursor.getColumnIndex("hidden")));
            companyInfo.setExtra1(cursor.getInt(cursor.getColumnIndex("int_p1")));
            companyInfo.setExtra2(cursor.getInt(cursor.getColumnIndex("int_p2")));
            companyInfo.setExtra3(cursor.getString(cursor.getColumnIndex("vchar_p3")));
            companyInfo.setCompanyType(CompanyType.getCompanyType(cursor.getInt(cursor.getColumnIndex("type"))));
        }

        cursor.close();
        return companyInfo;

    }

    /**
     * Same mapping as getCompanyInfoFromDb, but keyed by group_id. If several companies share the
     * group id, only the first row the query returns is used, and no ORDER BY decides which one
     * that is.
     */
    public CompanyInfo getCompanyInfoByGroupFromDb(final String groupId) {

        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "getCompanyInfoByGroupFromDb db is not init");
            return null;
        }

        CompanyInfo companyInfo = null;
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();

        String sql = "SELECT uid, name, full_name, address, version, portrait_url, email, phone, member_count, parent_id, group_id, group_manager_id, level, hidden, int_p1, int_p2, vchar_p3, type" +
                "  FROM t_company where group_id = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{groupId});

        if (cursor.moveToFirst()) {
            companyInfo = new CompanyInfo();
            companyInfo.setId(cursor.getString(cursor.getColumnIndex("uid")));
            companyInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            companyInfo.setFullName(cursor.getString(cursor.getColumnIndex("full_name")));
            companyInfo.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            companyInfo.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
            companyInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
            companyInfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            companyInfo.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
            companyInfo.setMemberCount(cursor.getInt(cursor.getColumnIndex("member_count")));
            companyInfo.setParentId(cursor.getString(cursor.getColumnIndex("parent_id")));
            companyInfo.setGroupId(cursor.getString(cursor.getColumnIndex("group_id")));
            companyInfo.setGroupManagerId(cursor.getString(cursor.getColumnIndex("group_manager_id")));
            companyInfo.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
            companyInfo.setHidden(cursor.getInt(cursor.getColumnIndex("hidden")));
            companyInfo.setExtra1(cursor.getInt(cursor.getColumnIndex("int_p1")));
            companyInfo.setExtra2(cursor.getInt(cursor.getColumnIndex("int_p2")));
            companyInfo.setExtra3(cursor.getString(cursor.getColumnIndex("vchar_p3")));
            companyInfo.setCompanyType(CompanyType.getCompanyType(cursor.getInt(cursor.getColumnIndex("type"))));
        }

        cursor.close();
        return companyInfo;

    }

    /**
     * Runs the synchronous lookup on the work handler and passes its result, which may be null, to
     * callback.onSuccess. There is no failure path.
     */
    public void getStaffCompanyInfos(final String userId, final SimpleResultCallback<List<CompanyInfo>> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {

                List<CompanyInfo> companyInfos = getStaffCompanyInfos(userId);
                callback.onSuccess(companyInfos);
            }
        });
    }


    /**
     * Reads the user's type 0 rows in t_organization_member, turns each stored path into a company
     * id and loads those companies in row order. It returns null without a database, and also when
     * no path yields an id, because getCompanyInfosFromDb returns null for an empty list.
     */
    public List<CompanyInfo> getStaffCompanyInfos(String userId) {

        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "getStaffCompanyInfos db is not init");
            return null;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        String sql = "select path from t_organization_member where type = 0 and member_id = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{userId});
        List<String> companyIds = new ArrayList<>();
        while (cursor.moveToNext()) {
            // A path whose separators are out of shape makes substring throw
            // StringIndexOutOfBoundsException. That membership is logged and skipped, so the
            // remaining rows still load.
            try {
                String companyId = getCompanyId(cursor.getString(0));
                companyIds.add(companyId);
            } catch (StringIndexOutOfBoundsException e) {
                KLog.i(TAG, e.toString());
            }
        }

        cursor.close();

        return CompanyTask.getInstance().getCompanyInfosFromDb(companyIds);
    }

    /**
     * Picks the company segment from a path of ";;;"-separated segments, each shaped
     * "<type>;;<id>", and returns the text after its first ";;". For "A;;c1;;;B;;d7", if B parses
     * to the DEPARTMENT value the first segment wins and "c1" is returned; otherwise "d7" is
     * returned.
     */
    private String getCompanyId(String path) {

        String[] pathArray = path.split(";;;");

        String parentStr;
        if (pathArray.length > 1) {
            String type = pathArray[INDEPENDENT_COMPANY_INDEX].substring(0, pathArray[INDEPENDENT_COMPANY_INDEX].indexOf(";;"));
            if (Integer.parseInt(type) == OrganizationType.DEPARTMENT.getValue()) {
                parentStr = pathArray[ROOT_COMPANY_INDEX];
            } else {
                parentStr = pathArray[INDEPENDENT_COMPANY_INDEX];
            }
        } else {
            // A path made only of separators, such as ";;;", splits into zero elements and falls
            // through to the empty string. The substring below then throws, and the caller's catch
            // handles it.
            if (pathArray.length > 0) {
                parentStr = pathArray[ROOT_COMPANY_INDEX];
            } else {
                parentStr = "";
            }
        }

        // The +2 skips the two-character ";;" separator, so "A;;c1" yields "c1".
        return parentStr.substring(parentStr.indexOf(";;") + 2);
    }

    /**
     * 获取所有的根公司
     */
    public void getAllRootCompaniesFromDb(final SimpleResultCallback<List<CompanyInfo>> callback) {
        // Queries on the work handler and, if a callback was given, delivers the list, which is
        // empty rather than null when there is no database.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<CompanyInfo> infoList = getAllRootCompaniesFromDb();

                if (callback != null) {
                    callback.onSuccess(infoList);
                }
            }
        });
    }

    /**
     * 获取所有的根公司
     */
    public List<CompanyInfo> getAllRootCompaniesFromDb() {
        // Returns an empty list, not null, when the database is missing, so callers can iterate
        // without a null check.
        List<CompanyInfo> companyInfos = new ArrayList<>();

        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "getAllRootCompaniesFromDb db is not init");
            return companyInfos;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();

        // Root companies are those with no parent or with the INDEPENDENT type. The left join
        // supplies dorder for sorting while keeping companies that have no member row, and a
        // company with several matching member rows appears once per row. parent_id and type are
        // qualified and aliased so getColumnIndex finds them.
        String sql = "SELECT uid, name, full_name, address, version, portrait_url, email, phone, member_count, group_id, group_manager_id, level," +
                " hidden, int_p1, int_p2, vchar_p3, t_company.parent_id as parent_id, t_company.type as type, t_organization_member.dorder"
                + " FROM t_company left join t_organization_member ON t_company.uid = t_organization_member.member_id"
                + " where t_company.parent_id is null OR t_company.type = ? order by t_organization_member.dorder, type";
        // The type value is passed as a string because rawQuery takes only string arguments.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(CompanyType.INDEPENDENT.getValue())});
        while (cursor.moveToNext()) {
            CompanyInfo companyInfo = new CompanyInfo();
            companyInfo.setId(cursor.getString(cursor.getColumnIndex("uid")));
            companyInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            companyInfo.setFullName(cursor.getString(cursor.getColumnIndex("full_name")));
            companyInfo.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            companyInfo.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
            companyInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
            companyInfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            companyInfo.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
            companyInfo.setMemberCount(cursor.getInt(cursor.getColumnIndex("member_count")));
            companyInfo.setGroupId(cursor.getString(cursor.getColumnIndex("group_id")));
            companyInfo.setGroupManagerId(cursor.getString(cursor.getColumnIndex("group_manager_id")));
            companyInfo.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
            companyInfo.setHidden(cursor.getInt(cursor.getColumnIndex("hidden")));
            companyInfo.setExtra1(cursor.getInt(cursor.getColumnIndex("int_p1")));
            companyInfo.setExtra2(cursor.getInt(cursor.getColumnIndex("int_p2")));
            companyInfo.setExtra3(cursor.getString(cursor.getColumnIndex("vchar_p3")));
            companyInfo.setParentId(cursor.getString(cursor.getColumnIndex("parent_id")));
            companyInfo.setCompanyType(CompanyType.getCompanyType(cursor.getInt(cursor.getColumnIndex("type"))));
            companyInfos.add(companyInfo);
        }
        cursor.close();
        return companyInfos;
    }


    /**
     * count of companies matching the keyword
     * @param keyword
     * @param isSearchMemberCount
     */
    public int searchTotalCompanyFromDb(String keyword, boolean isSearchMemberCount) {
        // Counts companies whose name, pinyin initials or full pinyin contain the keyword,
        // optionally only those with members. It returns 0 when there is no database or the
        // keyword is empty.
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "searchCompanyFromDb db is not init");
            return 0;
        }

        if(TextUtils.isEmpty(keyword)) return 0;

        // The keyword is escaped so that % and _ typed by the user match literally, using '/' as
        // the ESCAPE character declared in the SQL.
        String sqlKeyword = escapeLikeKeyword(keyword);
        if(TextUtils.isEmpty(sqlKeyword)) return 0;

        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();

        int total = 0;
        String sql;
        sql =  "SELECT count(*) from " + "t_company";
        if(isSearchMemberCount){
            sql +=  " WHERE member_count > 0 AND (name LIKE ? ESCAPE '/' OR name_pinyin_initial LIKE ? ESCAPE '/' OR name_pinyin_full LIKE ? ESCAPE '/');";
        }
        else{
            sql +=  " WHERE (name LIKE ? ESCAPE '/' OR name_pinyin_initial LIKE ? ESCAPE '/' OR name_pinyin_full LIKE ? ESCAPE '/');";
        }
        sql += " ORDER BY full ASC, uid ASC";

        Cursor cursor = db.rawQuery(sql, keywordLikeArgs(sqlKeyword));
        // The count is read from the first column of the first row and narrowed from long to int.
        cursor.moveToPosition(0);
        total = (int)cursor.getLong(0);

        cursor.close();
        return total;
    }


    /**
     * searchCompanyFromDb
     * @param keyword
     * @param isSearchMemberCount
     * @param limit
     * @param offset
     */
    public List<SearchOrganizationInfo> searchCompanyFromDb(String keyword, boolean isSearchMemberCount, int limit, int offset) {

        // Returns one page of matching companies, sorted by full pinyin and then uid. The result
        // is empty, never null, when there is no database or no keyword.
        List<SearchOrganizationInfo> companyInfos = new ArrayList<>();

        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "searchCompanyFromDb db is not init");
            return companyInfos;
        }

        if(TextUtils.isEmpty(keyword)) return companyInfos;

        String sqlKeyword = escapeLikeKeyword(keyword);
        if(TextUtils.isEmpty(sqlKeyword)) return companyInfos;

        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();

        // full removes every '|' from name_pinyin_full and serves both as the sort key and as the
        // pinyin handed to SearchOrganizationInfo. The loop below reads the columns by position 0
        // to 5, so their order here must stay in step with it.
        String sql = "SELECT uid, name, member_count, portrait_url, REPLACE(name_pinyin_full,'|','') as full, type from " + "t_company";
        if(isSearchMemberCount){
             sql += " WHERE member_count > 0 AND (name LIKE ? ESCAPE '/' OR name_pinyin_initial LIKE ? ESCAPE '/' OR name_pinyin_full LIKE ? ESCAPE '/')";
        }
        else{
            sql += " WHERE (name LIKE ? ESCAPE '/' OR name_pinyin_initial LIKE ? ESCAPE '/' OR name_pinyin_full LIKE ? ESCAPE '/')";
        }

        sql += " ORDER BY full ASC, uid ASC";
        // A limit of -1 returns every match. Any other value is written into the SQL together with
        // offset as LIMIT and OFFSET; both are ints, not user text.
        if(limit != -1) {
            sql += " Limit " + limit + " Offset "+ offset  ;
        }

        // keywordLikeArgs supplies three patterns for the three LIKE placeholders, in order: name,
        // name_pinyin_initial and name_pinyin_full.
        Cursor cursor = db.rawQuery(sql, keywordLikeArgs(sqlKeyword));

        while (cursor.moveToNext()) {

            SearchOrganizationInfo companyInfo = new SearchOrganizationInfo();
            companyInfo.setId(cursor.getString(0));
            String name = cursor.getString(1);
            companyInfo.setName(name);
            companyInfo.setCount(cursor.getInt(2));
            companyInfo.setPortraitUrl(cursor.getString(3));
            companyInfo.setNamePinYinFull(cursor.getString(4));

            // keyword match area
            if (name != null) {
                // The match range is computed against the raw keyword, not the escaped one, and
                // its end is stored as getEnd() + 1.
                SearchUtils.Range matchRange = SearchUtils.rangeOfKeyword(name, keyword);
                if (matchRange != null) {
                    companyInfo.setNameMatchStart(matchRange.getStart());
                    companyInfo.setNameMatchEnd(matchRange.getEnd() + 1);
                }
            }

            // Only INDEPENDENT maps to INDEPENDENT_COMPANY; every other stored type becomes
            // NORMAL_COMPANY.
            if (CompanyType.getCompanyType(cursor.getInt(5)) == CompanyType.INDEPENDENT) {
                companyInfo.setOrganizationType(OrganizationType.INDEPENDENT_COMPANY);
            } else {
                companyInfo.setOrganizationType(OrganizationType.NORMAL_COMPANY);
            }
            companyInfos.add(companyInfo);
        }
        cursor.close();
        return companyInfos;
    }


    /**
     * get zero member companies set
     */
    public Set<String> getZeroMemberCompanySet() {

        // The TreeSet keeps the ids unique and sorted. The empty set is returned when there is no
        // database.
        Set<String> zeroMemberSet = new TreeSet<>();
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "getZeroMemberCompanySet db is not init");
            return zeroMemberSet;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        String sql = "SELECT uid FROM t_company WHERE member_count = 0";
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            zeroMemberSet.add(cursor.getString(0));
        }

        cursor.close();

        return zeroMemberSet;

    }


    /**
     * '/' is doubled first so that the escapes added for % and _ are not escaped a second time.
     * For example, "50%_a/b" becomes "50/%/_a//b".
     */
    private static String escapeLikeKeyword(String keyword) {
        return keyword.replace("/", "//").replace("%", "/%").replace("_", "/_");
    }

    /**
     * The first two patterns match the keyword anywhere in the column. The third matches
     * name_pinyin_full only where a '$' comes directly before the keyword.
     */
    private static String[] keywordLikeArgs(String likeKeyword) {
        return new String[]{"%" + likeKeyword + "%", "%" + likeKeyword + "%", "%$" + likeKeyword + "%"};
    }

    @Override
    protected int onSyncDataCount(UserType type) {
        // This task counts as one sync step. onPrepareSyncData reports it through handleSyncResult
        // once on its success, failure and missing-database outcomes.
        return 1;
    }

    /**
     * sIns is built when this holder class is first initialized, which happens on the first
     * getInstance call. JVM class initialization runs it only once, even across threads.
     */
    private static class SingleTonHolder {
        private static CompanyTask sIns = new CompanyTask();
    }
}
