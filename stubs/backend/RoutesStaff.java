/*
 * Stub backend rows of the staff part (part of the small working replacement of the app's backend):
 * employees and their details, work days, works, likes and collects; designer levels; the branch's
 * price list (categories and services with tariffs, price pictures); hair packages and movies the
 * branch adds; other stores. Row format: see Routes.
 *
 * Kinds: account (employees: role 2 designer, 4 reception, 5 assistant, as the app's staff screens
 * read them; level holds the level's name), configInfo (type 2 designer levels, type 1 price list
 * categories with attrImage), service (price list services: attrId category, name, price,
 * memberPrice, designerLevelNo/designerLevel; no attrId: the "美发" category "0"), workState
 * (designerUserId, date, state 0 free / 1 busy), work, support / collect (who liked or collected
 * what: type 1 work, 2 designer for likes; 1 designer, 2 work for collects), movieClass, movie,
 * hairPackage, branchContent (what a branch added: type 1 movie, 2 hair package).
 */
package backend;

import static backend.Route.obj;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class RoutesStaff {

    static final String[] ROWS = {
        // Management, ManagementAdd (the account is the id sent), ManagementDetail/Edit/EditItem.
        "UserDetailInfo/findEmployees        staffEmployees  account  o.designerUserId=userId o.staffUserId=userId",
        "User/addDesigner                    staffAddStaff  account  id=designerUserId set=role:2",
        "User/addReception                   staffAddStaff  account  id=qiantaiUserId set=role:4",
        "User/addAssistant                   staffAddStaff  account  id=assistantUserId set=role:5",
        "StyleDesigner/deleteDesigner        delete  account  id=userId p.designerUserId=userId ignore=userId,groupCode,branchId",
        "StyleDesigner/findDesignerDetail    staffDesignerDetail  account",
        "StyleDesigner/editDesigner          staffEditDesigner  account  id=userId p.designerUserId=userId p.newPassword=password ignore=userId",
        "WorkStateInfo/findWorkStateForDesigner  staffWorkDays  workState",
        "WorkStateInfo/modifyDesignerState   staffWorkDay  workState",
        "WorkInfo/findList                   staffWorks  work",
        "WorkSupport/addSupport              staffLike  support",
        "WorkCollect/addCollect              staffLike  collect",
        "RemarkInfo/findDesignerRemark       staffStars  remark",
        // Designer levels: ConfigInfo records of type 2 (ManagementAdd/Edit pick them by attrId).
        "DesignerGrade/findList              list  configInfo",
        "Mobile/findDesignerLevel            staffLevels  configInfo",
        "Mobile/addDesignerLevel             staffAddLevel  configInfo",
        "Mobile/editDesignerLevel            staffEditLevel  configInfo",
        "Mobile/deleteDesignerLevel          delete  configInfo  id=attrId",
        // Price list: categories (ConfigInfo type 1) and their services; the price pictures.
        "PartyBranchInfo/getServicesAndTariff  staffTariff  service",
        "ConfigInfo/saveConfigInfoForBranch  staffCategory  configInfo",
        "ConfigInfo/editConfigInfoForBranch  staffCategory  configInfo",
        "ConfigInfo/deleteConfigInfoForBranch  staffDeleteCategory  configInfo",
        "FareList/saveFareListForBranch      staffFare  service",
        "FareList/editFareListForBranch      staffFare  service",
        "FareList/deleteFareListForBranch    delete  service  p.serviceId=id ignore=userId,deleteStatus",
        "PartyBranchInfo/getFareList         staffFareList  branch",
        "PartyBranchInfo/addFareList         staffFareList  branch",
        // Hair packages and movies the branch adds to its list (type 2 and 1), and its rules.
        "HairPackage/findHairPackage         staffPackages  hairPackage",
        "HairPackage/findMoreHairPackage     staffMorePackages  hairPackage",
        "HairPackage/findHairInfos           staffPackageDetail  hairPackage",
        "MovieSource/findMovieClass          list  movieClass  out=array ignore=userId",
        "MovieSource/findClassMovie          staffMovies  movie",
        "MovieSource/setBranchMovie          staffAddContent  branchContent",
        "MovieSource/cancelBranchMovie       staffRemoveContent  branchContent",
        "MovieSource/setBranchProperties     edit  account  id=userId",
        // Other stores (FragmentStore, StoreSeach, StoreDetail).
        "PartyBranchInfo/findBranch          list  branch  page0 like.keyword=branchName|address ignore=type,userId,longitude,latitude o.name=branchName",
        "PartyBranchInfo/findCityByGroupCode  staffCities  branch",
        "PartyBranchInfo/findBranchDetail    staffBranchDetail  branch",
    };

    static void ops(Map<String, Routes.Op> m) {
        m.put("staffEmployees", RoutesStaff::employees);
        m.put("staffAddStaff", RoutesStaff::addStaff);
        m.put("staffDesignerDetail", RoutesStaff::designerDetail);
        m.put("staffEditDesigner", (row, q, b) -> {
            JSONObject level = level(b, q.param("level"));
            if (level != null) q.params.put("level", Route.str(level.get("attrName")));
            return Routes.OPS.get("edit").run(row, q, b);
        });
        m.put("staffWorkDays", RoutesStaff::workDays);
        m.put("staffWorkDay", RoutesStaff::workDay);
        m.put("staffWorks", RoutesStaff::works);
        m.put("staffLike", RoutesStaff::like);
        m.put("staffStars", RoutesStaff::stars);
        m.put("staffLevels", RoutesStaff::levels);
        m.put("staffAddLevel", RoutesStaff::addLevel);
        m.put("staffEditLevel", RoutesStaff::editLevel);
        m.put("staffTariff", RoutesStaff::tariff);
        m.put("staffCategory", RoutesStaff::category);
        m.put("staffDeleteCategory", RoutesStaff::deleteCategory);
        m.put("staffFare", RoutesStaff::fare);
        m.put("staffFareList", RoutesStaff::fareList);
        m.put("staffPackages", RoutesStaff::packages);
        m.put("staffMorePackages", (row, q, b) -> pages(q, contents(b, q, "hairPackage", "2"), "packageList"));
        m.put("staffPackageDetail", RoutesStaff::packageDetail);
        m.put("staffMovies", (row, q, b) -> pages(q, contents(b, q, "movie", "1"), "contentList"));
        m.put("staffAddContent", (row, q, b) -> content(q, b, true));
        m.put("staffRemoveContent", (row, q, b) -> content(q, b, false));
        m.put("staffCities", RoutesStaff::cities);
        m.put("staffBranchDetail", RoutesStaff::branchDetail);
    }

    // ---- helpers ----

    private static JSONObject account(StubBackend b, String userId) {
        JSONObject a = b.first("account", "userId", userId);
        if (a == null) throw new StubBackend.Fail("用户不存在");
        return a;
    }

    private static String branchOf(StubBackend b, String userId) {
        return Route.str(account(b, userId).get("branchId"));
    }

    private static boolean is(JSONObject r, String field, String value) {
        return value.equals(Route.str(r.get(field)));
    }

    /** A designer level (ConfigInfo of type 2) by attrId, or null. */
    private static JSONObject level(StubBackend b, String attrId) {
        for (JSONObject c : b.all("configInfo")) if (is(c, "type", "2") && is(c, "attrId", attrId)) return c;
        return null;
    }

    private static int count(StubBackend b, String kind, String... fv) {
        int n = 0;
        next:
        for (JSONObject r : b.all(kind)) {
            for (int i = 0; i < fv.length; i += 2) if (!is(r, fv[i], fv[i + 1])) continue next;
            n++;
        }
        return n;
    }

    /** Items of a page, pageNo counted from 0: {pageItems, pageNo, pageSize, totalPage, totalResult}. */
    private static JSONObject page(StubBackend.Req q, List<JSONObject> all) {
        int size = q.param("pageSize").isEmpty() ? 0 : Integer.parseInt(q.param("pageSize"));
        int no = q.param("pageNo").isEmpty() ? 0 : Integer.parseInt(q.param("pageNo"));
        int from = size > 0 ? Math.min(no * size, all.size()) : 0, to = size > 0 ? Math.min(from + size, all.size()) : all.size();
        return obj("pageItems", new JSONArray(new ArrayList<Object>(all.subList(from, to))), "pageNo", no,
                "pageSize", size > 0 ? size : all.size(), "totalPage", size > 0 ? (all.size() + size - 1) / size : 1, "totalResult", all.size());
    }

    // ---- employees ----

    /** The employees of the caller's branch (everyone of it but the boss). */
    private static Object employees(Route row, StubBackend.Req q, StubBackend b) {
        String branch = branchOf(b, q.param("userId"));
        List<JSONObject> staff = new ArrayList<>();
        for (JSONObject a : b.all("account")) if (is(a, "branchId", branch) && !is(a, "role", "1")) staff.add(row.out(a, b));
        return page(q, staff);
    }

    private static Object addStaff(Route row, StubBackend.Req q, StubBackend b) {
        String id = q.param(row.opt("id", "designerUserId"));
        if (id.isEmpty()) throw new StubBackend.Fail("请输入注册账号");
        if (b.first("account", "userId", id) != null) throw new StubBackend.Fail("该账号已存在");
        Map<String, String> f = row.fields(q, b);
        f.remove("qiantaiUserId");
        f.remove("assistantUserId");
        f.remove("designerUserId");
        f.put("userId", id);
        JSONObject level = level(b, q.param("level"));
        if (level != null) f.put("level", Route.str(level.get("attrName")));
        return row.out(b.put("account", f), b);
    }

    /** DesignerInfo: the account with its likes, collects and average rating as the caller sees them. */
    private static Object designerDetail(Route row, StubBackend.Req q, StubBackend b) {
        String id = q.param("designerUserId"), me = q.param("userId");
        JSONObject d = row.out(account(b, id), b);
        d.put("supportNum", count(b, "support", "type", "2", "targetId", id));
        d.put("supportStatus", count(b, "support", "type", "2", "targetId", id, "userId", me));
        d.put("collectNum", count(b, "collect", "type", "1", "targetId", id));
        d.put("collectStatus", count(b, "collect", "type", "1", "targetId", id, "userId", me));
        double sum = 0;
        int n = 0;
        for (JSONObject r : b.all("remark")) {
            if (!is(r, "designerUserId", id)) continue;
            sum += r.getDoubleValue("designerRemark");
            n++;
        }
        d.put("avgDesignerRemark", n == 0 ? "0" : String.valueOf(Math.round(sum / n * 10) / 10.0));
        return d;
    }

    /** One day per date from startTime to endTime: the stored state, else free unless workWeek leaves the weekday out. */
    private static Object workDays(Route row, StubBackend.Req q, StubBackend b) {
        String id = q.param("designerUserId");
        JSONObject a = account(b, id);
        int week = a.get("workWeek") == null ? 0 : a.getIntValue("workWeek");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        String end = q.param("endTime").length() < 10 ? "" : q.param("endTime").substring(0, 10);
        List<JSONObject> days = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(day.parse(q.param("startTime").substring(0, 10)));
        } catch (Exception e) {
            throw new StubBackend.Fail("时间格式错误");
        }
        for (int i = 0; i < 31 && day.format(c.getTime()).compareTo(end) <= 0; i++, c.add(Calendar.DATE, 1)) {
            String date = day.format(c.getTime());
            JSONObject s = null;
            for (JSONObject r : b.all(row.kind)) if (is(r, "designerUserId", id) && is(r, "date", date)) s = r;
            int state = s != null ? s.getIntValue("state") : (week >> (c.get(Calendar.DAY_OF_WEEK) - 1)) & 1;
            days.add(obj("date", date, "state", state));
        }
        return page(q, days);
    }

    private static Object workDay(Route row, StubBackend.Req q, StubBackend b) {
        String id = q.param("designerUserId"), date = q.param("date").length() < 10 ? "" : q.param("date").substring(0, 10);
        account(b, id);
        if (date.isEmpty() || !q.param("state").matches("[01]")) throw new StubBackend.Fail("参数错误");
        for (JSONObject r : b.all(row.kind)) {
            if (is(r, "designerUserId", id) && is(r, "date", date)) {
                r.put("state", q.param("state"));
                return r;
            }
        }
        return b.put(row.kind, obj("designerUserId", id, "date", date, "state", q.param("state")));
    }

    /** A designer's works with the caller's like and collect marks. */
    private static Object works(Route row, StubBackend.Req q, StubBackend b) {
        List<JSONObject> works = new ArrayList<>();
        for (JSONObject w : b.all(row.kind)) {
            if (!is(w, "designerUserId", q.param("designerUserId"))) continue;
            JSONObject o = row.out(w, b);
            String id = Route.str(w.get("workId"));
            o.put("supportNum", count(b, "support", "type", "1", "targetId", id));
            o.put("supporStatus", count(b, "support", "type", "1", "targetId", id, "userId", q.param("userId")));
            o.put("collectNum", count(b, "collect", "type", "2", "targetId", id));
            o.put("collectStatus", count(b, "collect", "type", "2", "targetId", id, "userId", q.param("userId")));
            works.add(o);
        }
        return page(q, works);
    }

    /**
     * A like (support: type 1 workId, 2 designerUserId) or collect (type 1 designer, 2 work, both
     * sent as designerUserId): data is the new count. Once per user and target.
     */
    private static Object like(Route row, StubBackend.Req q, StubBackend b) {
        String type = q.param("type"), me = q.param("userId");
        String target = row.kind.equals("support") && type.equals("1") ? q.param("workId") : q.param("designerUserId");
        account(b, me);
        if (target.isEmpty() || !type.matches("[12]")) throw new StubBackend.Fail("参数错误");
        boolean work = type.equals(row.kind.equals("support") ? "1" : "2");
        if (work ? b.first("work", "workId", target) == null : b.first("account", "userId", target) == null) throw new StubBackend.Fail("对象不存在");
        if (count(b, row.kind, "type", type, "targetId", target, "userId", me) > 0) {
            throw new StubBackend.Fail(row.kind.equals("support") ? "已经点过赞了" : "已经收藏过了");
        }
        b.put(row.kind, obj("userId", me, "type", type, "targetId", target));
        return count(b, row.kind, "type", type, "targetId", target);
    }

    /** The designer's ratings by stars (rounded) and their count. */
    private static Object stars(Route row, StubBackend.Req q, StubBackend b) {
        int[] stars = new int[6];
        int n = 0;
        for (JSONObject r : b.all(row.kind)) {
            if (!is(r, "designerUserId", q.param("designerUserId"))) continue;
            stars[Math.max(1, Math.min(5, (int) Math.round(r.getDoubleValue("designerRemark"))))]++;
            n++;
        }
        JSONObject d = obj("count", n);
        for (int i = 5; i >= 1; i--) d.put("star" + i, stars[i]);
        return d;
    }

    // ---- designer levels ----

    /** The levels of the caller's branch (actionStatus "1": the branch may change them) and of its group ("0"). */
    private static Object levels(Route row, StubBackend.Req q, StubBackend b) {
        JSONObject a = account(b, q.param("userId"));
        JSONArray out = new JSONArray();
        for (JSONObject c : b.all(row.kind)) {
            if (!is(c, "type", "2")) continue;
            boolean own = is(c, "branchId", Route.str(a.get("branchId")));
            if (!own && !(Route.str(c.get("branchId")).isEmpty() && is(c, "groupCode", Route.str(a.get("groupCode"))))) continue;
            out.add(obj("attrId", Route.str(c.get("attrId")), "attrName", c.get("attrName"), "actionStatus", own ? "1" : "0"));
        }
        return out;
    }

    private static void levelName(StubBackend b, String branch, String name, String except) {
        if (name.trim().isEmpty()) throw new StubBackend.Fail("级别名称不能为空");
        for (JSONObject c : b.all("configInfo")) {
            if (is(c, "type", "2") && is(c, "branchId", branch) && is(c, "attrName", name) && !is(c, "attrId", except)) {
                throw new StubBackend.Fail("该级别已存在");
            }
        }
    }

    private static Object addLevel(Route row, StubBackend.Req q, StubBackend b) {
        JSONObject a = account(b, q.param("userId"));
        String branch = Route.str(a.get("branchId"));
        levelName(b, branch, q.param("attrName"), "");
        return b.put(row.kind, obj("id", b.nextId(row.kind, "id"), "groupCode", a.get("groupCode"), "branchId", branch, "type", "2",
                "attrId", b.nextId(row.kind, "attrId"), "attrName", q.param("attrName")));
    }

    /** Renames the level; the branch's employees of that level show the new name. */
    private static Object editLevel(Route row, StubBackend.Req q, StubBackend b) {
        JSONObject c = level(b, q.param("attrId"));
        if (c == null) throw new StubBackend.Fail("级别不存在");
        String branch = Route.str(c.get("branchId")), old = Route.str(c.get("attrName"));
        levelName(b, branch, q.param("attrName"), q.param("attrId"));
        for (JSONObject a : b.all("account")) if (is(a, "branchId", branch) && is(a, "level", old)) a.put("level", q.param("attrName"));
        c.put("attrName", q.param("attrName"));
        return c;
    }

    // ---- price list ----

    /** The category of a service: its attrId, "0" (美发) when it has none. */
    private static String attrOf(JSONObject s) {
        return s.get("attrId") == null || Route.str(s.get("attrId")).isEmpty() ? "0" : Route.str(s.get("attrId"));
    }

    /**
     * [StorePriceInfo/MDPriceInfo]: the branch's categories (of branchId, else of userId's branch),
     * each with its services; attrId picks one.
     */
    private static Object tariff(Route row, StubBackend.Req q, StubBackend b) {
        String branch = q.param("branchId").isEmpty() ? branchOf(b, q.param("userId")) : q.param("branchId");
        Map<String, JSONObject> groups = new LinkedHashMap<>();
        for (JSONObject c : b.all("configInfo")) {
            if (is(c, "type", "1") && is(c, "branchId", branch)) {
                groups.put(Route.str(c.get("attrId")), obj("attrId", Route.str(c.get("attrId")), "attrName", c.get("attrName"),
                        "attrImage", Route.str(c.get("attrImage")), "serviceList", new JSONArray()));
            }
        }
        for (JSONObject s : b.all(row.kind)) {
            if (!is(s, "branchId", branch)) continue;
            String id = attrOf(s), price = Route.str(s.get("price"));
            JSONObject g = groups.get(id);
            if (g == null) {
                groups.put(id, g = obj("attrId", id, "attrName", s.get("attrName") == null ? "美发" : s.get("attrName"), "attrImage", "", "serviceList", new JSONArray()));
            }
            g.getJSONArray("serviceList").add(obj("serviceId", Route.str(s.get("id")), "serviceContent", s.get("name"), "price", price,
                    "discount", s.get("memberPrice") == null ? price : Route.str(s.get("memberPrice")),
                    "designerLevel", s.get("designerLevel") == null ? "全部" : s.get("designerLevel"),
                    "designerLevelNo", s.get("designerLevelNo") == null ? "0" : Route.str(s.get("designerLevelNo"))));
        }
        JSONArray out = new JSONArray();
        for (JSONObject g : groups.values()) {
            if (!q.param("attrId").isEmpty() && !is(g, "attrId", q.param("attrId"))) continue;
            g.put("serviceCount", String.valueOf(g.getJSONArray("serviceList").size()));
            out.add(g);
        }
        return out;
    }

    /** Adds a category, or edits one (type 1 drops its picture, 2 keeps it, 3 takes the one sent). */
    private static Object category(Route row, StubBackend.Req q, StubBackend b) {
        JSONObject a = account(b, q.param("userId"));
        String branch = Route.str(a.get("branchId"));
        if (q.param("attrName").trim().isEmpty()) throw new StubBackend.Fail("请输入服务项目名称");
        if (!row.path.contains("edit")) {
            return b.put(row.kind, obj("id", b.nextId(row.kind, "id"), "groupCode", a.get("groupCode"), "branchId", branch, "type", "1",
                    "attrId", b.nextId(row.kind, "attrId"), "attrName", q.param("attrName"), "attrImage", q.param("attrImage")));
        }
        JSONObject c = null;
        for (JSONObject r : b.all(row.kind)) if (is(r, "type", "1") && is(r, "branchId", branch) && is(r, "attrId", q.param("attrId"))) c = r;
        if (c == null && q.param("attrId").equals("0")) {
            c = b.put(row.kind, obj("id", b.nextId(row.kind, "id"), "groupCode", a.get("groupCode"), "branchId", branch, "type", "1", "attrId", "0"));
        }
        if (c == null) throw new StubBackend.Fail("服务项目不存在");
        c.put("attrName", q.param("attrName"));
        if (q.param("type").equals("1")) c.put("attrImage", "");
        if (q.param("type").equals("3")) c.put("attrImage", q.param("attrImage"));
        return c;
    }

    /** Deletes a category of the caller's branch with its services. */
    private static Object deleteCategory(Route row, StubBackend.Req q, StubBackend b) {
        String branch = branchOf(b, q.param("userId")), id = q.param("attrId");
        b.all(row.kind).removeIf(r -> is(r, "type", "1") && is(r, "branchId", branch) && is(r, "attrId", id));
        b.all("service").removeIf(s -> is(s, "branchId", branch) && attrOf(s).equals(id));
        return 1;
    }

    /** Adds or edits (serviceId) a service: discount is its member price, designerLevel a level's attrId ("0": all). */
    private static Object fare(Route row, StubBackend.Req q, StubBackend b) {
        JSONObject a = account(b, q.param("userId"));
        int price, discount;
        try {
            price = Integer.parseInt(q.param("price").trim());
            discount = q.param("discount").trim().isEmpty() ? price : Integer.parseInt(q.param("discount").trim());
        } catch (NumberFormatException e) {
            throw new StubBackend.Fail("价格输入有误");
        }
        if (q.param("serviceContent").trim().isEmpty()) throw new StubBackend.Fail("产品名称不能为空");
        if (price <= 0 || discount <= 0 || discount > price) throw new StubBackend.Fail("价格输入有误");
        String levelNo = q.param("designerLevel").isEmpty() ? "0" : q.param("designerLevel");
        JSONObject level = level(b, levelNo);
        JSONObject s = null;
        if (row.path.contains("edit")) {
            s = b.first(row.kind, "id", q.param("serviceId"));
            if (s == null || !is(s, "branchId", Route.str(a.get("branchId")))) throw new StubBackend.Fail("服务不存在");
        } else {
            s = b.put(row.kind, obj("id", b.nextId(row.kind, "id"), "branchId", a.get("branchId"), "groupCode", a.get("groupCode")));
        }
        s.putAll(obj("attrId", q.param("attrId"), "name", q.param("serviceContent"), "price", String.valueOf(price),
                "memberPrice", String.valueOf(discount), "designerLevelNo", levelNo,
                "designerLevel", level == null ? "全部" : level.get("attrName")));
        return s;
    }

    /** The branch's price pictures: one comma-joined string; "null" clears them. */
    private static Object fareList(Route row, StubBackend.Req q, StubBackend b) {
        JSONObject branch = b.first(row.kind, "branchId", branchOf(b, q.param("userId")));
        if (branch == null) throw new StubBackend.Fail("门店不存在");
        if (row.path.contains("add")) branch.put("fareList", q.param("fareList").equals("null") ? "" : q.param("fareList"));
        return Route.str(branch.get("fareList"));
    }

    // ---- hair packages and movies ----

    /** Whether a filter value matches a field: no value, no field value and "0" match everything. */
    private static boolean fits(JSONObject r, StubBackend.Req q, String param) {
        String v = q.param(param), f = Route.str(r.get(param));
        return v.isEmpty() || f.isEmpty() || f.equals("0") || f.equals(v);
    }

    /** The contents of a kind that fit the filters (and sortId), each with selectStatus for the caller's branch. */
    private static List<JSONObject> contents(StubBackend b, StubBackend.Req q, String kind, String type) {
        String branch = branchOf(b, q.param("userId"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : b.all(kind)) {
            if (!q.param("sortId").isEmpty() && !is(r, "sortId", q.param("sortId"))) continue;
            if (!fits(r, q, "gender") || !fits(r, q, "ageGroup") || !fits(r, q, "face") || !fits(r, q, "style")) continue;
            JSONObject o = new JSONObject(true);
            o.putAll(r);
            String id = Route.str(r.get(type.equals("1") ? "contentID" : "contentId"));
            o.put("selectStatus", count(b, "branchContent", "branchId", branch, "type", type, "contentId", id) > 0 ? "1" : "0");
            out.add(o);
        }
        return out;
    }

    /** Pages from 0 whose one pageItem holds the page's contents under the given name. */
    private static Object pages(StubBackend.Req q, List<JSONObject> all, String name) {
        JSONObject p = page(q, all);
        JSONArray items = p.getJSONArray("pageItems");
        p.put("pageItems", items.isEmpty() ? new JSONArray() : new JSONArray(new ArrayList<Object>(java.util.Collections.singletonList(obj(name, items)))));
        p.put("totalPage", Math.max(1, p.getIntValue("totalPage")));
        return p;
    }

    /** TagPackage: the tagged packages; sortIdList: per sort its first packages (number) and their count. */
    private static Object packages(Route row, StubBackend.Req q, StubBackend b) {
        List<JSONObject> all = contents(b, q, row.kind, "2");
        int number = q.param("number").isEmpty() ? 3 : Integer.parseInt(q.param("number"));
        JSONArray tagged = new JSONArray();
        Map<String, JSONObject> sorts = new LinkedHashMap<>();
        for (JSONObject p : all) {
            if (!Route.str(p.get("tagType")).isEmpty()) tagged.add(p);
            JSONObject s = sorts.get(Route.str(p.get("sortId")));
            if (s == null) sorts.put(Route.str(p.get("sortId")), s = obj("sortId", Route.str(p.get("sortId")), "sortName", p.get("sortName"), "packageList", new JSONArray()));
            if (s.getJSONArray("packageList").size() < number) s.getJSONArray("packageList").add(p);
            s.put("packetCount", String.valueOf(s.getIntValue("packetCount") + 1));
        }
        return obj("TagPackage", tagged, "sortIdList", new JSONArray(new ArrayList<Object>(sorts.values())));
    }

    private static Object packageDetail(Route row, StubBackend.Req q, StubBackend b) {
        for (JSONObject p : contents(b, q, row.kind, "2")) {
            if (!is(p, "contentId", q.param("contentId"))) continue;
            JSONArray hairs = p.getJSONArray("hairInfos");
            p.put("hairCount", String.valueOf(hairs == null ? 0 : hairs.size()));
            return p;
        }
        throw new StubBackend.Fail("发型包不存在");
    }

    /** Adds a movie (type 1) or hair package (type 2) to the caller's branch list, or takes it off. */
    private static Object content(StubBackend.Req q, StubBackend b, boolean add) {
        String branch = branchOf(b, q.param("userId")), type = q.param("type"), id = q.param("contentId");
        if (!type.matches("[12]")) throw new StubBackend.Fail("参数错误");
        if (type.equals("1") ? b.first("movie", "contentID", id) == null : b.first("hairPackage", "contentId", id) == null) {
            throw new StubBackend.Fail(type.equals("1") ? "影片不存在" : "发型包不存在");
        }
        b.all("branchContent").removeIf(r -> is(r, "branchId", branch) && is(r, "type", type) && is(r, "contentId", id));
        if (add) b.put("branchContent", obj("branchId", branch, "type", type, "contentId", id));
        return count(b, "branchContent", "branchId", branch, "type", type);
    }

    // ---- other stores ----

    private static Object cities(Route row, StubBackend.Req q, StubBackend b) {
        Set<String> cities = new LinkedHashSet<>();
        for (JSONObject r : b.all(row.kind)) {
            if (is(r, "groupCode", q.param("groupCode")) && !Route.str(r.get("city")).isEmpty()) cities.add(Route.str(r.get("city")));
        }
        return new JSONArray(new ArrayList<Object>(cities));
    }

    /** The branch (name, telephone) with its designers (all employees), their count and the caller's follow mark (RoutesMjj keeps follows). */
    private static Object branchDetail(Route row, StubBackend.Req q, StubBackend b) {
        JSONObject r = b.first(row.kind, "branchId", q.param("branchId"));
        if (r == null) throw new StubBackend.Fail("门店不存在");
        JSONObject d = row.out(r, b);
        d.put("name", r.get("branchName"));
        if (d.get("telephone") == null) d.put("telephone", r.get("mobile"));
        JSONArray designers = new JSONArray();
        for (JSONObject a : b.all("account")) {
            if (!is(a, "branchId", q.param("branchId")) || is(a, "role", "1")) continue;
            StubBackend.Req one = new StubBackend.Req(q.path);
            one.params.put("designerUserId", Route.str(a.get("userId")));
            designers.add(designerDetail(row, one, b));
        }
        d.put("designerList", designers);
        d.put("designerCount", designers.size());
        d.put("concernedStatus", q.param("userId").isEmpty() ? 0 : count(b, "mjjAttention", "userId", q.param("userId"), "branchId", q.param("branchId")));
        return d;
    }
}
