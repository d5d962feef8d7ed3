/*
 * Stub backend rows of the start path (part of the small working replacement of the app's backend):
 * the version check and login of Splash/Login, and what MainActivity's tabs load first
 * (FragmentHome's banners, FragmentMember's member and employee statistics; FragmentMy loads nothing).
 * Row format: see Routes.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

final class RoutesStart {

    private static final String MEMBER_COUNTS = " @sum=count @maleCount=count:gender=1 @femaleCount=count:gender=2"
            + " @genderOtherCount=count:gender!=1|2 @teenagerCount=count:ageGroup=1 @youthCount=count:ageGroup=2"
            + " @middleAgeCount=count:ageGroup=3 @oldAgeCount=count:ageGroup=4 @ageOtherCount=count:ageGroup!=1|2|3|4"
            + " @sourceCommunityCount=count:customerSource=1 @sourceBusinessCount=count:customerSource=2"
            + " @sourceBankCount=count:customerSource=3 @sourceSchoolCount=count:customerSource=4"
            + " @sourceHospitalCount=count:customerSource=5 @sourceOtherCount=count:customerSource=6";

    static final String[] ROWS = {
        // Splash and Setting read VersionInfo (version, message, url) from the top level of the answer.
        "ClientVersion/findByClientType  get    clientVersion  out=top",
        // Login and Splash read data as BossInfo: the account with its branch's fields.
        "User/appLogin                   login  account  id=userId pass=password join=branch:branchId",
        // FragmentHome's banners (Config.GET_BANNEL): data = [Bannel{picFile,type,webSite}].
        "Banner/findBannerList           list   banner   out=array ignore=userId",
        // FragmentMember (boss) and MemberHomeUI (designer): MemberHomeInfo of the members of the branch / designer.
        // The counts are over all of them (the screens label a slice from the answer they hold): the slice
        // picked (gender, ageGroup or customerSource) is ignored but for userList.
        "member/getMemeberManageIndexForBoss  memberIndex  member  p.bossUserId=branchId<account.userId ignore=type,gender,ageGroup,customerSource none.gender=``````" + MEMBER_COUNTS,
        "member/getMemeberManageIndexForUser  memberIndex  member  p.designerUserId=managerUserId ignore=type,gender,ageGroup,customerSource none.gender=``````" + MEMBER_COUNTS,
        "member/getEmployeeOfBranchStatisticsForBoss  employeeStats  member",
    };

    static void ops(Map<String, Routes.Op> m) {
        m.put("employeeStats", RoutesStart::employeeStats);
        m.put("memberIndex", RoutesStart::memberIndex);
    }

    /** The row's stats, and userList = the members it selects that are in the slice picked. */
    private static Object memberIndex(Route row, StubBackend.Req q, StubBackend b) {
        JSONObject d = (JSONObject) Routes.OPS.get("stats").run(row, q, b);
        Map<String, String> f = row.fields(q, b);
        for (String k : new String[] {"gender", "ageGroup", "customerSource"}) f.put(k, q.param(k));
        JSONArray users = new JSONArray();
        for (JSONObject m : row.hits(q, b, f)) users.add(row.out(m, b));
        d.put("userList", users);
        return d;
    }

    /**
     * MemberHomeInfo for the boss's branch: designerList = its employees (accounts of the branch but
     * the boss) each with the count of members they manage; userList and sum = the members of the
     * designer picked (designerUerId) or of the whole branch.
     */
    private static Object employeeStats(Route row, StubBackend.Req q, StubBackend b) {
        String boss = q.param("bossUserId"), one = q.param("designerUerId");
        JSONObject account = b.first("account", "userId", boss);
        String branch = account == null ? null : Route.str(account.get("branchId"));
        JSONArray designers = new JSONArray(), users = new JSONArray();
        for (JSONObject e : b.all("account")) {
            if (!Route.str(e.get("branchId")).equals(branch) || boss.equals(Route.str(e.get("userId")))) continue;
            int n = 0;
            for (JSONObject m : b.all("member")) if (Route.str(e.get("userId")).equals(Route.str(m.get("managerUserId")))) n++;
            JSONObject d = row.out(e, b);
            d.put("designerUserId", e.get("userId"));
            d.put("count", n);
            designers.add(d);
        }
        for (JSONObject m : b.all("member")) {
            if (Route.str(m.get("branchId")).equals(branch) && (one.isEmpty() || one.equals(Route.str(m.get("managerUserId"))))) users.add(row.out(m, b));
        }
        JSONObject d = new JSONObject(true);
        d.put("sum", users.size());
        d.put("designerList", designers);
        d.put("userList", users);
        return d;
    }
}
