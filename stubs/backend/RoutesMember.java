/*
 * Stub backend rows of the member part (part of the small working replacement of the app's backend):
 * the member list, search and filters, adding and editing members, the phone import's check, the
 * member's details, service and product consumption, cards, card purchases and follow-up visits,
 * and the older CustomerInfo screens. Row format: see Routes.
 * Kinds: member (id userId; branchId, managerUserId, nickName, name, mobile, gender 1/2, ageGroup 1-4,
 * customerSource 1-6, birthday and lastVisit "yyyy-MM-dd", type 0/1), appointment (RoutesMstore's cashier
 * bills; status 3 settled), cardDeal (card transactions by userId and cardNumber), refill (card
 * purchases by userId), returnRecord (follow-up visits by userId).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

final class RoutesMember {

    static final String[] ROWS = {
        // MembertFragment (tabs, filters, paging) and MemberSearchUI: MemberBean pages.
        "member/getMemberList                  memberList  member",
        "checkout/getGroupUserDetailInfoForBoss memberList member",
        // ShaiXuanUI's designers: the other accounts of the caller's branch (NewMemInfo: userId, name, photo).
        "member/getBranchEmployeeList          employees account",
        "member/addAndImportMemberInfo         memberAdd   member",
        "member/editMemberInfoForBranch        memberEdit  member",
        "member/getMemberInfoForBranch         get    member   key=userId ignore=manageUserId",
        "member/getBindingMobileStatus         bound  member",
        "member/getAppointmentServiceList      list   appointment ignore=groupBCode set=status:3 page0 sort=-addTime",
        // SPXFUI/SPXFDetailsActivity and MemberCardActivity use RoutesMstore's mall/getMyOrderListForUser,
        // mall/getOrderDetailForUser and member/getMembershipCardList.
        "member/getMemberCardTransactionList   list   cardDeal page0 sort=-addTime",
        "member/getUserRefillInfoList          list   refill   ignore=groupBCode,type page0 sort=-addTime",
        "member/getBranchReturnRecordList      list   returnRecord ignore=manageUserId page0 sort=-addTime",
        "member/addReturnRecordForUser         visitAdd returnRecord",
        "member/updateReturnRecordForUser      edit   returnRecord ignore=manageUserId",
        // The older screens (FragmentMembers, MemberSeach, MemberAdd, MemberAddPhone, MemberDetail).
        "CustomerInfo/findList     list   member  like.keyword=name|nickName|mobile o.customerId=userId o.realName=name page0 sort=-createTime",
        "CustomerInfo/addCustomer  customerAdd member out=top",
        "CustomerInfo/getLoadStates bound member",
        "CustomerInfo/findDetail   customer member",
    };

    static void ops(Map<String, Routes.Op> m) {
        m.put("memberList", RoutesMember::memberList);
        m.put("memberAdd", RoutesMember::memberAdd);
        m.put("memberEdit", (row, q, b) -> {
            lastVisit(q);
            return Routes.OPS.get("edit").run(new Route("x edit member id=userId"), q, b);
        });
        m.put("bound", RoutesMember::bound);
        m.put("employees", (row, q, b) -> {
            JSONObject caller = b.first("account", "userId", q.param("userId"));
            JSONArray l = new JSONArray();
            for (JSONObject a : b.all("account")) {
                if (caller != null && a != caller && Route.str(a.get("branchId")).equals(Route.str(caller.get("branchId")))) l.add(row.out(a, b));
            }
            return l;
        });
        m.put("visitAdd", RoutesMember::visitAdd);
        m.put("customer", RoutesMember::customer);
        m.put("customerAdd", RoutesMember::customerAdd);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
    }

    /** Days from a "yyyy-MM-dd" date to today, or -1 when it isn't one. */
    static long daysSince(String date) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            f.setLenient(false);
            return Math.round((f.parse(today()).getTime() - f.parse(date.length() >= 10 ? date.substring(0, 10) : date).getTime()) / 86400000.0);
        } catch (ParseException e) {
            return -1;
        }
    }

    /** The form sends the last visit as "MM-dd": it is the last such day up to today. */
    private static void lastVisit(StubBackend.Req q) {
        String v = q.param("lastVisit");
        if (!v.matches("\\d{2}-\\d{2}")) return;
        int year = Calendar.getInstance().get(Calendar.YEAR);
        String d = year + "-" + v;
        if (d.compareTo(today()) > 0) d = (year - 1) + "-" + v;
        q.params.put("lastVisit", d);
    }

    /** The caller's members: the branch's for the boss (role 1), else those the caller manages. */
    private static boolean mine(JSONObject m, JSONObject caller, String callerId) {
        if (caller != null && "1".equals(Route.str(caller.get("role")))) {
            return Route.str(caller.get("branchId")).equals(Route.str(m.get("branchId")));
        }
        return callerId.equals(Route.str(m.get("managerUserId")));
    }

    /** A filter value list ("1,2," from the filter screen) holds the record's value. */
    private static boolean in(String list, String value, String other, List<String> known) {
        if (list.isEmpty()) return true;
        for (String v : list.split(",")) {
            if (v.isEmpty()) continue;
            if (v.equals(value)) return true;
            if (v.equals(other) && !known.contains(value)) return true;
        }
        return list.replace(",", "").isEmpty();
    }

    private static boolean birthdaySoon(String birthday, int days) {
        if (birthday.length() < 5) return false;
        String md = birthday.substring(birthday.length() - 5);
        Calendar c = Calendar.getInstance();
        for (int i = 0; i < days; i++) {
            if (new SimpleDateFormat("MM-dd").format(c.getTime()).equals(md)) return true;
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return false;
    }

    private static Object memberList(Route row, StubBackend.Req q, StubBackend b) {
        String callerId = q.param("managerUserId").isEmpty() ? q.param("userId") : q.param("managerUserId");
        JSONObject caller = b.first("account", "userId", callerId);
        String kw = q.param("keyword");
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject m : b.all("member")) {
            String serviceDays = Route.str(m.get("lastVisit")).isEmpty() ? "" : String.valueOf(daysSince(Route.str(m.get("lastVisit"))));
            if (!mine(m, caller, callerId)
                    || !in(q.param("gender"), Route.str(m.get("gender")), "``````", Arrays.asList("1", "2"))
                    || !in(q.param("ageGroup"), Route.str(m.get("ageGroup")), "0", Arrays.asList("1", "2", "3", "4"))
                    || !in(q.param("customerSource"), Route.str(m.get("customerSource")), "", Arrays.asList())
                    || !in(q.param("designerUserId"), Route.str(m.get("managerUserId")), "", Arrays.asList())
                    || !q.param("type").isEmpty() && !q.param("type").equals(m.get("type") == null ? "0" : Route.str(m.get("type")))
                    || !q.param("birthDays").isEmpty() && !birthdaySoon(Route.str(m.get("birthday")), Integer.parseInt(q.param("birthDays")))
                    || !q.param("serviceDays").isEmpty() && (serviceDays.isEmpty() || Long.parseLong(serviceDays) < Long.parseLong(q.param("serviceDays")))) {
                continue;
            }
            boolean any = kw.isEmpty();
            for (String f : new String[] {"name", "nickName", "mobile", "userId"}) any |= Route.str(m.get(f)).contains(kw);
            if (!any) continue;
            JSONObject o = row.out(m, b);
            o.put("serviceDays", serviceDays);
            hits.add(o);
        }
        hits.sort((x, y) -> Route.str(y.get("createTime")).compareTo(Route.str(x.get("createTime"))));
        int size = q.param("pageSize").isEmpty() ? hits.size() : Integer.parseInt(q.param("pageSize"));
        int page = q.param("pageNo").isEmpty() ? 0 : Integer.parseInt(q.param("pageNo"));
        JSONArray items = new JSONArray();
        for (int i = page * size; i < Math.min(hits.size(), (page + 1) * size); i++) items.add(hits.get(i));
        JSONObject d = new JSONObject(true);
        d.put("pageItems", items);
        d.put("pageNo", page);
        d.put("pageSize", size);
        d.put("totalPage", size == 0 ? 0 : (hits.size() + size - 1) / size);
        d.put("totalResult", hits.size());
        return d;
    }

    /** Adds a member (a new userId); a mobile already a member of the branch is refused. */
    private static Object memberAdd(Route row, StubBackend.Req q, StubBackend b) {
        lastVisit(q);
        Map<String, String> p = q.params;
        if (p.containsKey("realName")) p.put("name", p.remove("realName"));
        if (p.containsKey("userId")) p.put("managerUserId", p.remove("userId"));
        String mobile = q.param("mobile");
        for (JSONObject m : b.all("member")) {
            if (mobile.equals(Route.str(m.get("mobile"))) && q.param("branchId").equals(Route.str(m.get("branchId")))) {
                throw new StubBackend.Fail("该手机号已是本店会员");
            }
        }
        if (!p.containsKey("type")) p.put("type", "0");
        return Routes.OPS.get("add").run(new Route("x add member id=userId now=createTime"), q, b);
    }

    /** CustomerInfo/addCustomer: memberAdd, but a mobile already a member answers errorCode 3 (MemberAdd's "会员已存在"). */
    private static Object customerAdd(Route row, StubBackend.Req q, StubBackend b) {
        JSONObject a = new JSONObject(true);
        try {
            a.put("data", memberAdd(row, q, b));
            a.put("status", 200);
        } catch (StubBackend.Fail e) {
            a = StubBackend.error(e.status, e.getMessage());
            a.getJSONObject("error").put("errorCode", 3);
        }
        return a;
    }

    /** For each of the comma-separated numbers, "1" when it is already one of the caller's members. */
    private static Object bound(Route row, StubBackend.Req q, StubBackend b) {
        String callerId = q.param("managerUserId").isEmpty() ? q.param("userId") : q.param("managerUserId");
        JSONObject caller = b.first("account", "userId", callerId);
        String list = q.param("mobile").isEmpty() ? q.param("mobiles") : q.param("mobile");
        StringBuilder sb = new StringBuilder();
        for (String n : list.split(",", -1)) {
            if (n.isEmpty() && list.endsWith(",") && sb.length() > 0) continue;
            boolean found = false;
            for (JSONObject m : b.all("member")) found |= !n.isEmpty() && n.equals(Route.str(m.get("mobile"))) && mine(m, caller, callerId);
            sb.append(sb.length() == 0 ? "" : ",").append(found ? "1" : "0");
        }
        return sb.toString();
    }

    /** A follow-up visit: the text, the member, who made it (operatorIdAdd, operatorName) and when. */
    private static Object visitAdd(Route row, StubBackend.Req q, StubBackend b) {
        if (q.param("userId").isEmpty()) throw new StubBackend.Fail("缺少参数 userId");
        JSONObject op = b.first("account", "userId", q.param("manageUserId"));
        Map<String, String> p = q.params;
        p.put("operatorIdAdd", p.remove("manageUserId"));
        p.put("operatorName", op == null ? "" : Route.str(op.get("name")));
        return Routes.OPS.get("add").run(new Route("x add returnRecord now=addTime"), q, b);
    }

    /** CustomerInfo/findDetail: the member (by customerId) with a page of its appointments as appoints. */
    private static Object customer(Route row, StubBackend.Req q, StubBackend b) {
        JSONObject m = b.first("member", "userId", q.param("customerId"));
        if (m == null) throw new StubBackend.Fail("会员不存在");
        JSONObject d = row.out(m, b);
        d.put("realName", m.get("name"));
        StubBackend.Req a = new StubBackend.Req(q.path);
        a.params.put("userId", q.param("customerId"));
        a.params.put("pageNo", q.param("pageNo"));
        a.params.put("pageSize", "10");
        d.put("appoints", Routes.OPS.get("list").run(new Route("x list appointment page0 sort=-arriveTime"), a, b));
        return d;
    }
}
