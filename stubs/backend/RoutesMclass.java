/*
 * Stub backend rows of the mclass part (part of the small working replacement of the app's backend):
 * the video classes (categories, search, a category's videos, a video's detail, reviews, bought
 * videos, orders) and the wallet (recharge orders, balance, 喵豆 and store-point records, red packets
 * and their withdrawal). Row format: see Routes.
 *
 * Kinds: mclassSort (sortId, sortName, outType), mclassVideo (contentID, sortId, name, price,
 * clearFile/smoothFile, or fileSize: a file of that many bytes is made and served at the first
 * detail request), mclassReview, mclassPurchase (userId, contentID: a bought video), mclassOrder
 * and mclassRecharge (orders waiting for the payment SDK, which never pays here), mclassWallet (the
 * user's own balances), mclassBalance, mclassIntegral, mclassStorePoint, mclassRedPacket,
 * mclassWithdraw. The user's own account (member/indexMyAccount) and coupons are mstore's rows;
 * walletOf / couponCounts add what WalletActivity and YHqActivity read.
 */
package backend;

import static backend.Route.now;
import static backend.Route.num;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RoutesMclass {

    static final String[] ROWS = {
        // NewMyClassActivity's tabs: data = [VideoClassItem{sortId, sortName, totalCount, list}] of an outType
        "perfectSchool/findOneSortAndContentForTeaching      sorts      mclassSort",
        "perfectSchool/findOneSortAndContentListForTeaching  list       mclassVideo  like.keyword=name page0 ignore=userId sort=-startTime",
        "MovieSource/findByOneSort                           list       mclassVideo  sort=-startTime",
        "MovieSource/findMovie                               movie      mclassVideo",
        "perfectSchool/addReviewInfo                         review     mclassReview",
        "perfectSchool/findReviewInfoList                    list       mclassReview page0 sort=-addTime",
        "perfectSchool/findMovieBox                          list       mclassPurchase join=mclassVideo:contentID sort=-addTime",
        "perfectSchool/saveTeachingUserOrder                 videoOrder mclassOrder  out=top",
        "wallet/addRechagreInfo                              recharge   mclassRecharge",
        // wallet records (pageNo from 0)
        "member/getIntegralObtainList                        integral   mclassIntegral",
        "member/getIntegralConsumptionList                   integral   mclassIntegral",
        "member/getMemberBalanceTransactionList              anyOf      mclassBalance sort=-addTime",
        "mall/getIntegralTransactionList                     list       mclassStorePoint page0 sort=-operatorTime",
        "mall/getRedPacketTransactionList                    anyOf      mclassRedPacket time=addTime sort=-addTime",
        "mall/getRedPacketTransactionDetailInfo              get        mclassRedPacket key=id",
        "mall/getRedPacketPayList                            list       mclassWithdraw ignore=type,state page0 sort=-applyTime",
        "mall/getRedPacketPayDetailInfo                      get        mclassWithdraw key=id",
        "mall/addRedPacketPay                                withdraw   mclassWithdraw",
        "mall/getBranchUserListForRedPacket                  list       account p.userId=branchId<account.userId o.staffUserId=userId o.userName=name out=array",
    };

    private static final String[] WALLET = {"walletBalance", "integralBalance", "integralTotal", "branchIntegralBalance",
        "redPacketBalance", "withdrawalsBalance", "totalRedPacketBalance", "withdrawalsAmount", "redPacketsMode", "redPacketsHolder"};

    static void ops(Map<String, Routes.Op> m) {
        m.put("sorts", RoutesMclass::sorts);
        m.put("movie", RoutesMclass::movie);
        m.put("review", RoutesMclass::review);
        m.put("videoOrder", RoutesMclass::videoOrder);
        m.put("recharge", RoutesMclass::recharge);
        m.put("integral", RoutesMclass::integral);
        m.put("anyOf", RoutesMclass::anyOf);
        m.put("withdraw", RoutesMclass::withdraw);
    }

    /** member/indexMyAccount for the user's own account: the balances of their mclassWallet, unused coupons. */
    static void walletOf(JSONObject d, String userId, StubBackend b) {
        JSONObject w = b.first("mclassWallet", "userId", userId);
        if (w == null) return;
        for (String k : WALLET) if (w.get(k) != null) d.put(k, w.get(k));
        JSONObject counts = new JSONObject();
        couponCounts(counts, userId, b);
        d.put("availableCount", counts.get("availableCount"));
    }

    /** member/getMemberCouponList's totals: all the user's coupons, unused (0), used (1), expired (2). */
    static void couponCounts(JSONObject d, String userId, StubBackend b) {
        int all = 0, unused = 0, used = 0, expired = 0;
        for (JSONObject c : b.all("coupon")) {
            if (!userId.equals(Route.str(c.get("userId")))) continue;
            String s = Route.str(c.get("couponStatus"));
            all++;
            unused += s.equals("0") ? 1 : 0;
            used += s.equals("1") ? 1 : 0;
            expired += s.equals("2") ? 1 : 0;
        }
        d.put("couponCount", all);
        d.put("availableCount", unused);
        d.put("usedCount", used);
        d.put("expiredCount", expired);
    }

    private static String money(double d) {
        return String.format("%.2f", d);
    }

    private static JSONObject video(StubBackend b, String contentId) {
        JSONObject v = b.first("mclassVideo", "contentID", contentId);
        if (v == null) throw new StubBackend.Fail("视频不存在");
        return v;
    }

    private static boolean bought(StubBackend b, String userId, String contentId) {
        for (JSONObject p : b.all("mclassPurchase")) {
            if (userId.equals(Route.str(p.get("userId"))) && contentId.equals(Route.str(p.get("contentID")))) return true;
        }
        return false;
    }

    private static Object sorts(Route row, StubBackend.Req q, StubBackend b) {
        JSONArray data = new JSONArray();
        for (JSONObject s : b.all("mclassSort")) {
            if (!q.param("outType").isEmpty() && !q.param("outType").equals(Route.str(s.get("outType")))) continue;
            List<JSONObject> videos = new ArrayList<>();
            for (JSONObject v : b.all("mclassVideo")) if (Route.str(s.get("sortId")).equals(Route.str(v.get("sortId")))) videos.add(v);
            videos.sort((x, y) -> Route.str(y.get("startTime")).compareTo(Route.str(x.get("startTime"))));
            JSONObject item = row.out(s, b);
            item.put("totalCount", videos.size());
            JSONArray list = new JSONArray();
            for (JSONObject v : videos) list.add(row.out(v, b));
            item.put("list", list);
            data.add(item);
        }
        return data;
    }

    /** A video's detail for the user: bought or not, the latest `number` reviews, counts; one more view. */
    private static Object movie(Route row, StubBackend.Req q, StubBackend b) {
        JSONObject v = video(b, q.param("contentId"));
        if (Route.str(v.get("clearFile")).isEmpty() && v.get("fileSize") != null) {
            try {
                String url = b.saveFile(Route.str(v.get("contentID")) + ".mp4", new byte[(int) num(v.get("fileSize"))]);
                v.put("clearFile", url);
                v.put("smoothFile", url);
            } catch (IOException e) {
                throw new StubBackend.Fail(500, String.valueOf(e));
            }
        }
        v.put("views", (long) num(v.get("views")) + 1);
        String user = q.param("userId"), id = Route.str(v.get("contentID"));
        List<JSONObject> reviews = new ArrayList<>();
        int own = 0;
        for (JSONObject r : b.all("mclassReview")) {
            if (!id.equals(Route.str(r.get("contentID")))) continue;
            reviews.add(r);
            own += user.equals(Route.str(r.get("userId"))) ? 1 : 0;
        }
        reviews.sort((x, y) -> Route.str(y.get("addTime")).compareTo(Route.str(x.get("addTime"))));
        JSONObject d = row.out(v, b);
        d.remove("fileSize");
        d.put("purchaseStatus", bought(b, user, id) ? 2 : 0);
        d.put("commentCount", reviews.size());
        d.put("reviewCount", own);
        int n = q.param("number").isEmpty() ? reviews.size() : (int) num(q.param("number"));
        d.put("reviewList", new JSONArray(new ArrayList<Object>(reviews.subList(0, Math.min(n, reviews.size())))));
        return d;
    }

    private static Object review(Route row, StubBackend.Req q, StubBackend b) {
        if (q.param("commentSection").trim().isEmpty()) throw new StubBackend.Fail("评论内容不能为空");
        video(b, q.param("contentID"));
        JSONObject a = b.first("account", "userId", q.param("userId"));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", b.nextId("mclassReview", "id"));
        r.put("contentID", q.param("contentID"));
        r.put("userId", q.param("userId"));
        r.put("userName", a == null ? "" : a.get("name"));
        r.put("photo", a == null ? "" : a.get("photo"));
        r.put("commentSection", q.param("commentSection"));
        r.put("addTime", now());
        return row.out(b.put("mclassReview", r), b);
    }

    /** An order waiting for the pay SDK: the order string it would be handed (Alipay) or the WeChat request. */
    private static Object sdkOrder(StubBackend b, String kind, String type, String money, Map<String, Object> r) {
        String orderNum = "MC" + System.currentTimeMillis() + b.all(kind).size();
        r.put("orderNum", orderNum);
        r.put("state", "0");
        r.put("addTime", now());
        b.put(kind, r);
        // The Alipay order string built here has only out_trade_no, total_fee and subject and no
        // signature, while Alipay's app payment takes a signed order string that names the
        // merchant.
        if ("2".equals(type)) return "out_trade_no=\"" + orderNum + "\"&total_fee=\"" + money + "\"&subject=\"mclass\"";
        // In this WeChat request, appid, partnerid and sign are fixed empty strings, and prepayid
        // and noncestr both reuse the local order number. A WeChat Pay app request instead carries
        // the app's and merchant's ids, a prepay id issued by WeChat, a random nonce and a
        // signature.
        JSONObject wx = new JSONObject(true);
        wx.put("retcode", 0);
        wx.put("appid", "");
        wx.put("partnerid", "");
        wx.put("prepayid", orderNum);
        wx.put("package", "Sign=WXPay");
        wx.put("noncestr", orderNum);
        wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        wx.put("sign", "");
        return wx;
    }

    /** Buying a video: 5 from the wallet balance (errorCode 2 when it is short), 1/2 an order for the pay SDK. */
    private static Object videoOrder(Route row, StubBackend.Req q, StubBackend b) {
        String user = q.param("userId"), type = q.param("orderType");
        JSONObject v = video(b, q.param("contentID")), a = new JSONObject(true);
        if (bought(b, user, q.param("contentID"))) throw new StubBackend.Fail("已购买该视频");
        double price = num(v.get("price"));
        if (!"5".equals(type)) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("userId", user);
            r.put("contentID", q.param("contentID"));
            r.put("orderType", type);
            r.put("price", v.get("price"));
            a.put("status", 200);
            a.put("data", sdkOrder(b, "mclassOrder", type, money(price), r));
            return a;
        }
        JSONObject w = b.first("mclassWallet", "userId", user);
        double balance = w == null ? 0 : num(w.get("walletBalance"));
        if (balance < price) {
            JSONObject e = new JSONObject(true);
            e.put("errorCode", 2);
            e.put("errorMsg", "余额不足");
            a.put("status", 400);
            a.put("error", e);
            return a;
        }
        w.put("walletBalance", money(balance - price));
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("userId", user);
        p.put("contentID", q.param("contentID"));
        p.put("addTime", now());
        b.put("mclassPurchase", p);
        v.put("purchaseFrequency", (long) num(v.get("purchaseFrequency")) + 1);
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("id", b.nextId("mclassBalance", "id"));
        t.put("userId", user);
        t.put("type", 1);
        t.put("operationType", 1);
        t.put("branchName", v.get("name"));
        t.put("balanceChange", money(price));
        t.put("lastBalance", money(balance));
        t.put("currentBalance", w.get("walletBalance"));
        t.put("addTime", now());
        b.put("mclassBalance", t);
        a.put("status", 200);
        return a;
    }

    /** A recharge order for the pay SDK; the balance grows only when a payment is confirmed, never here. */
    private static Object recharge(Route row, StubBackend.Req q, StubBackend b) {
        if (num(q.param("money")) <= 0) throw new StubBackend.Fail("充值金额错误");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("userId", q.param("userId"));
        r.put("money", q.param("money"));
        r.put("rechargeType", q.param("rechargeType"));
        return sdkOrder(b, "mclassRecharge", q.param("rechargeType"), q.param("money"), r);
    }

    /** Paging from pageNo 0: {pageItems, pageNo, pageSize, totalPage, totalResult}. */
    private static JSONObject page(StubBackend.Req q, List<JSONObject> items) {
        int size = (int) num(q.param("pageSize")), page = (int) num(q.param("pageNo"));
        int from = size > 0 ? Math.min(page * size, items.size()) : 0, to = size > 0 ? Math.min(from + size, items.size()) : items.size();
        JSONArray l = new JSONArray();
        l.addAll(items.subList(from, to));
        JSONObject d = new JSONObject(true);
        d.put("pageItems", l);
        d.put("pageNo", page);
        d.put("pageSize", size > 0 ? size : items.size());
        d.put("totalPage", size > 0 ? (items.size() + size - 1) / size : items.isEmpty() ? 0 : 1);
        d.put("totalResult", items.size());
        return d;
    }

    /** A list whose comma-joined parameters (type "2,3") match any of their values. */
    private static Object anyOf(Route row, StubBackend.Req q, StubBackend b) {
        Map<String, String> f = row.fields(q, b), any = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : new ArrayList<>(f.entrySet())) {
            if (e.getValue() != null && e.getValue().contains(",")) {
                any.put(e.getKey(), e.getValue());
                f.remove(e.getKey());
            }
        }
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject r : row.hits(q, b, f)) {
            boolean in = true;
            for (Map.Entry<String, String> e : any.entrySet()) in &= Arrays.asList(e.getValue().split(",")).contains(Route.str(r.get(e.getKey())));
            if (in) hits.add(row.out(r, b));
        }
        String sort = row.opt("sort", "").replaceFirst("^-", "");
        if (!sort.isEmpty()) hits.sort((x, y) -> Route.str(y.get(sort)).compareTo(Route.str(x.get(sort))));
        return page(q, hits);
    }

    /** 喵豆 records by day, newest first: obtained (type 1-3) or, for the consumption list, spent (type 0). */
    private static Object integral(Route row, StubBackend.Req q, StubBackend b) {
        boolean spent = row.path.contains("consumption");
        List<JSONObject> recs = new ArrayList<>();
        for (JSONObject r : b.all("mclassIntegral")) {
            if (q.param("userId").equals(Route.str(r.get("userId"))) && spent == "0".equals(Route.str(r.get("type")))) recs.add(r);
        }
        recs.sort((x, y) -> Route.str(y.get("addTime")).compareTo(Route.str(x.get("addTime"))));
        Map<String, JSONObject> days = new LinkedHashMap<>();
        for (JSONObject r : recs) {
            String day = Route.str(r.get("addTime")).length() >= 10 ? Route.str(r.get("addTime")).substring(0, 10) : Route.str(r.get("addTime"));
            JSONObject g = days.get(day);
            if (g == null) {
                days.put(day, g = new JSONObject(true));
                g.put("addDate", day);
                g.put("addDateList", new JSONArray());
            }
            g.getJSONArray("addDateList").add(row.out(r, b));
        }
        return page(q, new ArrayList<>(days.values()));
    }

    /** A red-packet withdrawal: at most the withdrawable balance, which it takes from. */
    private static Object withdraw(Route row, StubBackend.Req q, StubBackend b) {
        double cash = num(q.param("withdrawCash"));
        if (cash <= 0) throw new StubBackend.Fail("提现金额不能为0");
        if (q.param("cardNum").isEmpty()) throw new StubBackend.Fail("请选择转入的银行卡");
        JSONObject w = b.first("mclassWallet", "userId", q.param("userId"));
        double can = w == null ? 0 : num(w.get("withdrawalsBalance"));
        if (cash > can) throw new StubBackend.Fail("可提现余额不足");
        w.put("withdrawalsBalance", money(can - cash));
        w.put("redPacketBalance", money(num(w.get("redPacketBalance")) - cash));
        w.put("withdrawalsAmount", money(num(w.get("withdrawalsAmount")) + cash));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", b.nextId("mclassWithdraw", "id"));
        for (String k : new String[] {"userId", "withdrawCash", "name", "bank", "cardNum", "remarks"}) r.put(k, q.param(k));
        r.put("applyTime", now());
        r.put("extractionTime", r.get("applyTime"));
        r.put("state", "0");
        r.put("type", 1);
        return row.out(b.put("mclassWithdraw", r), b);
    }
}
