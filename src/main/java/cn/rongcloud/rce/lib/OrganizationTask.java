/*
 * Keeps a local SQLite copy of the organization tree and answers queries against it: departments
 * live in t_depart, parent-child links with encoded paths in t_organization_member, and hidden
 * nodes in t_invisible_organization. Two things start diffDepartment and diffOrganization with the
 * stored versions: onPrepareSyncData, and an IM router that reacts to Depart_Member_Updated
 * messages. Each diff writes the returned rows in one transaction and stores the server timestamp
 * as the next version, and a successful member diff then refreshes the invisible list. Paths are
 * strings of type;;id segments joined by ;;;, written by encodePathInfo and turned back into named
 * lists by decodePathInfo.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.db.DbHelper;
import cn.rongcloud.rce.lib.db.VersionHelper;
import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.db.adapter.SQLiteStatement;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.message.UpdateStatusMessage;
import cn.rongcloud.rce.lib.model.BaseOrgMemberInfo;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.CompanyType;
import cn.rongcloud.rce.lib.model.DepartmentInfo;
import cn.rongcloud.rce.lib.model.DepartmentMemberDetailInfo;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.InvisibleOrganization;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;
import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.OrganizationStaffMemberPath;
import cn.rongcloud.rce.lib.model.OrganizationType;
import cn.rongcloud.rce.lib.model.SearchOrganizationInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.model.internal.InternalDepartmentList;
import cn.rongcloud.rce.lib.model.internal.InternalDepartmentMemberListInfo;
import cn.rongcloud.rce.lib.model.internal.InternalDiffOrganizationList;
import cn.rongcloud.rce.lib.model.internal.InternalOrganizationNodeInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;
import cn.rongcloud.rce.lib.utils.SearchUtils;

import com.iflytek.compatible.CompatibleAESUtil;
import com.socks.library.KLog;

import io.rong.eventbus.EventBus;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

/**
 * 组织架构模块
 * <p>
 * 说明：部门成员：指的是除开部门下的下级部门外的直属成员；所有成员：包括本部门的直属成员和下属部门的成员
 */

public class OrganizationTask extends ITask {
    private static final String TAG = "OrganizationTask";
    // 同步部门信息的表
    private static final String DEPARTMENTS_DIFF = "/departments/diff/%s";

    // 部门成员
    private static final String DEPARTMENTS_MEMBERS = "/departments/%s/branches";
    private static final String DEPARTMENTS_ROOT_MEMBERS = "/departments/root";
    // 部门用户详情信息
    private static final String DEPARTMENTS_MEMBER_DETAIL_INFO = "/departments/%s/members/%s";
    // 部门基本信息
    private static final String DEPARTMENTS_INFO = "/departments/%s";

    private static final String DEPARTMENTS_TREE = "/departments/tree";

    // 同步组织架构部分的表
    private static final String ORGANIZATION_DIFF = "/organization/diff/%s";

    // 获取不可见组织
    private static final String INVISIBLE_ORGANIZATION = "/organization/unvisible";


    /**
     * 获取部门成员的约束
     */
    private enum MemberConstraint {
        // 所有人员，包括本部门的直属成员和下属部门的成员
        ALL,
        // 直属成员
        DIRECT
    }

    /**
     * Lazy holder: the JVM creates sIns when getInstance first touches this class, and class
     * initialization runs once, so every caller shares the same instance.
     */
    private static class SingleTonHolder {
        private static OrganizationTask sIns = new OrganizationTask();
    }

    /**
     * "type;;id" 中 type 的 index
     */
    private final int LINK_TYPE_INDEX = 0;
    /**
     * "type;;id" 中 id 的 index
     */
    private final int LINK_ID_INDEX = 1;
    /**
     * 组织类型
     */
    private final int ORGANIZATION_COMPANY_TYPE = 2;
    /**
     * Separator between the segments of a stored path, each segment being type;;id. Because ;;;
     * contains ;;, decodePathInfo must split on this first: "2;;c1;;;1;;d1" gives "2;;c1" and
     * "1;;d1", and only then is each segment split on ;;.
     */
    public static final String ORGANIZATION_PATH_SPLIT = ";;;";
    /**
     * Separator between the numeric type and the id inside one path segment;
     * getAllOrganizationMembersFromDb also uses it to append a node's own segment to its parent
     * path.
     */
    public static final String ORGANIZATION_INFO_SPLIT = ";;";

    /**
     * Lazily filled cache of t_invisible_organization org ids; null means not loaded or
     * invalidated, and saveInvisibleOrganizationToDb sets it back to null so the next
     * getInvisibleOrganizationSet rereads the table.
     */
    private HashSet<String> invisibleOrganizationSet = null;

    // 随机延迟执行的同步任务
    private Runnable departmentRunnable;
    /**
     * Pending delayed diffOrganization run, kept like departmentRunnable: each new update message
     * removes the previous one from the work handler before posting a fresh one, so at most one of
     * each is queued at a time.
     */
    private Runnable memberRunnable;
    private Runnable invisibleOrganizationRunnable;

    private OrganizationTask() {
    }

    /**
     * Besides the base setup, registers a receive router so that an UpdateStatusMessage with
     * command Depart_Member_Updated schedules incremental department and member syncs after a
     * delay instead of syncing immediately.
     */
    @Override
    public void onInit(Context ctx, final TaskDispatcher taskDispatcher) {
        super.onInit(ctx, taskDispatcher);
        IMTask.getInstance().addReceiveMessageRouter(new IMTask.ReceiveMessageRouter() {
            @Override
            public boolean onReceived(Message message, int left) {
                // Returns true for any UpdateStatusMessage, whatever its command type and even
                // when no sync gets scheduled, and false for every other message content.
                if (message.getContent() instanceof UpdateStatusMessage) {
                    if (((UpdateStatusMessage) message.getContent()).getCommandType() == UpdateStatusMessage.CommandType.Depart_Member_Updated) {

                        // One random delay in the range 0..299 seconds is drawn per message and
                        // shared by both runnables, so the requests start somewhere within the
                        // next five minutes.
                        Random random = new Random();
                        int delaySeconds = random.nextInt(300);

                        // Without a database no version can be read, so the message is still
                        // consumed but nothing is scheduled.
                        if (OrganizationTask.this.taskDispatcher.getDbHelper() == null) {
                            KLog.i(TAG, "onReceived db is not init");
                            return true;
                        }
                        final long departmentVersion = VersionHelper.getVersion(OrganizationTask.this.taskDispatcher.getDbHelper(), VersionHelper.ServiceType.DEPARTMENT);

                        // Schedules only when the stored department version is older than the
                        // message's sent time; for example, version 1000 with sent time 1500
                        // schedules a sync, while version 2000 does not.
                        if (departmentVersion < message.getSentTime()) {
                            // Cancels a sync still waiting from an earlier message, so a burst of
                            // updates collapses into one request that runs after the newest delay.
                            if (departmentRunnable != null) {
                                OrganizationTask.this.taskDispatcher.getWorkHandler().removeCallbacks
                                        (departmentRunnable);
                            }
                            departmentRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // Uses the departmentVersion captured when the message arrived
                                    // rather than a fresh read at run time, so a sync that
                                    // completes in between still leads to a diff from the older
                                    // version.
                                    diffDepartment(departmentVersion, new Callback<List<DepartmentInfo>>() {
                                        @Override
                                        public void onSuccess(List<DepartmentInfo> departmentInfos) {

                                        }

                                        @Override
                                        public void onFail(RceErrorCode errorCode) {
                                            KLog.i(TAG, "diffDepartment failed errorCode : " + errorCode.getValue());
                                        }
                                    });
                                }


                            };
                            // postDelayed takes milliseconds: a delaySeconds of 42 posts the
                            // runnable 42000 ms later.
                            OrganizationTask.this.taskDispatcher.getWorkHandler().
                                    postDelayed(departmentRunnable, delaySeconds * 1000);
                        }
                        // The member version is checked independently of the department version,
                        // so a message may schedule either diff, both, or neither.
                        final long memberVersion = VersionHelper.getVersion(OrganizationTask.this.taskDispatcher.getDbHelper(), VersionHelper.ServiceType.DEPARTMENT_MEMBER);
                        if (memberVersion < message.getSentTime()) {
                            if (memberRunnable != null) {
                                OrganizationTask.this.taskDispatcher.getWorkHandler().removeCallbacks
                                        (memberRunnable);
                            }
                            memberRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    diffOrganization(memberVersion, new Callback<List<InternalOrganizationNodeInfo>>() {
                                        @Override
                                        public void onSuccess(List<InternalOrganizationNodeInfo> nodeInfos) {
                                            // A successful member diff is followed by a refresh of
                                            // the invisible list, whose filtering depends on the
                                            // current user's path in t_organization_member.
                                            updateInvisibleOrganization();
                                        }

                                        @Override
                                        public void onFail(RceErrorCode errorCode) {
                                            KLog.i(TAG, "diffOrganization failed errorCode : " + errorCode.getValue());
                                        }
                                    });
                                }
                            };
                            OrganizationTask.this.taskDispatcher.getWorkHandler().
                                    postDelayed(memberRunnable, delaySeconds * 1000);
                        }


                    }

                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Visitors take part in no organization sync; other users report two results, one from each of
     * the two diffs started in onPrepareSyncData.
     */
    @Override
    public int onSyncDataCount(UserType myUserType) {
        if (UserType.VISITOR.equals(myUserType))
            return 0;
        return 2;
    }

    @Override
    public void onPrepareSyncData(UserType myUserType, final SyncDataResultCallback callback) {
        // With no database neither diff can run, so one DATA_DEPARTMENT failure event is posted
        // and one result with version 0 and UNKNOWN is reported.
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "onPrepareSyncData db is not init");
            EventBus.getDefault().post(new Event.SyncCompleteEvent(Event.SyncCompleteEvent.DataType.DATA_DEPARTMENT, false));
            taskDispatcher.handleSyncResult(callback, this, 0,
                    RceErrorCode.UNKNOWN);
            return;
        }

        // Both versions are read before either request starts. These are the values passed to
        // handleSyncResult, not the new timestamps the diffs store.
        final long version = VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.DEPARTMENT);
        final long departMemberVersion = VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.DEPARTMENT_MEMBER);

        // The department and member diffs are issued back to back without waiting for each other,
        // so their callbacks may arrive in either order.
        diffDepartment(version, new Callback<List<DepartmentInfo>>() {
            @Override
            public void onSuccess(List<DepartmentInfo> departmentInfos) {
                RceLog.d(TAG,"diffDepartment, size = "+departmentInfos.size());
                taskDispatcher.handleSyncResult(callback, OrganizationTask.this, version,
                        RceErrorCode.SUCCESS);
                EventBus.getDefault().post(new Event.SyncCompleteEvent(Event.SyncCompleteEvent.DataType.DATA_DEPARTMENT, true));
                RceLog.d(TAG,"Event.SyncCompleteEvent.DataType.DATA_DEPARTMENT-onSuccess");
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                EventBus.getDefault().post(new Event.SyncCompleteEvent(Event.SyncCompleteEvent.DataType.DATA_DEPARTMENT, false));
                taskDispatcher.handleSyncResult(callback, OrganizationTask.this, version,
                        errorCode);
                RceLog.d(TAG,"Event.SyncCompleteEvent.DataType.DATA_DEPARTMENT-onFail");
            }
        });


        // On success the result is reported first, then updateInvisibleOrganization is called, and
        // the DATA_ORGANIZATION event is posted as soon as that call returns, not from its
        // callback.
        diffOrganization(departMemberVersion, new Callback<List<InternalOrganizationNodeInfo>>() {
            @Override
            public void onSuccess(List<InternalOrganizationNodeInfo> internalOrganizationNodeInfos) {
                taskDispatcher.handleSyncResult(callback, OrganizationTask.this, departMemberVersion,
                        RceErrorCode.SUCCESS);
                updateInvisibleOrganization();
                EventBus.getDefault().post(new Event.SyncCompleteEvent(Event.SyncCompleteEvent.DataType.DATA_ORGANIZATION, true));
                RceLog.d(TAG,"Event.SyncCompleteEvent.DataType.DATA_ORGANIZATION-onSuccess");
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                EventBus.getDefault().post(new Event.SyncCompleteEvent(Event.SyncCompleteEvent.DataType.DATA_ORGANIZATION, false));
                taskDispatcher.handleSyncResult(callback, OrganizationTask.this, departMemberVersion,
                        errorCode);
                RceLog.d(TAG,"Event.SyncCompleteEvent.DataType.DATA_ORGANIZATION-onFail");
            }
        });

    }

    @Override
    public void onLogout() {
        super.onLogout();
    }

    /**
     * Returns the holder's single instance.
     */
    public static OrganizationTask getInstance() {
        return SingleTonHolder.sIns;
    }

    /**
     * 获取直属成员的基本信息，按照 dorder 排列
     *
     * @param companyId
     * @param callback
     */
    public void getBasicDirectOrgMembers(final String companyId,
                                         final SimpleResultCallback<List<BaseOrgMemberInfo>> callback) {
        // The query runs in a runnable posted to the work handler. Offset 0 with limit
        // Integer.MAX_VALUE returns every relation_type 0 direct child of companyId in dorder
        // order, and a null callback simply drops the result.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<BaseOrgMemberInfo> result = getBasicDirectOrgMembersFromDb(companyId,
                        0, Integer.MAX_VALUE);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * Follows the same pattern but returns full member rows; passing false hides independent
     * companies among the direct children.
     */
    public void getDirectOrganizationMembers(final String memberId,
                                             final SimpleResultCallback<List<OrganizationMemberInfo>> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<OrganizationMemberInfo> result = getDirectOrganizationMembersFromDb(memberId,
                        0, Integer.MAX_VALUE, false);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * Posts getAllOrganizationMembersFromDb to the work handler; the callback receives null when
     * memberId has no t_organization_member row, and an empty list when the database is missing.
     */
    public void getAllOrganizationMembers(final String memberId, final List<OrganizationType> organizationTypes, final boolean onlyStaff,
                                          final SimpleResultCallback<List<OrganizationMemberInfo>> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<OrganizationMemberInfo> result = getAllOrganizationMembersFromDb(memberId, organizationTypes, onlyStaff);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * Counts link rows of type 0 whose path starts with path and whose member_id is in
     * staffInComapnyIds. count(*) counts rows, so a staff member linked twice below the prefix
     * counts twice. Runs synchronously on the caller's thread.
     */
    public int countStaffInOrganizationByPath(String path, Collection<String> staffInComapnyIds) {
        DbHelper dbHelper = taskDispatcher.getDbHelper();
        if (dbHelper == null) {
            KLog.i(TAG, "countStaffInOrganizationByPath db is not init");
            return 0;
        }
        // The ids are joined into a quoted literal list such as ('a','b') inside the SQL text,
        // while the path prefix goes in as a bound argument.
        String sql = "SELECT count(*) as count from t_organization_member \n" +
                "WHERE type = 0 and path LIKE ? and member_id in ('" + TextUtils.join("','", staffInComapnyIds) + "')";
        // Appending % makes LIKE a prefix match: the path "2;;c1" matches stored paths "2;;c1" and
        // "2;;c1;;;1;;d1".
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(sql, new String[]{path + "%"});
        int result = 0;
        if (cursor.moveToNext()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }

    public void getStaffPaths(final String staffId,
                              final SimpleResultCallback<List<OrganizationStaffMemberPath>> callback) {
        // With no callback there is nobody to receive the result, so no query is posted.
        if (callback == null) {
            return;
        }
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<OrganizationStaffMemberPath> returnValue = getStaffPaths(staffId);
                callback.onSuccess(returnValue);
            }
        });
    }

    /**
     * Reads member_count for the department or company whose id is departmentId, choosing the
     * column by the node's type. A staff id, an unknown type, or no row gives 0. Runs
     * synchronously.
     */
    public int getDepartOrCompanyTotalCount(String departmentId) {
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "getDepartOrCompanyTotalCount db is not init");
            return 0;
        }
        int result = 0;
        // Each CASE has no ELSE branch, so for other types it yields NULL and that join matches
        // nothing: a type 1 row gets only dmember_count and a type 2 row only cmember_count.
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery("SELECT t_organization_member.type, t_depart.member_count as dmember_count, t_company.member_count as cmember_count FROM \n" +
                "t_organization_member left join t_depart on CASE \n" +
                "                    WHEN t_organization_member.type = 1 THEN t_depart.uid = t_organization_member.member_id\n" +
                "          END  left join t_company on CASE \n" +
                "                    WHEN t_organization_member.type = 2 THEN t_company.uid = t_organization_member.member_id \n" +
                "          END   WHERE t_organization_member.member_id = ?", new String[]{departmentId});
        // Only the first row is read. A node linked under several parents has the same count in
        // every row, because the count comes from the t_depart or t_company row keyed by
        // member_id.
        if (cursor.moveToNext()) {
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            if (type == OrganizationType.DEPARTMENT.getValue()) {
                result = cursor.getInt(cursor.getColumnIndex("dmember_count"));
            } else if (type == OrganizationType.NORMAL_COMPANY.getValue()) {
                result = cursor.getInt(cursor.getColumnIndex("cmember_count"));
            }
        }
        cursor.close();
        return result;
    }

    // 获取组织内员工的所有路径
    public void getStaffPathsInOrganization(final String organizationId, final List<String> staffInOrganizationOfAll, final List<String> excludeTheStaffs, final int staffCountLimit,
                                            final SimpleResultCallback<List<OrganizationStaffMemberPath>> callback) {
        if (callback == null) {
            return;
        }

        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<OrganizationStaffMemberPath> returnValue = getStaffPathsInOrganization(organizationId, staffInOrganizationOfAll, excludeTheStaffs, staffCountLimit);
                callback.onSuccess(returnValue);
            }

        });

    }

    /**
     * Lists executives (executive_level 1) that have no t_friends row; the LEFT JOIN with f.uid IS
     * NULL keeps only staff without a match.
     */
    public void getAllExecutiveIdsExceptFriends(final SimpleResultCallback<List<String>> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (taskDispatcher.getDbHelper() == null) {
                    KLog.i(TAG, "getAllExecutiveIdsExceptFriends db is not init");
                    callback.onSuccess(new ArrayList<String>());
                    return;
                }
                SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
                Cursor cursor = db.rawQuery("SELECT s.uid FROM t_staff s LEFT JOIN t_friends f ON s.uid=f.uid WHERE s.executive_level=1 AND f.uid is null", null);
                List<String> ret = new ArrayList<>();
                while (cursor.moveToNext()) {
                    ret.add(cursor.getString(0));
                }
                cursor.close();
                callback.onSuccess(ret);
            }
        });
    }

    /**
     * Returns one entry per type 0 link row of staffId, so a staff member under two departments
     * yields two paths; executive is true only when the joined executive_level is 1.
     */
    private List<OrganizationStaffMemberPath> getStaffPaths(String staffId) {
        List<OrganizationStaffMemberPath> returnValue = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "getStaffPaths db is not init");
            return returnValue;
        }
        Cursor cursor = taskDispatcher.getDbHelper()
                .getReadableDatabase()
                .rawQuery("select member_id, path, t_staff.executive_level from " +
                                "t_organization_member left join t_staff on t_staff.uid = t_organization_member.member_id " +
                                "where type = 0 and member_id = ?"
                        , new String[]{staffId});
        while (cursor.moveToNext()) {
            OrganizationStaffMemberPath staffMemberPath = new OrganizationStaffMemberPath();
            staffMemberPath.setId(cursor.getString(0));
            staffMemberPath.setDepartPath(cursor.getString(1));
            staffMemberPath.setExecutive(cursor.getInt(2)== 1);
            returnValue.add(staffMemberPath);
        }
        cursor.close();

        return returnValue;
    }

    /**
     * Posts getOrganizationPath to the work handler; the callback gets the raw encoded path
     * strings, one per link row of organizationId.
     */
    public void getrganizationPath(final String organizationId,
                                   final SimpleResultCallback<List<String>> callback) {
        if (callback == null) {
            return;
        }
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<String> paths = getOrganizationPath(organizationId);
                callback.onSuccess(paths);
            }
        });

    }

    /**
     * Synchronous: returns the undecoded path column of every link row for organizationId, or an
     * empty list when the id has no rows or the database is missing.
     */
    public List<String> getOrganizationPath(String organizationId) {
        ArrayList<String> paths = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "getOrganizationPath db is not init");
            return paths;
        }
        Cursor cursor = taskDispatcher.getDbHelper()
                .getReadableDatabase()
                .rawQuery("select path from t_organization_member where member_id = ?"
                        , new String[]{organizationId});
        while (cursor.moveToNext()) {
            paths.add(cursor.getString(0));
        }
        cursor.close();
        return paths;
    }

    /**
     * Collects the paths of staff under organizationId, or returns null once more than
     * staffCountLimit distinct staff are found (0 means no limit). When staffInOrganizationOfAll
     * is null it walks the tree: direct staff by parent_id, then a recursive call into each child
     * department. When a list is given, it looks only at those ids and keeps staff whose path
     * contains organizationId as text, without recursion. Ids in excludeTheStaffs are skipped in
     * both modes.
     */
    private List<OrganizationStaffMemberPath> getStaffPathsInOrganization(String organizationId, List<String> staffInOrganizationOfAll, List<String> excludeTheStaffs, int staffCountLimit) {
        List<OrganizationStaffMemberPath> returnValue = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "getStaffPathsInOrganization db is not init");
            return returnValue;
        }
        boolean isConstrainStaffCount = staffCountLimit != 0;
        boolean isConstraintStaff = staffInOrganizationOfAll != null;
        boolean isExcludeSpeicalStaff = excludeTheStaffs != null && excludeTheStaffs.size() > 0;
        // An empty candidate list means no staff can match, so an empty list (not null) is
        // returned before any query.
        if (isConstraintStaff && staffInOrganizationOfAll.size() == 0) {
            KLog.i(TAG, "getStaffPathsInOrganization toLoadStaffIds size is 0");
            return returnValue;
        }
        RceLog.d(TAG, "getStaffPathsInOrg - initial");
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();

        String selectInternalIdsSql;
        String[] selectInternalIdsArgs = null;
        // Constrained mode selects the listed ids wherever they sit; unconstrained mode selects
        // only direct children, and deeper levels are reached by the recursion below.
        if (isConstraintStaff) {
            selectInternalIdsSql = "select member_id, type , path from t_organization_member " +
                    "where member_id in ( '" + TextUtils.join("','", staffInOrganizationOfAll) + "' )" ;
        } else {
            selectInternalIdsSql = "select member_id, type , path from t_organization_member " +
                    "where parent_id=?";
            selectInternalIdsArgs = new String[]{String.valueOf(organizationId)};
        }
        RceLog.d(TAG, "getStaffPathsInOrg - select all member in org:" + organizationId + " start");
        long time = System.currentTimeMillis();
        Cursor cursor = db.rawQuery(selectInternalIdsSql, selectInternalIdsArgs);
        HashSet<String> maybeStaffs = new HashSet<>();
        ArrayList<String> maybeDepartments = new ArrayList<>();

        while (cursor.moveToNext()) {
            String memberId = cursor.getString(0);
            int type = cursor.getInt(1);
            String path = cursor.getString(2);
            boolean valid = true;
            // Only STAFF and DEPARTMENT rows are used; company children are neither collected nor
            // descended into.
            if (type == OrganizationType.STAFF.getValue()) {
                if (isConstraintStaff) {
                    // A plain substring test on the encoded path: "2;;c1;;;1;;d1" contains "d1",
                    // so a staff member under d1 or any deeper department is kept.
                    valid = path.contains(organizationId);
                }
                if (valid && isExcludeSpeicalStaff) {
                    valid = !excludeTheStaffs.contains(memberId);
                }
                if (valid) {
                    // maybeStaffs is a HashSet, so a staff member seen through several links or
                    // several departments counts once toward the limit.
                    maybeStaffs.add(memberId);
                }
            } else if (type == OrganizationType.DEPARTMENT.getValue()) {
                maybeDepartments.add(memberId);
            }
        }
        cursor.close();
        RceLog.d(TAG, "getStaffPathsInOrg - select member only in org end:" + (System.currentTimeMillis() - time) + ",member count:" + maybeStaffs.size());

        // Fails early when the direct staff alone already exceed the limit.
        if (isConstrainStaffCount) {
            if (maybeStaffs.size() > staffCountLimit) {
                return null;
            }
        }

        time = System.currentTimeMillis();
        RceLog.d(TAG, "getStaffPathsInOrg - select member in department start:" + ",department count:" + maybeDepartments.size());
        int count = 0;
        // count is the budget left for the next subtree: a limit of 10 with 3 direct staff passes
        // 7 to the first child department. A budget of exactly 0 reaches the child as "no limit",
        // so in that case the size check after merging is what enforces the cap.
        if (isConstrainStaffCount) {
            count = staffCountLimit - maybeStaffs.size();
        }
        if (!isConstraintStaff) {
            for (String departmentId : maybeDepartments) {
                // The recursive call passes the same null constraint and the same exclusions; a
                // null from any subtree means the limit was exceeded and aborts the whole call.
                List<OrganizationStaffMemberPath> paths = getStaffPathsInOrganization(departmentId, staffInOrganizationOfAll, excludeTheStaffs, count);
                if (paths == null) {
                    return null;
                }
                for (OrganizationStaffMemberPath p : paths) {
                    // A child's result may hold several paths for one staff member; adding only
                    // ids to the set folds them back into distinct staff.
                    maybeStaffs.add(p.getId());
                }
                if (isConstrainStaffCount) {
                    if (maybeStaffs.size() > staffCountLimit) {
                        return null;
                    }
                    // The budget is recomputed after each merge: with a limit of 10 and 7 staff so
                    // far, 3 remain for the next department.
                    count = staffCountLimit - maybeStaffs.size();
                }
            }
        }
        RceLog.d(TAG, "getStaffPathsInOrg - select all member in org:" + organizationId + " end:" + (System.currentTimeMillis() - time) + ",member count:" + maybeStaffs.size());


        RceLog.d(TAG, "getStaffPathsInOrg - select member in organizationId:" + organizationId + " 's all path  start");
        time = System.currentTimeMillis();
        // The final query fetches every type 0 link row of the collected staff, so the returned
        // list has one entry per path and can be longer than the number of staff. Each recursion
        // level runs this query for its own subtree, and the parent takes only the ids from it.
        cursor = db.rawQuery("select member_id, path from t_organization_member where member_id in ( '" + TextUtils.join("','", maybeStaffs) + "' ) and type=0", null);
        while (cursor.moveToNext()) {
            String memberId = cursor.getString(0);
            String path = cursor.getString(1);

            OrganizationStaffMemberPath staffMemberPath = new OrganizationStaffMemberPath();
            staffMemberPath.setDepartPath(path);
            staffMemberPath.setId(memberId);
            returnValue.add(staffMemberPath);
        }
        cursor.close();
        RceLog.d(TAG, "getStaffPathsInOrg - select member in organizationId:" + organizationId + " 's all path  end" + (System.currentTimeMillis() - time) + ",member count:" + maybeStaffs.size() + ", path count:" + returnValue.size());
        return returnValue;
    }

    /**
     * With a null callback nothing is posted; otherwise the callback receives null when the id is
     * unknown or the database is missing.
     */
    public void getOrganizationInfo(final String id, final SimpleResultCallback<OrganizationMemberInfo> callback) {
        if (callback == null) {
            return;
        }
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                OrganizationMemberInfo organizationInfo = getOrganizationInfo(id);
                callback.onSuccess(organizationInfo);
            }
        });
    }

    /**
     * @param id
     * @return null 说明没有找到员工等数据
     */
    public OrganizationMemberInfo getOrganizationInfo(String id) {
        // Builds one OrganizationMemberInfo from the first matching row. Department and company
        // rows get name, count, parent, portrait and a decoded path, while a staff row gets only
        // id, dates and type.
        RceLog.i(TAG, "Load testing - getOrganizationInfo - 1");
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "getOrganizationInfo db is not init");
            return null;
        }
        OrganizationMemberInfo organizationMemberInfo = null;
        // t_depart is joined on member_id for a department and on parent_id otherwise, and
        // t_company only for a company. The columns are aliased (dname, cname, and so on) because
        // both tables have name, parent_id, portrait_url and member_count.
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery("SELECT t_organization_member.type, member_id, path, t_depart.parent_id as d_parent_id, t_company.parent_id as c_parent_id, t_depart.portrait_url as dportrait_url,t_company.portrait_url as cportrait_url, t_depart.member_count as dmember_count, t_company.member_count as cmember_count,t_depart.name as dname, t_company.name as cname, t_company.type as ctype, t_organization_member.create_dt, t_organization_member.update_dt from t_organization_member left join t_depart on CASE \n" +
                "                    WHEN t_organization_member.type = 1 THEN t_depart.uid = t_organization_member.member_id \n" +
                "                    ELSE t_depart.uid = t_organization_member.parent_id \n" +
                "          END  left join t_company on CASE \n" +
                "                    WHEN t_organization_member.type = 2 THEN t_company.uid = t_organization_member.member_id \n" +
                "          END  where t_organization_member.member_id = ? ", new String[]{id});
        if (cursor.moveToNext()) {
            organizationMemberInfo = new OrganizationMemberInfo();
            organizationMemberInfo.setId(cursor.getString(cursor.getColumnIndex("member_id")));
            organizationMemberInfo.setCreateDate(cursor.getLong(cursor.getColumnIndex("create_dt")));
            organizationMemberInfo.setUpdateDate(cursor.getLong(cursor.getColumnIndex("update_dt")));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            // The stored number is used as an index into OrganizationType.values(), that is, it is
            // read as the enum ordinal.
            organizationMemberInfo.setType(OrganizationType.values()[type]);

            if (type == OrganizationType.DEPARTMENT.getValue()) {
                organizationMemberInfo.setMemberCount(cursor.getInt(cursor.getColumnIndex("dmember_count")));
                organizationMemberInfo.setParentId(cursor.getString(cursor.getColumnIndex("d_parent_id")));
                organizationMemberInfo.setName(cursor.getString(cursor.getColumnIndex("dname")));
                organizationMemberInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("dportrait_url")));
                String path = cursor.getString(cursor.getColumnIndex("path"));
                // Department paths are decoded with isCareCompany false, which drops the root when
                // an independent company appears along the path; company paths below are decoded
                // with true and keep it.
                List<OrganizationPathInfo> infos = decodePathInfo(path, false);
                organizationMemberInfo.setPath(infos);
            } else if (type == OrganizationType.NORMAL_COMPANY.getValue()) {
                // A company whose t_company type is INDEPENDENT is reported as INDEPENDENT_COMPANY
                // rather than NORMAL_COMPANY.
                CompanyType companyType = CompanyType.getCompanyType(cursor.getInt(cursor.getColumnIndex("ctype")));
                organizationMemberInfo.setCompanyType(companyType);
                if (companyType == CompanyType.INDEPENDENT) {
                    organizationMemberInfo.setType(OrganizationType.INDEPENDENT_COMPANY);
                }
                organizationMemberInfo.setCompanyType(CompanyType.getCompanyType(cursor.getInt(cursor.getColumnIndex("ctype"))));
                organizationMemberInfo.setMemberCount(cursor.getInt(cursor.getColumnIndex("cmember_count")));
                organizationMemberInfo.setParentId(cursor.getString(cursor.getColumnIndex("c_parent_id")));
                organizationMemberInfo.setName(cursor.getString(cursor.getColumnIndex("cname")));
                organizationMemberInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("cportrait_url")));
                String path = cursor.getString(cursor.getColumnIndex("path"));
                List<OrganizationPathInfo> infos = decodePathInfo(path, true);
                organizationMemberInfo.setPath(infos);

            }
        }
        // Executive counts are filled in only when the current user is not an executive, and only
        // for departments and companies with members; each count is one more query over
        // t_organization_member.
        if (!CacheTask.getInstance().getMyStaffInfo().isExecutive()) {
            if (organizationMemberInfo != null && (organizationMemberInfo.getType().equals(OrganizationType.DEPARTMENT)
                    || organizationMemberInfo.getType().equals(OrganizationType.NORMAL_COMPANY)
                    || organizationMemberInfo.getType().equals(OrganizationType.INDEPENDENT_COMPANY))) {
                if (organizationMemberInfo.getMemberCount() > 0) {
                    organizationMemberInfo.setExecutiveCount(getExecutiveCnt(organizationMemberInfo.getId()));
                }
            }
        }
        cursor.close();
        RceLog.i(TAG, "Load testing - getOrganizationInfo - 2");
        return organizationMemberInfo;
    }

    /**
     * 获取组织节点下的所有成员
     *
     * @param id
     * @param organizations
     * @param onlyStaff
     * @return 找不到组织节点时返回 null
     */
    private List<OrganizationMemberInfo> getAllOrganizationMembersFromDb(String id, List<OrganizationType> organizations, boolean onlyStaff) {
        // Finds every descendant of node id, at any depth, by prefix-matching stored paths against
        // the node's own full path. Returns an empty list when there is no database and null when
        // id has no link row.
        List<OrganizationMemberInfo> organizationMemberInfos = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "getAllOrganizationMembersFromDb db is not init");
            return organizationMemberInfos;
        }
        String rightPath = "";
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        // Only the first link row is used, so for a node under several parents only the
        // descendants reached through that link's path are returned.
        Cursor pathAndTypeCursor = db.rawQuery("SELECT path, type FROM t_organization_member WHERE member_id = ?", new String[]{id});
        if (pathAndTypeCursor.moveToNext()) {
            String path = pathAndTypeCursor.getString(pathAndTypeCursor.getColumnIndex("path"));
            int type = pathAndTypeCursor.getInt(pathAndTypeCursor.getColumnIndex("type"));
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(path)) {
                builder.append(path);
                builder.append(OrganizationTask.ORGANIZATION_PATH_SPLIT);
            }
            // A node's full path is its stored parent path plus its own type;;id segment:
            // department d1 of type 1 with path "2;;c1" gives "2;;c1;;;1;;d1", and a root with an
            // empty path gives just its own segment.
            builder.append(type).append(OrganizationTask.ORGANIZATION_INFO_SPLIT).append(id);
            rightPath = builder.toString();
        }
        pathAndTypeCursor.close();
        if (TextUtils.isEmpty(rightPath)) {
            KLog.i(TAG, "Can't find the organization node.");
            return null;
        }

        String sql = "SELECT DISTINCT member_id, parent_id, parent_type, path, t_staff.name as name, t_staff.executive_level as executive,  t_staff.portrait_url as portrait \n" +
                "FROM t_organization_member LEFT JOIN t_staff ON t_staff.uid = t_organization_member.member_id\n";
        // With no type filter, departments, staff, and both kinds of company are returned.
        if (organizations == null || organizations.size() == 0) {
            sql += " WHERE type IN (" + Integer.toString(OrganizationType.DEPARTMENT.getValue()) + "," + Integer.toString(OrganizationType.STAFF.getValue()) +
                    "," + Integer.toString(OrganizationType.NORMAL_COMPANY.getValue()) + "," + Integer.toString(OrganizationType.INDEPENDENT_COMPANY.getValue()) + ") ";
        } else {
            String values = "";
            // Builds the text "a,b,c)", with the last iteration closing the IN list; for example,
            // types with values 0 and 1 give "0,1)".
            for (int index = 0; index < organizations.size(); index++) {
                values = values + Integer.toString(organizations.get(index).getValue());
                if (index < organizations.size() - 1) {
                    values = values + ",";
                } else if (index == organizations.size() - 1) {
                    values = values + ")";
                }
            }
            sql += " WHERE type IN (" + values;
        }
        sql += " and path like ?";
        // The % suffix turns LIKE into a prefix match, so children and all deeper descendants
        // whose stored path begins with rightPath are returned.
        Cursor cursor = db.rawQuery(sql, new String[]{rightPath + "%"});
        // DISTINCT removes only identical rows, so a member reached through two different paths
        // appears once per path. Name, executive and portrait come from t_staff, which has no
        // matching row for non-staff members.
        while (cursor.moveToNext()) {
            OrganizationMemberInfo organizationMemberInfo = new OrganizationMemberInfo();
            organizationMemberInfo.setId(cursor.getString(cursor.getColumnIndex("member_id")));
            organizationMemberInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            organizationMemberInfo.setParentId(cursor.getString(cursor.getColumnIndex("parent_id")));
            organizationMemberInfo.setParentType(cursor.getInt(cursor.getColumnIndex("parent_type")));
            organizationMemberInfo.setPath(decodePathInfo(cursor.getString(cursor.getColumnIndex("path")), false));
            organizationMemberInfo.setExecutive(cursor.getInt(cursor.getColumnIndex("executive")) == 1);
            organizationMemberInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait")));
            organizationMemberInfos.add(organizationMemberInfo);
        }
        cursor.close();
        return organizationMemberInfos;
    }

    /**
     * Counts distinct executive staff whose link path contains id anywhere as a substring, so
     * executives in id itself and in every deeper level are counted. The executive id list from
     * UserTask is inlined as quoted literals, and the result is the row count of the DISTINCT
     * query.
     */
    protected int getExecutiveCnt(String id) {
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "getExecutiveCnt db is not init");
            return 0;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        String sql = "SELECT DISTINCT member_id from t_organization_member WHERE type=0"
                + " AND path Like ? AND member_id IN ('" + TextUtils.join("','", UserTask.getInstance().getAllExecutiveIdsFromDb()) + "')";
        Cursor cursor = db.rawQuery(sql, new String[]{"%" + id + "%"});
        int ret = cursor.getCount();
        cursor.close();
        return ret;
    }

    /**
     * A lightweight direct-children query that returns only type and id, restricted to
     * relation_type 0 and ordered by dorder, with limit and offset bound as strings. An empty
     * companyId or a missing database gives an empty list.
     */
    private List<BaseOrgMemberInfo> getBasicDirectOrgMembersFromDb(String companyId, int offset, int limit) {
        List<BaseOrgMemberInfo> baseOrgMemberInfos = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "getBasicDirectOrgMembersFromDb db is not init");
            return baseOrgMemberInfos;
        }
        if (TextUtils.isEmpty(companyId)) {
            return baseOrgMemberInfos;
        }
        RceLog.w(TAG, "Load testing - Simplified - getDirectOrgMembersFromDb - 1");
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery("SELECT type, member_id from t_organization_member where parent_id = ? AND relation_type = 0 order by dorder limit ? offset ?",
                new String[]{companyId, "" + limit, "" + offset});

        // moveToFirst followed by a do-while reads every row; an empty result skips the loop
        // entirely.
        if (cursor.moveToFirst()) {
            do {
                BaseOrgMemberInfo info = new BaseOrgMemberInfo(companyId);
                info.setType(cursor.getInt(cursor.getColumnIndex("type")));
                info.setId(cursor.getString(cursor.getColumnIndex("member_id")));
                baseOrgMemberInfos.add(info);
            } while (cursor.moveToNext());
        }
        cursor.close();
        RceLog.w(TAG, "Load testing - Simplified - getDirectOrgMembersFromDb - 2");
        return baseOrgMemberInfos;
    }

    /**
     * 获取目标公司或者部门下的直属成员
     *
     * @param companyId
     * @param offset
     * @param limit
     * @param independentCompanyNeedShow 是否包含独立公司
     * @return
     */
    private List<OrganizationMemberInfo> getDirectOrganizationMembersFromDb(String companyId, int offset, int limit, boolean independentCompanyNeedShow) {
        // Returns one fully populated entry per direct child of companyId in dorder order, paged
        // by offset and limit and optionally dropping independent companies; departments and
        // companies may then receive executive counts.
        List<OrganizationMemberInfo> organizationMemberInfos = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "getDirectOrganizationMembersFromDb db is not init");
            return organizationMemberInfos;
        }
        if (TextUtils.isEmpty(companyId)) {
            return organizationMemberInfos;
        }
        RceLog.w(TAG, "Load testing - getDirectOrganizationMembersFromDb - 1");
        // t_depart is joined on the member for department rows and on the parent for other rows,
        // so for a staff row dname is the containing department's name and d_parent_id is that
        // department's own parent_id.
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery("SELECT t_organization_member.type, member_id, path, t_depart.parent_id as d_parent_id, t_company.parent_id as c_parent_id, t_depart.portrait_url as dportrait_url, t_staff.portrait_url as sportrait_url, t_company.portrait_url as cportrait_url, t_depart.member_count as dmember_count, t_company.member_count as cmember_count,t_depart.name as dname, t_staff.name as sname, t_company.name as cname, t_company.type as ctype, t_staff.alias as salias, t_staff.executive_level as executive_level, t_organization_member.create_dt, t_organization_member.update_dt from t_organization_member left join t_depart on CASE \n" +
                "                    WHEN t_organization_member.type = 1 THEN t_depart.uid = t_organization_member.member_id \n" +
                "                    ELSE t_depart.uid = t_organization_member.parent_id \n" +
                "          END  left join t_staff on t_staff.uid = t_organization_member.member_id left join t_company on CASE \n" +
                "                    WHEN t_organization_member.type = 2 THEN t_company.uid = t_organization_member.member_id \n" +
                "          END  where t_organization_member.parent_id = ? order by t_organization_member.dorder limit ? offset ? ", new String[]{companyId, "" + limit, "" + offset});
        if (cursor.moveToFirst()) {
            do {
                OrganizationMemberInfo organizationMemberInfo = new OrganizationMemberInfo();
                organizationMemberInfo.setId(cursor.getString(cursor.getColumnIndex("member_id")));
                organizationMemberInfo.setCreateDate(cursor.getLong(cursor.getColumnIndex("create_dt")));
                organizationMemberInfo.setUpdateDate(cursor.getLong(cursor.getColumnIndex("update_dt")));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                organizationMemberInfo.setType(OrganizationType.values()[type]);

                if (type == OrganizationType.STAFF.getValue()) {
                    organizationMemberInfo.setDepartmentName(cursor.getString(cursor.getColumnIndex("dname")));
                    organizationMemberInfo.setParentId(cursor.getString(cursor.getColumnIndex("d_parent_id")));
                    organizationMemberInfo.setName(cursor.getString(cursor.getColumnIndex("sname")));
                    organizationMemberInfo.setAlias(cursor.getString(cursor.getColumnIndex("salias")));
                    organizationMemberInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("sportrait_url")));
                    // Only executive_level 1 counts as executive.
                    organizationMemberInfo.setExecutive(cursor.getInt(cursor.getColumnIndex("executive_level")) == 1);
                } else if (type == OrganizationType.DEPARTMENT.getValue()) {
                    organizationMemberInfo.setMemberCount(cursor.getInt(cursor.getColumnIndex("dmember_count")));
                    organizationMemberInfo.setParentId(cursor.getString(cursor.getColumnIndex("d_parent_id")));
                    organizationMemberInfo.setName(cursor.getString(cursor.getColumnIndex("dname")));
                    organizationMemberInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("dportrait_url")));
                    String path = cursor.getString(cursor.getColumnIndex("path"));
                    List<OrganizationPathInfo> infos = decodePathInfo(path, false);
                    organizationMemberInfo.setPath(infos);
                } else if (type == OrganizationType.NORMAL_COMPANY.getValue()) {
                    CompanyType companyType = CompanyType.getCompanyType(cursor.getInt(cursor.getColumnIndex("ctype")));
                    organizationMemberInfo.setMemberCount(cursor.getInt(cursor.getColumnIndex("cmember_count")));
                    organizationMemberInfo.setParentId(cursor.getString(cursor.getColumnIndex("c_parent_id")));
                    organizationMemberInfo.setName(cursor.getString(cursor.getColumnIndex("cname")));
                    organizationMemberInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("cportrait_url")));
                    String path = cursor.getString(cursor.getColumnIndex("path"));
                    List<OrganizationPathInfo> infos = decodePathInfo(path, false);
                    organizationMemberInfo.setPath(infos);
                    organizationMemberInfo.setCompanyType(companyType);
                    // An independent company becomes INDEPENDENT_COMPANY when shown. Otherwise
                    // continue jumps to the do-while condition, so the cursor still advances and
                    // the company is simply not added.
                    if (companyType.equals(CompanyType.INDEPENDENT)) {
                        if (independentCompanyNeedShow) {
                            organizationMemberInfo.setType(OrganizationType.INDEPENDENT_COMPANY);
                        } else {
                            continue;
                        }
                    }
                }
                organizationMemberInfos.add(organizationMemberInfo);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // Runs one extra count query per department or company with members, and only for
        // non-executive viewers.
        if (!CacheTask.getInstance().getMyStaffInfo().isExecutive()) {
            for (OrganizationMemberInfo info : organizationMemberInfos) {
                if (info.getType().equals(OrganizationType.DEPARTMENT)
                        || info.getType().equals(OrganizationType.NORMAL_COMPANY)
                        || info.getType().equals(OrganizationType.INDEPENDENT_COMPANY)) {
                    if (info.getMemberCount() > 0)
                        info.setExecutiveCount(getExecutiveCnt(info.getId()));
                }
            }
        }
        RceLog.w(TAG, "Load testing - getDirectOrganizationMembersFromDb - 2");
        return organizationMemberInfos;
    }

    private void getDepartmentMembersFromServer(String departmentId,
                                                MemberConstraint constraint,
                                                int offset,
                                                int limit,
                                                final SimpleResultCallback<List<OrganizationMemberInfo>> callback) {
        String url = DEPARTMENTS_ROOT_MEMBERS;
        switch (constraint) {
            case DIRECT:
                url = String.format(DEPARTMENTS_MEMBERS, departmentId);
                break;
            case ALL:
                break;
        }
        Map<String, String> map = new HashMap<>();
        map.put("offset", "" + offset);
        map.put("limit", "" + limit);
        taskDispatcher.getHttpClientHelper().get(url, map, new HttpClientHelper.Callback<InternalDepartmentMemberListInfo>() {
            @Override
            public void onSuccess(InternalDepartmentMemberListInfo data) {
                if (data != null)
                    callback.onSuccess(data.getData());
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * Cache first: an existing t_depart row is returned directly. With no row, or no database, the
     * department is fetched from the server, stored, and then returned. The callback is called
     * without a null check.
     */
    public void getDepartmentInfo(final String departmentId, final SimpleResultCallback<DepartmentInfo> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                DepartmentInfo departmentInfo = getDepartmentInfoFromDb(departmentId);
                if (departmentInfo != null) {
                    callback.onSuccess(departmentInfo);
                } else {
                    getDepartmentInfoFromServer(departmentId, callback);
                }
            }
        });

    }

    /**
     * Fetches /departments/{id}; a successful response is written to t_depart before the callback
     * sees it, so a later getDepartmentInfo finds it locally.
     */
    private void getDepartmentInfoFromServer(String departmentId, final SimpleResultCallback<DepartmentInfo> callback) {
        String url = String.format(DEPARTMENTS_INFO, departmentId);
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<DepartmentInfo>() {
            @Override
            public void onSuccess(DepartmentInfo data) {
                saveDepartmentInfoToDb(data);
                callback.onSuccess(data);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * Upserts one department in its own transaction; INSERT OR REPLACE overwrites any existing row
     * with the same key. Unlike the insert in diffDepartment, it writes no version column.
     */
    private void saveDepartmentInfoToDb(DepartmentInfo departmentInfo) {
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "saveDepartmentInfoToDb db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement statement = db.compileStatement("INSERT OR REPLACE INTO t_depart (uid, name, parent_id, manager_id, portrait_url, depart_path, full_name, company_id, member_count, create_dt, update_dt, int_p1, int_p2, vchar_p3, name_pinyin_initial, name_pinyin_full)  VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        try {
        statement.bindString(1, departmentInfo.getId());
        statement.bindString(2, departmentInfo.getName());
        // An empty parent id is stored as "0", the same value saveOrganizationMemberInfoToDb and
        // diffDepartment use for a node without a parent.
        statement.bindString(3, TextUtils.isEmpty(departmentInfo.getParentId()) ? "0" : departmentInfo.getParentId());
        statement.bindString(4, departmentInfo.getManagerId());
        statement.bindString(5, departmentInfo.getPortraitUrl());
        statement.bindString(6, departmentInfo.getDepartPath());
        statement.bindString(7, departmentInfo.getFullName());
        statement.bindString(8, departmentInfo.getCompanyId());
        statement.bindLong(9, departmentInfo.getMemberCount());
        statement.bindLong(10, departmentInfo.getCreateDt());
        statement.bindLong(11, departmentInfo.getUpdateDt());
        statement.bindLong(12, departmentInfo.getExtra1());
        statement.bindLong(13, departmentInfo.getExtra2());
        // extra3 is bound only when non-empty; otherwise parameter 14 stays unbound and SQLite
        // stores NULL.
        if (!TextUtils.isEmpty(departmentInfo.getExtra3())) {
            statement.bindString(14, departmentInfo.getExtra3());
        }
        // Pinyin search keys come from the server when present and are otherwise computed from the
        // name with SearchUtils, so searchOrganizationFromDb can match by pinyin.
        statement.bindString(15, TextUtils.isEmpty(departmentInfo.getName_keyword_initial()) ? SearchUtils.initialSearchableString(departmentInfo.getName()) : departmentInfo.getName_keyword_initial());
        statement.bindString(16, TextUtils.isEmpty(departmentInfo.getName_keyword_full()) ? SearchUtils.fullSearchableString(departmentInfo.getName()) : departmentInfo.getName_keyword_full());
        statement.executeInsert();
        // Marking the transaction successful is the last step in try; if any bind or the insert
        // throws, endTransaction in finally rolls the write back.
        db.setTransactionSuccessful();
        } finally {
            statement.close();
            db.endTransaction();
        }
    }

    /**
     * Reads one t_depart row by uid and returns null when it is absent, which getDepartmentInfo
     * treats as a cache miss. Portrait and pinyin columns are not read.
     */
    private DepartmentInfo getDepartmentInfoFromDb(String departmentId) {
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "getDepartmentInfoFromDb db is not init");
            return null;
        }
        DepartmentInfo departmentInfo = null;
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery("SELECT `name`, `parent_id`, `create_dt`, `update_dt`, `manager_id`, `depart_path`, `full_name`, `company_id`, `member_count`, int_p1, int_p2, vchar_p3 FROM t_depart WHERE `uid` = ?", new String[]{departmentId});

        if (cursor.moveToFirst()) {
            departmentInfo = new DepartmentInfo();
            departmentInfo.setId(departmentId);
            departmentInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            departmentInfo.setParentId(cursor.getString(cursor.getColumnIndex("parent_id")));
            departmentInfo.setCreateDt(cursor.getLong(cursor.getColumnIndex("create_dt")));
            departmentInfo.setUpdateDt(cursor.getLong(cursor.getColumnIndex("update_dt")));
            departmentInfo.setManagerId(cursor.getString(cursor.getColumnIndex("manager_id")));
            departmentInfo.setDepartPath(cursor.getString(cursor.getColumnIndex("depart_path")));
            departmentInfo.setFullName(cursor.getString(cursor.getColumnIndex("full_name")));
            departmentInfo.setCompanyId(cursor.getString(cursor.getColumnIndex("company_id")));
            departmentInfo.setMemberCount(cursor.getInt(cursor.getColumnIndex("member_count")));
            departmentInfo.setExtra1(cursor.getInt(cursor.getColumnIndex("int_p1")));
            departmentInfo.setExtra2(cursor.getInt(cursor.getColumnIndex("int_p2")));
            departmentInfo.setExtra3(cursor.getString(cursor.getColumnIndex("vchar_p3")));
        }
        cursor.close();
        return departmentInfo;
    }

    private List<DepartmentInfo> getDepartmentInfos(String[] departmentIds) {
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "getDepartmentInfos db is not init");
            return null;
        }
        List<DepartmentInfo> departmentInfos = null;
        if (departmentIds == null || departmentIds.length == 0) {
            return departmentInfos;
        }

        String sql = "SELECT `uid`, `name`, `parent_id`, `create_dt`, `update_dt`, `manager_id`, `depart_path`, `full_name`, `company_id`, `member_count` FROM t_depart WHERE `uid` IN (" + TextUtils.join(",", Collections.nCopies(departmentIds.length, "?"));
        sql += ")";

        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(sql, departmentIds);

        if (cursor.moveToFirst()) {
            departmentInfos = new ArrayList<>();
            do {
                DepartmentInfo departmentInfo = cursor2DepartmentInfo(cursor);
                departmentInfos.add(departmentInfo);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return departmentInfos;
    }

    private DepartmentInfo cursor2DepartmentInfo(Cursor cursor) {
        DepartmentInfo departmentInfo = new DepartmentInfo();
        departmentInfo.setId(cursor.getString(cursor.getColumnIndex("uid")));
        departmentInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
        departmentInfo.setParentId(cursor.getString(cursor.getColumnIndex("parent_id")));
        departmentInfo.setCreateDt(cursor.getLong(cursor.getColumnIndex("create_dt")));
        departmentInfo.setUpdateDt(cursor.getLong(cursor.getColumnIndex("update_dt")));
        departmentInfo.setManagerId(cursor.getString(cursor.getColumnIndex("manager_id")));
        departmentInfo.setDepartPath(cursor.getString(cursor.getColumnIndex("depart_path")));
        departmentInfo.setFullName(cursor.getString(cursor.getColumnIndex("full_name")));
        departmentInfo.setCompanyId(cursor.getString(cursor.getColumnIndex("company_id")));
        return departmentInfo;
    }

    /**
     * 获取部门成员详情信息
     *
     * @param departmentId
     * @param staffId
     * @param callback
     */
    public void getDepartmentUserMemberDetailInfo(String departmentId, String staffId, final SimpleResultCallback<DepartmentMemberDetailInfo> callback) {
        String url = String.format(DEPARTMENTS_MEMBER_DETAIL_INFO, departmentId, staffId);
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<DepartmentMemberDetailInfo>() {
            @Override
            public void onSuccess(DepartmentMemberDetailInfo data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }


    /**
     * 根据用户id 获取用户在指定公司下的组织结构
     *
     * @param userId
     * @param callback
     */
    public void getOrganizationInfoUnderCompany(final String userId, final CompanyInfo companyInfo, final SimpleResultCallback<List<OrganizationMemberInfo>> callback) {
        // Nothing happens without a callback; a blank userId or a null companyInfo fails
        // immediately on the caller's thread with ARGUMENT_ERROR.
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(userId) || companyInfo == null) {
            callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            return;
        }

        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                // Paths are decoded with false, so when an independent company lies on a member's
                // path the root is dropped and the independent company becomes element 0. Matching
                // on element 0 therefore selects entries under companyInfo whether it is the root
                // or an independent company.
                List<OrganizationMemberInfo> infos = getAllOrganizationInfoFromDb(userId, false);
                List<OrganizationMemberInfo> retList = new ArrayList<>();
                for (OrganizationMemberInfo info : infos) {
                    if (info.getPath() != null && info.getPath().size() > 0) {
                        OrganizationPathInfo pathInfo = info.getPath().get(0);
                        if (pathInfo.getId().equals(companyInfo.getId())) {
                            retList.add(info);
                        }
                    }
                }
                callback.onSuccess(retList);
            }
        });
    }

    /**
     * Posts the grouping to the work handler; does nothing without a callback.
     */
    public void getOrganizationInfoWithCompany(final String userId, final SimpleResultCallback<HashMap<CompanyInfo, List<OrganizationMemberInfo>>> callback) {
        if (callback == null) {
            return;
        }
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                HashMap<CompanyInfo, List<OrganizationMemberInfo>> map = getOrganizationInfoWithCompany(userId);
                callback.onSuccess(map);
            }
        });
    }

    /**
     * Groups all of userId's link entries by the company at the front of their decoded path, which
     * is the root, or an independent company when one lies on the path. Entries with an empty path
     * are left out.
     */
    private HashMap<CompanyInfo, List<OrganizationMemberInfo>> getOrganizationInfoWithCompany(String userId) {
        HashMap<CompanyInfo, List<OrganizationMemberInfo>> companyMembersMap = new HashMap<>();

        OrganizationTask organizationTask = OrganizationTask.getInstance();
        List<OrganizationMemberInfo> infos = organizationTask.getAllOrganizationInfoFromDb(userId, false);
        for (OrganizationMemberInfo info : infos) {
            List<OrganizationPathInfo> paths = info.getPath();
            if (paths != null && paths.size() > 0) {
                CompanyInfo companyInfo = new CompanyInfo();
                OrganizationPathInfo pathInfo = paths.get(0);
                companyInfo.setId(pathInfo.getId());
                companyInfo.setName(pathInfo.getName());
                // A new CompanyInfo is built as the key for each entry, so entries share a list
                // only when CompanyInfo's equals and hashCode treat two instances with the same id
                // and name as equal.
                List<OrganizationMemberInfo> list = companyMembersMap.get(companyInfo);
                if (list == null) {
                    list = new ArrayList<>();
                    companyMembersMap.put(companyInfo, list);
                }
                list.add(info);
            }
        }

        return companyMembersMap;
    }

    /**
     * Synchronous form of the callback version: a null or empty result is returned unchanged;
     * otherwise only entries whose first path element has companyInfo's id are kept.
     */
    public List<OrganizationMemberInfo> getOrganizationInfoUnderCompany(String userId, CompanyInfo companyInfo) {

        List<OrganizationMemberInfo> infos = OrganizationTask.getInstance().getAllOrganizationInfoFromDb(userId, false);
        if (infos == null || infos.size() == 0) {
            return infos;
        }
        List<OrganizationMemberInfo> retList = new ArrayList<>();
        for (OrganizationMemberInfo info : infos) {
            if (info.getPath() != null && info.getPath().size() > 0) {
                OrganizationPathInfo pathInfo = info.getPath().get(0);
                if (pathInfo.getId().equals(companyInfo.getId())) {
                    retList.add(info);
                }
            }
        }
        return retList;
    }

    /**
     * 根据id获取所有的组织机构
     *
     * @param id
     */
    public void getAllOrganizationInfo(final String id, final boolean isIncludeRootPath, final SimpleResultCallback<List<OrganizationMemberInfo>> callback) {
        // Posts getAllOrganizationInfoFromDb to the work handler; isIncludeRootPath is passed on
        // as decodePathInfo's isCareCompany.
        if (callback == null) {
            return;
        }
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<OrganizationMemberInfo> infos = getAllOrganizationInfoFromDb(id, isIncludeRootPath);
                callback.onSuccess(infos);
            }
        });
    }


    /**
     * Returns one entry per link row of memberId, so a member under several parents yields several
     * entries, each with its own decoded path. The type comes from t_organization_member: 0 is
     * staff, 1 is department, and anything else is treated as a company.
     */
    public List<OrganizationMemberInfo> getAllOrganizationInfoFromDb(String memberId, boolean isIncludeRootPath) {
        List<OrganizationMemberInfo> organizationMemberInfos = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "getAllOrganizationInfoFromDb db is not init");
            return organizationMemberInfos;
        }
        // Every join is guarded by a CASE on the row's type with no ELSE, so only the table
        // matching the member's own type contributes columns and the others are NULL.
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery("SELECT t_organization_member.type, member_id, path, t_depart.parent_id as d_parent_id, t_company.parent_id as c_parent_id, t_depart.portrait_url as dportrait_url, t_staff.portrait_url as sportrait_url, t_company.portrait_url as cportrait_url, t_depart.member_count as dmember_count, t_company.member_count as cmember_count,t_depart.name as dname, t_staff.name as sname, t_company.name as cname, t_company.type as ctype, t_staff.alias as salias, t_staff.executive_level as executive_level, t_organization_member.create_dt, t_organization_member.update_dt from t_organization_member left join t_depart on CASE \n" +
                "                    WHEN t_organization_member.type = 1 THEN t_depart.uid = t_organization_member.member_id \n" +
                "          END  left join t_staff on CASE \n" +
                "                     WHEN t_organization_member.type = 0 THEN t_staff.uid = t_organization_member.member_id \n" +
                "          END  left join t_company on CASE \n" +
                "                    WHEN t_organization_member.type = 2 THEN t_company.uid = t_organization_member.member_id \n" +
                "          END   WHERE member_id = ? ", new String[]{memberId});
        if (cursor.moveToFirst()) {
            // Replaces the empty list with one sized to the row count before filling it.
            organizationMemberInfos = new ArrayList<>(cursor.getCount());
            do {
                OrganizationMemberInfo organizationMemberInfo = new OrganizationMemberInfo();
                organizationMemberInfo.setId(cursor.getString(cursor.getColumnIndex("member_id")));
                organizationMemberInfo.setCreateDate(cursor.getLong(cursor.getColumnIndex("create_dt")));
                organizationMemberInfo.setUpdateDate(cursor.getLong(cursor.getColumnIndex("update_dt")));
                String path = cursor.getString(cursor.getColumnIndex("path"));
                List<OrganizationPathInfo> infos = decodePathInfo(path, isIncludeRootPath);
                organizationMemberInfo.setPath(infos);
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                if (type == OrganizationType.STAFF.getValue()) {
                    organizationMemberInfo.setDepartmentName(cursor.getString(cursor.getColumnIndex("dname")));
                    organizationMemberInfo.setParentId(cursor.getString(cursor.getColumnIndex("d_parent_id")));
                    organizationMemberInfo.setName(cursor.getString(cursor.getColumnIndex("sname")));
                    organizationMemberInfo.setAlias(cursor.getString(cursor.getColumnIndex("salias")));
                    organizationMemberInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("sportrait_url")));
                    organizationMemberInfo.setExecutive(cursor.getInt(cursor.getColumnIndex("executive_level")) == 1);
                    organizationMemberInfo.setType(OrganizationType.STAFF);
                } else if (type == OrganizationType.DEPARTMENT.getValue()) {
                    organizationMemberInfo.setMemberCount(cursor.getInt(cursor.getColumnIndex("dmember_count")));
                    organizationMemberInfo.setParentId(cursor.getString(cursor.getColumnIndex("d_parent_id")));
                    organizationMemberInfo.setName(cursor.getString(cursor.getColumnIndex("dname")));
                    organizationMemberInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("dportrait_url")));
                    organizationMemberInfo.setType(OrganizationType.DEPARTMENT);
                } else {
                    // The company kind comes from t_company.type: INDEPENDENT maps to
                    // INDEPENDENT_COMPANY, and every other kind maps to NORMAL_COMPANY.
                    CompanyType companyType = CompanyType.getCompanyType(cursor.getInt(cursor.getColumnIndex("ctype")));
                    if (companyType.equals(CompanyType.INDEPENDENT)) {
                        organizationMemberInfo.setType(OrganizationType.INDEPENDENT_COMPANY);
                    } else {
                        organizationMemberInfo.setType(OrganizationType.NORMAL_COMPANY);
                    }

                    organizationMemberInfo.setCompanyType(CompanyType.getCompanyType(cursor.getInt(cursor.getColumnIndex("ctype"))));
                    organizationMemberInfo.setMemberCount(cursor.getInt(cursor.getColumnIndex("cmember_count")));
                    organizationMemberInfo.setParentId(cursor.getString(cursor.getColumnIndex("c_parent_id")));
                    organizationMemberInfo.setName(cursor.getString(cursor.getColumnIndex("cname")));
                    organizationMemberInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("cportrait_url")));
                }
                organizationMemberInfos.add(organizationMemberInfo);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return organizationMemberInfos;
    }

    /**
     * 根据id 获取用户的基本信息并且携带path
     *
     * @param staffIds
     * @return
     */
    public List<StaffInfo> getStaffInfoWithMainPathFromDb(List<String> staffIds) {
        // Loads the t_staff rows for staffIds, then gives each one a main path: among its type 0
        // link rows, oldest create_dt first, the first path that contains the staff's company_id
        // as text. Staff with no such path get no depart path, and ids with no t_staff row are not
        // returned.
        List<StaffInfo> staffInfos = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "getStaffInfoWithMainPathFromDb db is not init");
            return staffInfos;
        }
        // The ids are joined into quoted literals in the SQL text, and the columns are read back
        // by position 0–9 in the order listed here.
        String sql = "SELECT t_staff.uid,       t_staff.email,\n" +
                "       t_staff.name,\n" +
                "       t_staff.mobile,\n" +
                "       t_staff.tel,\n" +
                "       t_staff.portrait_url,\n" +
                "       t_staff.duty,\n" +
                "       t_staff.version,\n" +
                "       t_staff.executive_level,\n" +
                "       t_staff.company_id\n" +
                "FROM t_staff WHERE uid in ('" + TextUtils.join("','", staffIds) + "')";
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            StaffInfo staffInfo = new StaffInfo();
            staffInfo.setId(cursor.getString(0));
            staffInfo.setEmail(cursor.getString(1));

            staffInfo.setName(cursor.getString(2));
            staffInfo.setMobile(cursor.getString(3));
            staffInfo.setTel(cursor.getString(4));
            staffInfo.setPortraitUrl(cursor.getString(5));

            staffInfo.setDuty(cursor.getString(6));
            staffInfo.setVersion(cursor.getInt(7));
            staffInfo.setExecutive(cursor.getInt(8) == 1);
            staffInfo.setCompanyId(cursor.getString(9));
            staffInfos.add(staffInfo);
        }
        cursor.close();
        sql = "select member_id, path from t_organization_member where type = 0 and member_id in   ('" + TextUtils.join("','", staffIds) + "') ";
        Cursor staffCursor;
        // Ascending create_dt makes the earliest-created link win, because a path is only assigned
        // while the staff's depart path is still empty.
        staffCursor = db.rawQuery(sql + " order by create_dt asc", null);
        while (staffCursor.moveToNext()) {
            String id = staffCursor.getString(0);
            String path = staffCursor.getString(1);
            // A linear scan per path row, so the cost grows with the number of staff times the
            // number of path rows; break stops at the first staff member that takes the path.
            for (StaffInfo info : staffInfos) {
                if (info.getUserId().equals(id)) {
                    if (TextUtils.isEmpty(info.getDepartPath()) && path.contains(info.getCompanyId())) {
                        info.setDepartPath(path);
                        break;
                    }
                }
            }
        }
        staffCursor.close();
        return staffInfos;
    }

    /**
     * 获取一个用户的组织结构信息，但是如果一个用户包含多个组织信息，那么如果需要判断公司信息
     *
     * @param memberId
     * @param organizationType
     * @param callback
     */
    public void getOrganizationChiefPath(final String memberId, final OrganizationType organizationType, final SimpleResultCallback<List<OrganizationPathInfo>> callback) {
        // Nothing happens without a callback; the lookup runs on the work handler.
        if (callback == null) {
            return;
        }
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                final List<OrganizationMemberInfo> organizationMemberInfoList = OrganizationTask.getInstance().getAllOrganizationInfoFromDb(memberId, false);
                // A member with no link rows gives EAB_DEPART_NOT_FOUND.
                if (organizationMemberInfoList.size() == 0) {
                    callback.onFail(RceErrorCode.EAB_DEPART_NOT_FOUND);
                } else if (organizationMemberInfoList.size() > 1 && organizationType.equals(OrganizationType.STAFF)) {
                    UserTask.getInstance().getStaffInfo(memberId, new SimpleResultCallback<StaffInfo>() {
                        @Override
                        public void onSuccessOnUiThread(StaffInfo data) {
                            if (data != null) {
                                for (OrganizationMemberInfo memberInfo : organizationMemberInfoList) {
                                    List<OrganizationPathInfo> pathInfos = memberInfo.getPath();
                                    if (pathInfos.size() > 0) {
                                        OrganizationPathInfo info = pathInfos.get(0);
                                        if (info.getId().equals(data.getCompanyId())) {
                                            callback.onSuccess(memberInfo.getPath());
                                            return;
                                        }
                                    }
                                }
                            }
                            callback.onFail(RceErrorCode.EAB_DEPART_NOT_FOUND);
                        }
                    });
                } else {
                    // With a single entry, or a non-staff type, the first entry's path is returned
                    // as is.
                    callback.onSuccess(organizationMemberInfoList.get(0).getPath());
                }
            }
        });
    }

    /**
     * An in-memory node used only by buildAndSaveDepartTree to link departments by parent_id.
     */
    private static class DepartNode {
        OrganizationMemberInfo organizationMemberInfo;
        List<DepartNode> children;
        DepartNode parent;
    }

    /**
     * Rebuilds depart_path for every department from the parent_id links in t_depart, using the
     * caller's db and therefore the caller's transaction. depart_path lists ids root first, each
     * followed by ;;;, with no type prefix: d3 under d2 under d1 gives "d1;;;d2;;;d3;;;". A
     * parent_id not found among the departments, such as "0", ends the chain.
     */
    private void buildAndSaveDepartTree(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT uid, parent_id FROM t_depart", null);
        List<OrganizationMemberInfo> departments = new ArrayList<>();
        while (cursor.moveToNext()) {
            OrganizationMemberInfo memberInfo = new OrganizationMemberInfo();
            memberInfo.setId(cursor.getString(0));
            memberInfo.setParentId(cursor.getString(1));
            departments.add(memberInfo);
        }
        cursor.close();
        // With no departments there is nothing to link or update.
        if (departments.isEmpty()) {
            return;
        }

        List<DepartNode> departNodes = new ArrayList<>();

        for (OrganizationMemberInfo i : departments) {
            DepartNode node = new DepartNode();
            node.organizationMemberInfo = i;
            departNodes.add(node);
        }

        // Each unordered pair is compared once, testing both directions, so n departments take
        // n(n-1)/2 comparisons.
        for (int i = 0; i < departNodes.size(); ++i) {
            DepartNode departNode = departNodes.get(i);
            for (int j = i + 1; j < departNodes.size(); ++j) {
                DepartNode t = departNodes.get(j);
                if (departNode.organizationMemberInfo.getId()
                        .equals(t.organizationMemberInfo.getParentId())) {
                    t.parent = departNode;
                    if (departNode.children == null) {
                        departNode.children = new ArrayList<>();
                    }
                    departNode.children.add(t);
                }
                if (t.organizationMemberInfo.getId()
                        .equals(departNode.organizationMemberInfo.getParentId())) {
                    departNode.parent = t;
                    if (t.children == null) {
                        t.children = new ArrayList<>();
                    }
                    t.children.add(departNode);
                }
            }
        }

        SQLiteStatement statement = db.compileStatement(
                "UPDATE t_depart SET depart_path = ? WHERE uid = ?");
        List<String> chain = new ArrayList<>();
        // chain is reused and cleared for each department; it collects the node and its ancestors
        // going upward, and the loop below writes them in reverse.
        for (DepartNode i : departNodes) {
            chain.clear();
            chain.add(i.organizationMemberInfo.getId());
            DepartNode t = i;
            while (t.parent != null) {
                chain.add(t.parent.organizationMemberInfo.getId());
                t = t.parent;
            }
            String departPath = "";
            for (int j = (chain.size() - 1); j >= 0; --j) {
                departPath += (chain.get(j) + ORGANIZATION_PATH_SPLIT);
            }
            statement.clearBindings();
            statement.bindString(1, departPath);
            statement.bindString(2, i.organizationMemberInfo.getId());
            statement.executeUpdateDelete();
        }
        statement.close();
    }

    /**
     * 从服务器增量同步组织架构
     *
     * @param version
     * @param callback
     */
    private void diffOrganization(long version, final Callback<List<InternalOrganizationNodeInfo>> callback) {
        // Returns without calling the callback when there is no database.
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "diffOrganization db is not init");
            return;
        }

        String staffId = CacheTask.getInstance().getMyStaffInfo().getUserId();
        // The version goes through CompatibleAESUtil.aesEncrypt with the current staff id as its
        // second argument, and the output becomes the last URL segment.
        String url = String.format(ORGANIZATION_DIFF, CompatibleAESUtil.aesEncrypt(String.valueOf(version), staffId));
        RceLog.i(TAG, "Load testing - ORGANIZATION_DIFF - initial:" + url);
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<InternalDiffOrganizationList>() {
            @Override
            public void onSuccess(InternalDiffOrganizationList data) {
                RceLog.i(TAG, "Load testing - ORGANIZATION_DIFF - response - onSuccess.");
                // Changed link rows are written before the version moves on; an empty or null list
                // writes nothing but still advances the version.
                List<InternalOrganizationNodeInfo> infos = data.getDeptMemberList();
                if (infos != null && infos.size() > 0) {
                    saveOrganizationMemberInfoToDb(infos);
                    RceLog.i(TAG, "Load testing - ORGANIZATION_DIFF - storage - onFinish.");
                }
                long timeStamp = data.getTimestamp();
                // The server's timestamp becomes the DEPARTMENT_MEMBER version that the next diff
                // starts from, and the callback is told only afterwards.
                VersionHelper.setVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.DEPARTMENT_MEMBER, timeStamp);

                if (callback != null) {
                    callback.onSuccess(infos);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                RceLog.i(TAG, "Load testing - ORGANIZATION_DIFF - response - onFail.");
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Fetches the invisible organization list and replaces t_invisible_organization with it; a
     * null body or a failed request leaves the table as it was and is only logged.
     */
    private void updateInvisibleOrganization() {
        String url = INVISIBLE_ORGANIZATION;
        RceLog.i(TAG, "Load testing - INVISIBLE_ORGANIZATION - initial:" + url);
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<List<InvisibleOrganization>>() {
            @Override
            public void onSuccess(List<InvisibleOrganization> data) {
                RceLog.i(TAG, "Load testing - INVISIBLE_ORGANIZATION - response - onSuccess.");
                if (data != null) {
                    saveInvisibleOrganizationToDb(data);
                    RceLog.i(TAG, "Load testing - INVISIBLE_ORGANIZATION - storage - onFinish.");
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                RceLog.i(TAG, "Load testing - INVISIBLE_ORGANIZATION - response - onFail.");
            }
        });
    }

    /**
     * Replaces the whole table in one transaction and invalidates the in-memory set. Organizations
     * on the current user's own first path, including the root, are never stored as invisible:
     * with the user under c1, d1 and d2, an entry for d1 from the server is skipped.
     */
    private void saveInvisibleOrganizationToDb(List<InvisibleOrganization> list) {
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "saveOrganizationMemberInfoToDb db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();

        SQLiteStatement deleteStatement = db.compileStatement("DELETE  FROM t_invisible_organization");
        SQLiteStatement statement = db.compileStatement("INSERT OR REPLACE INTO t_invisible_organization (id, type, org_id)  VALUES(?, ?, ?)");
        db.beginTransaction();
        try {
        deleteStatement.executeUpdateDelete();
        deleteStatement.close();

        // The cache is cleared before the new rows are written, so the next
        // getInvisibleOrganizationSet reads the table again.
        setInvisibleOrganizationSet(null);

        // Passing true keeps the root in the decoded path, so the root's id is also protected;
        // only the user's first link row is considered.
        List<OrganizationMemberInfo> infoList = getAllOrganizationInfoFromDb(CacheTask.getInstance().getMyStaffInfo().getUserId(), true);
        HashSet<String> organizationSet = new HashSet<>();
        if (infoList != null && infoList.size() > 0) {
            List<OrganizationPathInfo> infos = infoList.get(0).getPath();
            if (infos != null && infos.size() > 0) {
                for (int index = 0; index < infos.size(); index++) {
                    organizationSet.add(infos.get(index).getId());
                }
            }
        }
        KLog.i(organizationSet);
        for (int index = 0; index < list.size(); index++) {
            InvisibleOrganization info = list.get(index);
            String orgId = String.valueOf(info.getOrg_id());
            if (!TextUtils.isEmpty(orgId)) {
                if (!organizationSet.contains(orgId)) {
                    statement.clearBindings();
                    statement.bindLong(1, info.getId());
                    statement.bindLong(2, info.getType());
                    statement.bindString(3, info.getOrg_id());
                    statement.executeInsert();
                }
            }
        }
        db.setTransactionSuccessful();
        } finally {
            statement.close();
            db.endTransaction();
        }
    }


    /**
     * Applies one diff of link rows in a single transaction: a DELETED node removes the row for
     * that exact member and parent, and every other node is upserted. Because a member can have
     * one row per parent, deleting by member and parent together removes only the link that
     * changed.
     */
    private void saveOrganizationMemberInfoToDb(List<InternalOrganizationNodeInfo> list) {
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "saveOrganizationMemberInfoToDb db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String deleteSql = "DELETE FROM t_organization_member WHERE member_id = ? and parent_id = ?";
        String insertSql = "INSERT OR REPLACE INTO t_organization_member (parent_id, type, member_id, dorder, create_dt, update_dt, path, parent_type, relation_type)  VALUES(?, ?, ?, ?, ?, ?, ?,?,? )";
        SQLiteStatement deleteStatement = db.compileStatement(deleteSql);
        SQLiteStatement statement = db.compileStatement(insertSql);
        db.beginTransaction();
        try {
        for (int index = 0; index < list.size(); index++) {
            InternalOrganizationNodeInfo info = list.get(index);
            if (info.getMemberState().equals(InternalOrganizationNodeInfo.MemberState.DELETED)) {
                deleteStatement.clearBindings();
                deleteStatement.bindString(1, info.getMemberUid());
                // An empty parent is stored as "0", so the delete must also use "0" to match the
                // row the insert wrote.
                deleteStatement.bindString(2, TextUtils.isEmpty(info.getParentUid()) ? "0" : info.getParentUid());
                deleteStatement.executeUpdateDelete();
            } else {
                statement.clearBindings();
                statement.bindString(1, TextUtils.isEmpty(info.getParentUid()) ? "0" : info.getParentUid());
                statement.bindLong(2, info.getMemberType().getValue());
                statement.bindString(3, info.getMemberUid());
                statement.bindLong(4, info.getOrder());
                statement.bindLong(5, info.getCreateDt());
                statement.bindLong(6, info.getUpdateDt());
                // The path list is encoded to the type;;id;;;type;;id form that the LIKE queries
                // and decodePathInfo read.
                statement.bindString(7, encodePathInfo(info.getPath()));
                statement.bindLong(8, info.getParentType().getValue());
                statement.bindLong(9, info.getRelationType());
                statement.executeInsert();
            }
        }
        db.setTransactionSuccessful();
        } finally {
            statement.close();
            deleteStatement.close();
            db.endTransaction();
        }
    }

    /**
     * 从服务器增量同步部门信息
     *
     * @param version
     * @param callback
     */
    private void diffDepartment(long version, final Callback<List<DepartmentInfo>> callback) {
        // Same contract as diffOrganization, but for departments: with no database there is no
        // request and no callback.
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "diffDepartment db is not init");
            return;
        }

        String staffId = CacheTask.getInstance().getMyStaffInfo().getUserId();
        String encryptionVersion = CompatibleAESUtil.aesEncrypt(String.valueOf(version), staffId);
        // Logs the encoded version before it is put into the URL.
        KLog.i(encryptionVersion);
        String url = String.format(DEPARTMENTS_DIFF, encryptionVersion);
        RceLog.i(TAG, "Load testing - DEPARTMENTS_DIFF - initial:" + url);
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<InternalDepartmentList>() {
            @Override
            public void onSuccess(InternalDepartmentList data) {
                RceLog.i(TAG, "Load testing - DEPARTMENTS_DIFF - response - onSuccess.");
                List<DepartmentInfo> infos = data.getData();
                if (infos != null && infos.size() > 0) {
                    // Non-empty changes are written, and all department paths rebuilt, before the
                    // DEPARTMENT version advances to the server timestamp.
                    diffDepartment(infos);
                    RceLog.i(TAG, "Load testing - DEPARTMENTS_DIFF - storage - onFinish.");
                }
                long timeStamp = data.getTimestamp();
                VersionHelper.setVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.DEPARTMENT, timeStamp);
                if (callback != null)
                    callback.onSuccess(infos);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                RceLog.i(TAG, "Load testing - DEPARTMENTS_DIFF - response - onFail.");
                if (callback != null)
                    callback.onFail(errorCode);
            }
        });
    }

    /**
     * Applies department changes in one transaction: state 2 deletes the row by uid, and any other
     * state upserts it together with its version. After the loop, buildAndSaveDepartTree
     * recomputes depart_path for every department, overwriting the depart_path just bound from the
     * server, and this commits together with the changes.
     */
    private void diffDepartment(List<DepartmentInfo> list) {
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "diffDepartment db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String insertSql = "INSERT OR REPLACE INTO t_depart (uid, name, parent_id, manager_id, portrait_url, depart_path, full_name, company_id, member_count, create_dt, update_dt, version, int_p1, int_p2, vchar_p3, name_pinyin_initial, name_pinyin_full)  VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        String deleteSql = "DELETE FROM t_depart WHERE uid = ?";
        SQLiteStatement insertStatement = db.compileStatement(insertSql);
        SQLiteStatement deleteStatement = db.compileStatement(deleteSql);
        db.beginTransaction();
        try {
        for (int index = 0; index < list.size(); index++) {
            DepartmentInfo info = list.get(index);
            if (info.getState() == 2) { // delete = 2
                deleteStatement.clearBindings();
                deleteStatement.bindString(1, info.getId());
                deleteStatement.executeUpdateDelete();
            } else {
                insertStatement.clearBindings();
                insertStatement.bindString(1, info.getId());
                insertStatement.bindString(2, info.getName());
                insertStatement.bindString(3, TextUtils.isEmpty(info.getParentId()) ? "0" : info.getParentId());
                insertStatement.bindString(4, info.getManagerId());
                insertStatement.bindString(5, info.getPortraitUrl());
                insertStatement.bindString(6, info.getDepartPath());
                insertStatement.bindString(7, info.getFullName());
                insertStatement.bindString(8, info.getCompanyId());
                insertStatement.bindLong(9, info.getMemberCount());
                insertStatement.bindLong(10, info.getCreateDt());
                insertStatement.bindLong(11, info.getUpdateDt());
                insertStatement.bindLong(12, info.getVersion());
                insertStatement.bindLong(13, info.getExtra1());
                insertStatement.bindLong(14, info.getExtra2());
                if (!TextUtils.isEmpty(info.getExtra3())) {
                    insertStatement.bindString(15, info.getExtra3());
                }
                insertStatement.bindString(16, TextUtils.isEmpty(info.getName_keyword_initial()) ? SearchUtils.initialSearchableString(info.getName()) : info.getName_keyword_initial());
                insertStatement.bindString(17, TextUtils.isEmpty(info.getName_keyword_full()) ? SearchUtils.fullSearchableString(info.getName()) : info.getName_keyword_full());

                insertStatement.executeInsert();
            }
        }


        // Runs after all inserts and deletes so the parent links reflect the new data, and inside
        // the transaction so paths and rows commit together.
        buildAndSaveDepartTree(db);

        db.setTransactionSuccessful();
        } finally {
            deleteStatement.close();
            insertStatement.close();
            db.endTransaction();
        }
    }

    /**
     * 通过部门name获取部门信息或公司信息
     *
     * @param nameInfo
     * @param callback
     */
    public void searchOrganization(final String nameInfo, final SimpleResultCallback<List<SearchOrganizationInfo>> callback) {
        // A blank keyword fails immediately only when there is a callback; with no callback the
        // posted runnable does nothing. A viewCount of -1 disables paging.
        if (TextUtils.isEmpty(nameInfo) && callback != null) {
            callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            return;
        }

        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    List<SearchOrganizationInfo> infos = searchOrganizationFromDb(nameInfo, -1, 0);
                    callback.onSuccess(infos);
                }
            }
        });
    }

    /**
     * Paged variant: returns viewCount rows starting at offCount, and includes companies only on
     * the first page (offCount 0).
     */
    public void searchOrganization(final String nameInfo, final int viewCount, final int offCount, final SimpleResultCallback<List<SearchOrganizationInfo>> callback) {
        if (TextUtils.isEmpty(nameInfo) && callback != null) {
            callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            return;
        }

        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    List<SearchOrganizationInfo> infos = searchOrganizationFromDb(nameInfo, viewCount, offCount);
                    callback.onSuccess(infos);
                }
            }
        });
    }

    /**
     * Reads the invisible table on the work handler and only logs it; nothing is returned.
     */
    public void getAllInvisibleOrganization() {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<InvisibleOrganization> infos = getAllInvisibleOrganizationFromDb();
                KLog.i(infos);
            }
        });
    }

    /**
     * The raw Callback receives the total as an Integer; the callback is called without a null
     * check.
     */
    public void searchOrganizationTotalCount(final String nameInfo, final boolean isCheckable, final Callback callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                int count = searchTotalOrganizationFromDb(nameInfo, isCheckable);
                callback.onSuccess(count);
            }
        });
    }

    /**
     * Reads columns 1, 2 and 3 of SELECT * by position, so it depends on the table's column order;
     * column 0 is not read. Returns an empty list when there is no database.
     */
    public List<InvisibleOrganization> getAllInvisibleOrganizationFromDb() {
        List<InvisibleOrganization> list = new ArrayList<>();
        if (taskDispatcher.getDbHelper() != null) {
            SQLiteDatabase database = taskDispatcher.getDbHelper().getReadableDatabase();
            Cursor cursor = null;
            String sql = "SELECT * FROM t_invisible_organization";
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                InvisibleOrganization organization = new InvisibleOrganization();
                organization.setId(cursor.getInt(1));
                organization.setType(cursor.getInt(2));
                organization.setOrg_id(cursor.getString(3));
                list.add(organization);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Counts the departments matching the keyword, excluding invisible ones and, when isCheckable,
     * those with no members, then adds CompanyTask's company count for the same keyword.
     */
    private int searchTotalOrganizationFromDb(String nameInfo, boolean isCheckable) {
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "searchOrganizationFromDb db is not init");
            return 0;
        }
        if (TextUtils.isEmpty(nameInfo)) {
            return 0;
        }
        // The keyword is escaped for LIKE with '/' as the escape character; if escaping leaves
        // nothing, 0 is returned.
        nameInfo = DbHelper.sqliteEscape(nameInfo);
        if (TextUtils.isEmpty(nameInfo)) {
            return 0;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        Cursor cursor = null;
        // The left join to t_invisible_organization, combined with org_id IS NULL, keeps only
        // departments that are not listed as invisible.
        String sql = "SELECT count(*) FROM t_depart left join t_organization_member " +
                " on t_depart.uid = t_organization_member.member_id" +
                " left join t_invisible_organization on t_depart.uid = t_invisible_organization.org_id";

        sql += " where";
        sql += " t_invisible_organization.org_id is null AND";
        if (isCheckable) {
            // 可以勾选。人员不为0才能被搜索到
            sql += " t_depart.member_count > 0 AND";
            // The name and initial-pinyin patterns match the keyword anywhere, while the
            // full-pinyin pattern '%$' requires a '$' directly before the keyword in
            // name_pinyin_full.
            sql += " (t_depart.name LIKE '%' || ? || '%' ESCAPE '/' OR t_depart.name_pinyin_initial LIKE '%' || ? || '%' ESCAPE '/' OR" +
                    " t_depart.name_pinyin_full LIKE '%$' || ? || '%' ESCAPE \'/\');";
        } else {
            sql += " (t_depart.name LIKE '%' || ? || '%' ESCAPE '/' OR t_depart.name_pinyin_initial LIKE '%' || ? || '%' ESCAPE '/' OR" +
                    " t_depart.name_pinyin_full LIKE '%$' || ? || '%' ESCAPE \'/\');";
        }
        KLog.i(sql);
        cursor = db.rawQuery(sql, new String[]{nameInfo, nameInfo, nameInfo});
        // count(*) always yields exactly one row, so position 0 is read directly.
        cursor.moveToPosition(0);
        int result = (int) cursor.getLong(0);
        result = result + CompanyTask.getInstance().searchTotalCompanyFromDb(nameInfo, isCheckable);
        cursor.close();
        return result;
    }

    /**
     * Returns matching companies (first page only) followed by matching visible departments, then
     * sorts the whole list by full pinyin, case-insensitively, and then by id. Paging applies to
     * the department query through LIMIT and OFFSET and is also passed to the company search.
     */
    private List<SearchOrganizationInfo> searchOrganizationFromDb(String nameInfo, int viewCount, int offCount) {
        List<SearchOrganizationInfo> list = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "searchOrganizationFromDb db is not init");
            return list;
        }
        List<SearchOrganizationInfo> companyList = CompanyTask.getInstance().searchCompanyFromDb(nameInfo, false, viewCount, offCount);
        if (offCount == 0) {
            //第一页的时候添加，后面不添加
            list.addAll(companyList);
        }

        if (TextUtils.isEmpty(nameInfo)) {
            return list;
        }
        // The raw keyword is kept for highlighting below, and the escaped one is used in the SQL.
        String escapedNameInfo = DbHelper.sqliteEscape(nameInfo);
        if (TextUtils.isEmpty(escapedNameInfo)) {
            return list;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        Cursor cursor = null;
        // name_pinyin_full is returned with '|' removed under the alias full, which is both the
        // SQL sort key and the value the later in-memory sort compares. The join with
        // t_organization_member yields one result per link row, each carrying that row's path.
        String sql = "SELECT t_depart.uid, t_depart.name, t_depart.member_count, t_depart.portrait_url, REPLACE(t_depart.name_pinyin_full,'|','') as full, t_organization_member.path FROM t_depart left join t_organization_member " +
                " on t_depart.uid = t_organization_member.member_id" +
                " left join t_invisible_organization on t_depart.uid = t_invisible_organization.org_id";
        sql += " WHERE";
        sql += " t_invisible_organization.org_id is null AND";
        sql += " (t_depart.name LIKE '%' || ? || '%' ESCAPE '/' OR t_depart.name_pinyin_initial LIKE '%' || ? || '%' ESCAPE '/' OR" +
                " t_depart.name_pinyin_full LIKE '%$' || ? || '%' ESCAPE \'/\')";

        sql += " ORDER BY full ASC, t_depart.uid ASC";

        // viewCount and offCount are added to the SQL text as numbers: viewCount 20 and offCount
        // 40 give "Limit 20 Offset 40".
        if (viewCount != -1) {
            sql += " Limit " + viewCount + " Offset " + offCount;
        }
        KLog.i(sql);
        cursor = db.rawQuery(sql, new String[]{escapedNameInfo, escapedNameInfo, escapedNameInfo});
        while (cursor.moveToNext()) {
            SearchOrganizationInfo info = new SearchOrganizationInfo();
            info.setId(cursor.getString(0));
            String name = cursor.getString(1);
            info.setName(name);
            info.setCount(cursor.getInt(2));
            info.setPortraitUrl(cursor.getString(3));
            info.setNamePinYinFull(cursor.getString(4));
            if (name != null) {
                // The stored match end is rangeOfKeyword's end plus 1; for example, a range of
                // 2..4 is stored as start 2 and end 5.
                SearchUtils.Range range = SearchUtils.rangeOfKeyword(name, nameInfo);
                if (range != null) {
                    info.setNameMatchStart(range.getStart());
                    info.setNameMatchEnd(range.getEnd() + 1);
                }
            }
            info.setOrganizationType(OrganizationType.DEPARTMENT);
            // Runs one executive count query per result row.
            info.setExcutiveCount(getExecutiveCnt(info.getId()));
            //添加path路径
            info.setPath(decodePathInfo(cursor.getString(5), false));
            list.add(info);
        }
        cursor.close();
        // Sorting in memory mixes companies and departments together, so the final order no longer
        // keeps the companies ahead of the departments.
        Collections.sort(list, new Comparator<SearchOrganizationInfo>() {
            @Override
            public int compare(SearchOrganizationInfo o1, SearchOrganizationInfo o2) {
                int ret = String.CASE_INSENSITIVE_ORDER.compare(o1.getNamePinYinFull(), o2.getNamePinYinFull());
                if (ret == 0) {
                    ret = o1.getId().compareTo(o2.getId());
                }
                return ret;
            }
        });

        return list;
    }

    /**
     * Encodes a path list as each element's enum ordinal, then ;;, then its id, with elements
     * joined by ;;; and no trailing separator. Two elements with ordinals 2 and 1 and ids c1 and
     * d1 give "2;;c1;;;1;;d1"; null or empty input gives an empty string.
     */
    public String encodePathInfo(List<OrganizationPathInfo> patinfo) {
        StringBuilder builder = new StringBuilder();
        if (patinfo != null && patinfo.size() > 0) {
            for (int index = 0; index < patinfo.size(); index++) {
                OrganizationPathInfo info = patinfo.get(index);
                builder.append(info.getType().ordinal())
                        .append(OrganizationTask.ORGANIZATION_INFO_SPLIT)
                        .append(info.getId());
                if (index < patinfo.size() - 1) {
                    builder.append(OrganizationTask.ORGANIZATION_PATH_SPLIT);
                }
            }
        }
        return builder.toString();
    }

    /**
     * 解析 path相关信息
     *
     * @param path
     * @param isCareCompany 是否关注公司。true表示关注公司，false表示不关注公司
     * @return
     */
    public List<OrganizationPathInfo> decodePathInfo(String path, boolean isCareCompany) {
        // Decodes a stored path into named elements, doing one database lookup per segment to get
        // the name; empty input gives an empty list.
        List<OrganizationPathInfo> values = new ArrayList<>();
        if (TextUtils.isEmpty(path)) {
            return values;
        }
        String[] paths = path.split(OrganizationTask.ORGANIZATION_PATH_SPLIT);
        boolean isRemoveFirstElemnet = false;
        for (String link : paths) {
            OrganizationPathInfo info = new OrganizationPathInfo();
            String[] typeAndId;
            typeAndId = link.split(OrganizationTask.ORGANIZATION_INFO_SPLIT);
            int typeInt = -1;
            try {
                // A segment whose type is not a number is skipped.
                typeInt = Integer.parseInt(typeAndId[LINK_TYPE_INDEX]);
            } catch (NumberFormatException e) {
                KLog.i(TAG, e.getMessage());
                continue;
            }
            // A segment with no id part is also skipped.
            if (typeAndId.length != 1) {
                info.setId(typeAndId[LINK_ID_INDEX]);
                if (typeInt == ORGANIZATION_COMPANY_TYPE) {
                    // 公司节点，携带公司名字
                    CompanyInfo companyInfo = CompanyTask.getInstance().getCompanyInfoFromDb(info.getId());
                    if (companyInfo != null) {
                        info.setName(companyInfo.getName());
                        if (companyInfo.getCompanyType().equals(CompanyType.INDEPENDENT)) {
                            info.setType(OrganizationType.INDEPENDENT_COMPANY);
                            // With isCareCompany false, the first independent company removes the
                            // element at index 0, once. "2;;c0;;;2;;c1;;;1;;d1" with c0 normal and
                            // c1 independent decodes to c1, d1, and later independent companies
                            // remove nothing.
                            if (values.size() > 0 && !isCareCompany && !isRemoveFirstElemnet) {
                                values.remove(0);
                                isRemoveFirstElemnet = true;
                            }
                        } else {
                            info.setType(OrganizationType.NORMAL_COMPANY);
                        }
                    }
                } else if (typeInt == OrganizationType.DEPARTMENT.getValue()) {
                    DepartmentInfo departmentInfo = getDepartmentInfoFromDb(info.getId());
                    if (departmentInfo != null) {
                        info.setName(departmentInfo.getName());
                    }
                    info.setType(OrganizationType.DEPARTMENT);
                } else {
                    StaffInfo staffInfo = UserTask.getInstance().getStaffInfoFromDB(info.getId());
                    if (staffInfo != null) {
                        info.setName(staffInfo.getName());
                    }
                    info.setType(OrganizationType.STAFF);
                }
                values.add(info);
            }
        }
        return values;
    }

    /**
     * Returns the cached set, loading it on first use. An empty table leaves the cache null, so
     * each call queries again and gets a new empty set; a non-empty result is the cached instance
     * itself.
     */
    public HashSet<String> getInvisibleOrganizationSet() {
        if (invisibleOrganizationSet == null) {
            if (taskDispatcher.getDbHelper() == null) {
                KLog.i(TAG, "getZeroMemberDeptSet db is not init");
                return new HashSet<>();
            }
            Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery("SELECT org_id FROM t_invisible_organization", null);
            while (cursor.moveToNext()) {
                String memberId = cursor.getString(0);
                if (invisibleOrganizationSet == null) {
                    invisibleOrganizationSet = new HashSet<>();
                }
                invisibleOrganizationSet.add(memberId);
            }
            cursor.close();
            if (invisibleOrganizationSet == null) {
                return new HashSet<>();
            }
        }
        return invisibleOrganizationSet;
    }

    /**
     * Replaces the cache; null invalidates it so the next get reloads from
     * t_invisible_organization.
     */
    public void setInvisibleOrganizationSet(HashSet<String> set) {
        this.invisibleOrganizationSet = set;
    }

    /**
     * Returns the ids of departments whose member_count is 0, kept sorted by the TreeSet; the set
     * is empty when there is no database.
     */
    public Set<String> getZeroMemberDeptSet() {
        Set<String> set = new TreeSet<>();
        if (taskDispatcher.getDbHelper() == null) {
            KLog.i(TAG, "getZeroMemberDeptSet db is not init");
            return set;
        }
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery("SELECT uid FROM t_depart WHERE member_count = 0", null);
        while (cursor.moveToNext()) {
            String memberId = cursor.getString(0);
            set.add(memberId);
        }
        cursor.close();
        return set;
    }
}
