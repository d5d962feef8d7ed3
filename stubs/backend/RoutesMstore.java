/*
 * Stub backend rows of the mstore part (part of the small working replacement of the app's backend):
 * the cashier (bills of services, their checkout by cash, card, member card or WeChat code), the mall
 * (index, sorts, goods, cart, orders, pickup code, reviews), stock and purchase orders, own products
 * and the store price list. Row format: see Routes.
 *
 * Kinds: appointment (a cashier bill with serviceList and payList), service (price list items: attrId
 * and attrName group them, memberPrice is the member price), card (member cards: type 0 stored value,
 * 1 count card), coupon, product (mall goods: productType 1 own, 2 public; attributeList,
 * keyAttributeList, productOutline), sort (mall sorts with secondSortList), cart, order (a member's
 * mall order with productList), purchase (the boss's purchase order), remark (reviews), saleRule;
 * a settled bill also stores a "sale" (kind 1), the record the statistics rows total.
 */
package backend;

import static backend.Route.obj;
import static backend.Route.one;
import static backend.Route.now;
import static backend.Route.num;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class RoutesMstore {

    static final String[] ROWS = {
        // cashier: BossShouYinFragment / BossSearchUI (status 2 pending, 3 done; pageNo from 0)
        "checkout/getAppointmentCheckoutListForBoss  list  appointment  p.userId=bossUserId like.keyword=userName|userTelephone|appointmentId page0 sort=-addTime",
        "checkout/getAppointmentInfo                 get   appointment  key=appointmentId",
        "checkout/updateAppointmentInfoChromaticNumber  edit  appointment  id=appointmentId",
        "checkout/changeAppointmentStatus            apptStatus   appointment",
        "checkout/checkoutServiceForMirror           apptCheckout appointment",
        "Appointment/saveServicingOrderForMirrorSide    saveServicing appointment",
        "Appointment/updateServicingOrderForMirrorSide  saveServicing appointment",
        // price list: BossFuWuUI, StorePriceListActivity (data = [StorePriceInfo])
        "UserDetailInfo/getManager                   get   account  set=role:1",
        "member/indexMyAccount                       wallet  member",
        "member/getMemberCouponList                  coupons coupon",
        "member/getMembershipCardList                cards   card",
        "CheckCode/getCheckCode                      checkCode card",
        // mall
        "mall/getProprietaryMallIndexForApp          mallIndex product type=1",
        "mall/getPublicMallIndexForApp               mallIndex product type=2",
        "mall/getProductSortList                     mallSorts sort",
        "mall/getSecondSortListForApp                secondSorts sort",
        "mall/getOneSortAttributeListForApp          sortAttrs product",
        "mall/getProprietaryProductListForApp        products product type=1",
        "mall/getPublicProductListForApp             products product type=2",
        "mall/getBrandStoreProductInfoListForApp     products product",
        "mall/getProductInfoDetailForMobile          get   product  key=productId",
        "mall/getRemarkedProductInfoList             list  remark   ignore=userId page0 sort=-remarkDate",
        "mall/getShopCardInfoList                    list  cart",
        "mall/addProduct2ShopCardInfo                addCart cart",
        "ShopCartInfo/delete                         delete cart",
        "mall/getPartyBranchInfoList                 branches branch",
        "mall/addProductInfoOrderForUser             addOrder order",
        "mall/getMyOrderListForUser                  myOrders order",
        "mall/getOrderDetailForUser                  orderDetail order",
        "mall/changeOrderInfoStatus                  orderStatus order",
        "checkout/checkoutForMirror                  orderCheckout order",
        "mall/addOrderRemarkListForUser              addRemarks remark",
        "mall/findMemberOrderListForBoss             bossOrders order",
        "mall/addDeliverProductInfoForBoss           deliver order",
        // stock and purchase orders (MStoreBossKuCunUI, BossBuyFragment, MStoreBuyBillDetailsUI)
        "mall/getPublicProductListForBoss            stock product",
        "mall/addReservationPublicProductForBoss     reserve product",
        "mall/getPurchaseOrderInfoListForBoss        purchases purchase",
        "mall/getPurchaseOrderDetailInfoForBoss      orderDetail purchase  o.branchId=pickupBranchId join=branch:branchId",
        "mall/addPurchaseOrderInfoForBoss            addPurchase purchase",
        "mall/changePurchaseOrderInfoStatusForBoss   purchaseStatus purchase",
        // own products (OwnProductActivity, OwnProductSettingActivity, OwnSaleActivity)
        "mall/getProprietaryProductListForBoss       list  product  set=productType:1 ignore=userId page0",
        "mall/addCommissionRatioForBoss              edit  product  id=productId ignore=userId",
        "mall/getProprietaryProductAvailableForBoss  saleRule saleRule",
        "mall/addPreferentialPoliciesForBoss         save  saleRule id=userId",
    };

    static void ops(Map<String, Routes.Op> m) {
        m.put("saveServicing", RoutesMstore::saveServicing);
        m.put("apptStatus", RoutesMstore::apptStatus);
        m.put("apptCheckout", RoutesMstore::apptCheckout);
        m.put("wallet", (row, q, b) -> {
            JSONObject r = b.first("member", "userId", q.param("userId"));
            JSONObject d = new JSONObject(true);
            d.put("walletBalance", r == null || r.get("walletBalance") == null ? 0 : r.get("walletBalance"));
            RoutesMclass.walletOf(d, q.param("userId"), b);
            return d;
        });
        m.put("coupons", RoutesMstore::coupons);
        m.put("cards", RoutesMstore::cards);
        // pickup stores (MStoreMDUI): every branch, with its name and a distance
        m.put("branches", (row, q, b) -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject r : b.all("branch")) {
                JSONObject o = row.out(r, b);
                o.put("name", r.get("branchName"));
                if (o.get("distance") == null) o.put("distance", "0.5");
                l.add(o);
            }
            return page(l, q, true);
        });
        m.put("checkCode", (row, q, b) -> {
            JSONObject d = new JSONObject(true);
            d.put("code", String.format("%06d", new java.util.Random().nextInt(1000000)));
            return d;
        });
        m.put("mallIndex", RoutesMstore::mallIndex);
        m.put("mallSorts", RoutesMstore::sorts);
        m.put("secondSorts", (row, q, b) -> {
            JSONObject s = b.first("sort", "sortId", q.param("oneSortId"));
            if (s == null) throw new StubBackend.Fail("分类不存在");
            return obj("secondSortList", s.get("secondSortList"));
        });
        m.put("sortAttrs", RoutesMstore::sortAttrs);
        m.put("products", RoutesMstore::products);
        m.put("addCart", RoutesMstore::addCart);
        m.put("addOrder", RoutesMstore::addOrder);
        m.put("myOrders", RoutesMstore::myOrders);
        m.put("orderDetail", RoutesMstore::orderDetail);
        m.put("orderStatus", RoutesMstore::orderStatus);
        m.put("orderCheckout", RoutesMstore::orderCheckout);
        m.put("addRemarks", RoutesMstore::addRemarks);
        m.put("bossOrders", RoutesMstore::bossOrders);
        m.put("deliver", (row, q, b) -> {
            JSONObject o = one(b, "order", "orderId", q.param("orderId"));
            o.put("firstApplyBranchIdDeliveryStatus", 1);
            return obj("resultCode", 0);
        });
        m.put("stock", RoutesMstore::stock);
        m.put("reserve", (row, q, b) -> {
            JSONObject p = one(b, "product", "productId", q.param("productId"));
            p.put("bingingStatus", 1);
            return obj("resultCode", 0);
        });
        m.put("addPurchase", RoutesMstore::addPurchase);
        // the boss's purchase orders, newest first, by branchOrderStatus / branchSettlementStatus
        m.put("purchases", (row, q, b) -> {
            List<JSONObject> hits = new ArrayList<>();
            for (JSONObject o : b.all("purchase")) {
                if (!q.param("userId").equals(Route.str(o.get("bossUserId")))) continue;
                if (!q.param("branchOrderStatus").isEmpty() && !q.param("branchOrderStatus").equals(Route.str(o.get("branchOrderStatus")))) continue;
                if (!q.param("branchSettlementStatus").isEmpty() && !q.param("branchSettlementStatus").equals(Route.str(o.get("branchSettlementStatus")))) continue;
                hits.add(0, row.out(o, b));
            }
            return page(hits, q, true);
        });
        m.put("purchaseStatus", RoutesMstore::purchaseStatus);
        m.put("saleRule", (row, q, b) -> {
            JSONObject r = b.first("saleRule", "userId", q.param("userId"));
            return r == null ? obj("userId", q.param("userId")) : row.out(r, b);
        });
    }

    // ---- helpers ----

    /** A request parameter that the app may send with a stray blank in its name ("mirrorUserId "). */
    static String param(StubBackend.Req q, String name) {
        String v = q.param(name);
        return v.isEmpty() ? q.param(name + " ") : v;
    }

    /** The i-th item of a list the app joins with sep (a trailing sep leaves no last item). */
    static String at(String list, String sep, int i) {
        String[] a = list.split(java.util.regex.Pattern.quote(sep), -1);
        return i < a.length ? a[i] : "";
    }

    static int count(String list, String sep) {
        if (list.isEmpty()) return 0;
        String[] a = list.split(java.util.regex.Pattern.quote(sep), -1);
        return a[a.length - 1].isEmpty() ? a.length - 1 : a.length;
    }

    static JSONObject page(List<JSONObject> hits, StubBackend.Req q, boolean fromZero) {
        int size = (int) num(q.param("pageSize")), page = (int) num(q.param("pageNo")) + (fromZero ? 1 : 0);
        page = Math.max(page, 1);
        int from = size > 0 ? Math.min((page - 1) * size, hits.size()) : 0, to = size > 0 ? Math.min(from + size, hits.size()) : hits.size();
        for (JSONObject o : hits.subList(from, to)) o.put("serverTime", now());
        JSONObject d = obj("pageItems", new JSONArray(new ArrayList<Object>(hits.subList(from, to))), "pageNo", page);
        d.put("totalPage", size > 0 ? (hits.size() + size - 1) / size : hits.isEmpty() ? 0 : 1);
        d.put("totalResult", hits.size());
        return d;
    }

    static String branchOf(StubBackend b, String userId) {
        JSONObject a = b.first("account", "userId", userId);
        return a == null ? "" : Route.str(a.get("branchId"));
    }

    // ---- cashier ----

    /** KaiDanUI: a bill of the services it lists (joined by "`"), pending payment (status 2). */
    private static Object saveServicing(Route row, StubBackend.Req q, StubBackend b) {
        String items = q.param("serviceId");
        if (count(items, "`") == 0) throw new StubBackend.Fail("服务项目不能为空");
        JSONObject a = q.param("appointmentId").isEmpty() ? null : b.first("appointment", "appointmentId", q.param("appointmentId"));
        if (a == null) {
            a = b.put("appointment", obj("appointmentId", b.nextId("appointment", "appointmentId"), "type", num(q.param("type")) == 0 ? 1 : (int) num(q.param("type")),
                    "addTime", now()));
        }
        String boss = param(q, "designerUserId");
        String customer = q.param("customerUserId");
        JSONObject member = customer.isEmpty() ? null : b.first("member", "userId", customer);
        a.put("bossUserId", boss);
        a.put("userId", customer);
        a.put("userName", member != null ? Route.str(member.get("name")) : q.param("userName"));
        a.put("userTelephone", member != null ? Route.str(member.get("mobile")) : q.param("userTelephone"));
        a.put("status", 2);
        a.put("monetary", q.param("monetary"));
        a.put("chromaticNumber", q.param("chromaticNumber"));
        a.put("isCoupon", (int) num(q.param("isCoupon")));
        JSONObject coupon = b.first("coupon", "couponId", q.param("couponId"));
        a.put("banknote", a.getIntValue("isCoupon") == 1 && coupon != null ? Route.str(coupon.get("banknote")) : "");
        if (coupon != null && a.getIntValue("isCoupon") == 1) coupon.put("couponStatus", "1");
        a.put("isBalance", (int) num(q.param("isBalance")));
        a.put("balanceNumber", q.param("balanceNumbers"));
        JSONArray services = new JSONArray();
        for (int i = 0; i < count(items, "`"); i++) {
            JSONObject s = obj("serialNumber", a.get("appointmentId") + "-" + (i + 1), "appointmentId", a.get("appointmentId"),
                    "hairdressingItem", at(q.param("hairdressingItem"), "`", i), "itemName", at(q.param("hairdressItem"), "`", i),
                    "serviceId", at(items, "`", i), "serviceContent", at(q.param("serviceContent"), "`", i),
                    "originalPrice", at(q.param("originalPrice"), "`", i), "memberPrice", at(q.param("memberPrice"), "`", i),
                    "quantity", (int) num(at(q.param("quantity"), "`", i)), "projectPrice", at(q.param("projectPrice"), "`", i),
                    "realIncome", "0", "designerUserId", at(q.param("salesDesigner"), ",", i).replace("``````", ""),
                    "assistantUserId", at(q.param("salesAssistant"), ",", i).replace("``````", ""));
            JSONObject svc = b.first("service", "id", s.getString("serviceId"));
            s.put("attrImage", svc == null ? "" : Route.str(svc.get("attrImage")));
            services.add(s);
        }
        a.put("serviceList", services);
        a.put("payList", new JSONArray());
        return obj("appointmentId", a.get("appointmentId"));
    }

    private static JSONObject pending(StubBackend b, String appointmentId) {
        return one(b, "appointment", "appointmentId", appointmentId);
    }

    private static JSONObject paid(JSONObject a, int type, String amount, String card) {
        JSONArray pays = a.getJSONArray("payList");
        if (pays == null) a.put("payList", pays = new JSONArray());
        // payments is what the cashier's screens read, realIncome what the member's history (FuWuDetailsActivity) reads
        JSONObject line = obj("payments", amount, "realIncome", amount, "paymentsType", type, "payTimes", now(), "cardNumber", card, "paymentMethod", type);
        pays.add(line);
        return line;
    }

    /**
     * BossFuWuDetailsUI cancels (targetStatus 5); BossOtherPayUI pays what is left (targetStatus 3):
     * paymentsType 0 answers a WeChat code to scan and leaves the bill unpaid, 1 (Alipay) is not
     * offered, 3 (card) and 6 (cash) settle it.
     */
    private static Object apptStatus(Route row, StubBackend.Req q, StubBackend b) {
        JSONObject a = pending(b, q.param("appointmentId"));
        int target = (int) num(q.param("targetStatus"));
        if (a.getIntValue("status") != 2) return obj("resultCode", -1, "status", a.get("status"));
        if (target == 3) {
            int type = (int) num(q.param("paymentsType"));
            // The code_url is a fixed prefix plus the bill id, unlike WeChat Pay's native order
            // service, which issues the code URL itself. Scanning this code starts no WeChat
            // payment, and the bill stays at status 2 because the method returns before the status
            // is set.
            if (type == 0) return obj("resultCode", 0, "payServiceCode", obj("code_url", "weixin://wxpay/stub/" + a.get("appointmentId")).toJSONString());
            if (type != 3 && type != 6) return obj("resultCode", 1, "resultMessage", "暂不支持该支付方式");
            paid(a, type, q.param("remainingPrice"), "");
            settled(b, a, type);
        }
        a.put("status", target);
        return obj("resultCode", 0, "status", target);
    }

    /**
     * Checkout of a pending bill: paymentsType 0 answers a WeChat code (the bill stays unpaid until the
     * payment service says so, which never happens here); 3 card and 6 cash settle it; 4 member card
     * takes each card's part (cardNumber/payments/paymentMethod joined by ",") off the card and settles
     * the bill when nothing is left (remainingPrice), else answers remainingMoney.
     */
    private static Object apptCheckout(Route row, StubBackend.Req q, StubBackend b) {
        JSONObject a = pending(b, q.param("appointmentId"));
        if (a.getIntValue("status") != 2) return obj("resultCode", -1, "status", a.get("status"), "payMethod", 4);
        int type = (int) num(q.param("paymentsType"));
        if (type == 0) return obj("resultCode", 0, "payServiceCode", obj("code_url", "weixin://wxpay/stub/" + a.get("appointmentId")).toJSONString());
        if (type == 4) {
            String cards = q.param("cardNumber");
            for (int i = 0; i < count(cards, ","); i++) {
                String no = at(cards, ",", i), pay = at(q.param("payments"), ",", i);
                if (no.isEmpty() || no.equals("-1")) continue;
                JSONObject card = b.first("card", "cardNumber", no);
                if (card == null) throw new StubBackend.Fail("卡号不存在");
                if ("1".equals(Route.str(card.get("type")))) {
                    int times = (int) num(at(q.param("payTimes"), ",", i));
                    card.put("remainingNumber", String.valueOf((int) num(card.get("remainingNumber")) - times));
                } else {
                    double left = num(card.get("balance")) - num(pay);
                    if (left < -0.001) return obj("resultCode", 23, "resultMessage", "余额不足[cardNumber=" + no + "]");
                    card.put("balance", String.format("%.2f", left));
                }
                paid(a, 4, pay, no).put("type", (int) num(card.get("type")));
            }
            incomes(q, a, type);
            double rest = num(q.param("remainingPrice"));
            if (rest > 0.001) return obj("resultCode", 0, "status", 2, "remainingMoney", String.format("%.2f", rest));
        } else if (type == 3 || type == 6) {
            paid(a, type, q.param("remainingPrice"), "");
            incomes(q, a, type);
        } else {
            return obj("resultCode", 1, "resultMessage", "暂不支持该支付方式");
        }
        settled(b, a, type);
        return obj("resultCode", 0, "status", 3);
    }

    /**
     * A settled bill carries when (editTime), the cashier's branchName and its designers' names, as the
     * member's history (FuWuAdapter, FuWuDetailsActivity) reads them; it is a service sale too (kind 1;
     * the statistics read "sale" records).
     */
    private static void settled(StubBackend b, JSONObject a, int type) {
        a.put("status", 3);
        double money = 0;
        for (Object p : a.getJSONArray("payList")) money += num(((JSONObject) p).get("payments"));
        String staff = Route.str(a.get("bossUserId"));
        JSONObject account = b.first("account", "userId", staff);
        String branchId = branchOf(b, staff);
        JSONObject branch = b.first("branch", "branchId", branchId);
        Set<String> designers = new LinkedHashSet<>();
        for (Object s : a.getJSONArray("serviceList")) {
            JSONObject d = b.first("account", "userId", Route.str(((JSONObject) s).get("designerUserId")));
            if (d != null) designers.add(Route.str(d.get("name")));
        }
        a.put("editTime", now());
        a.put("branchName", branch == null ? "" : Route.str(branch.get("branchName")));
        a.put("designerName", String.join(",", designers));
        b.put("sale", obj("saleId", b.nextId("sale", "saleId"), "branchId", branchId, "kind", "1", "staffUserId", staff,
                "staffName", account == null ? "" : Route.str(account.get("name")), "money", String.format("%.2f", money), "modelingCost", "0",
                "accountType", String.valueOf(type), "createTime", now(), "appointmentId", a.get("appointmentId"),
                "customerId", a.get("userId"), "userName", a.get("userName"), "items", a.get("serviceList")));
    }

    /** What each service took in: serialNumber and realIncome are listed per service, or per card part. */
    private static void incomes(StubBackend.Req q, JSONObject a, int type) {
        String serials = q.param("serialNumber");
        JSONArray services = a.getJSONArray("serviceList");
        for (int i = 0; services != null && i < count(serials, ","); i++) {
            for (int k = 0; k < services.size(); k++) {
                JSONObject s = services.getJSONObject(k);
                if (!at(serials, ",", i).equals(s.getString("serialNumber"))) continue;
                double before = type == 4 && i > 0 && at(serials, ",", i - 1).equals(at(serials, ",", i)) ? num(s.get("realIncome")) : 0;
                s.put("realIncome", String.format("%.2f", before + num(at(q.param("realIncome"), ",", i))));
            }
        }
    }

    /** A member's coupons of a status (0 unused) that a bill of minimumConsumption may use. */
    private static Object coupons(Route row, StubBackend.Req q, StubBackend b) {
        JSONArray l = new JSONArray();
        double spend = num(q.param("minimumConsumption"));
        for (JSONObject c : b.all("coupon")) {
            if (!q.param("userId").equals(Route.str(c.get("userId")))) continue;
            if (!q.param("couponStatus").isEmpty() && !q.param("couponStatus").equals(Route.str(c.get("couponStatus")))) continue;
            if (!q.param("minimumConsumption").isEmpty() && num(c.get("minimumConsumption")) > spend) continue;
            l.add(row.out(c, b));
        }
        JSONObject d = obj("couponList", l);
        RoutesMclass.couponCounts(d, q.param("userId"), b);
        return d;
    }

    /**
     * A member's cards: balanceList (type 0) and serviceList (type 1); with payPassword it checks
     * the member's pay password; with cardNumber it answers that card only.
     */
    private static Object cards(Route row, StubBackend.Req q, StubBackend b) {
        String user = q.param("userId");
        if (!q.param("payPassword").isEmpty()) {
            JSONObject m = b.first("member", "userId", user);
            if (m == null || !q.param("payPassword").equals(Route.str(m.get("payPassword")))) throw new StubBackend.Fail("密码错误");
            return obj();
        }
        JSONArray balance = new JSONArray(), service = new JSONArray();
        for (JSONObject c : b.all("card")) {
            if (!q.param("cardNumber").isEmpty()) {
                if (!q.param("cardNumber").equals(Route.str(c.get("cardNumber")))) continue;
            } else if (!user.equals(Route.str(c.get("userId")))) {
                continue;
            }
            if (!q.param("cardStatus").isEmpty() && !q.param("cardStatus").equals(Route.str(c.get("cardStatus")))) continue;
            if ("1".equals(q.param("balanceLimit")) && num(c.get("balance")) <= 0 && "0".equals(Route.str(c.get("type")))) continue;
            ("1".equals(Route.str(c.get("type"))) ? service : balance).add(row.out(c, b));
        }
        if (!q.param("cardNumber").isEmpty() && balance.isEmpty() && service.isEmpty()) throw new StubBackend.Fail("卡号不存在");
        return obj("balanceList", balance, "serviceList", service);
    }

    // ---- mall ----

    private static List<JSONObject> goods(Route row, StubBackend b, String type) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject p : b.all("product")) if (type == null || type.equals(Route.str(p.get("productType")))) l.add(p);
        return l;
    }

    private static JSONArray bySort(Route row, StubBackend b, List<JSONObject> goods) {
        Map<String, JSONObject> groups = new java.util.LinkedHashMap<>();
        for (JSONObject p : goods) {
            String id = Route.str(p.get("oneSortId"));
            JSONObject s = b.first("sort", "sortId", id);
            JSONObject g = groups.get(id);
            if (g == null) groups.put(id, g = obj("oneSortId", id, "oneSortName", s == null ? p.get("oneSortName") : s.get("sortName"),
                    "picAddress", s == null ? "" : Route.str(s.get("picAddress")), "productList", new JSONArray()));
            g.getJSONArray("productList").add(row.out(p, b));
        }
        return new JSONArray(new ArrayList<Object>(groups.values()));
    }

    private static Object mallIndex(Route row, StubBackend.Req q, StubBackend b) {
        List<JSONObject> all = goods(row, b, row.opt("type", "1")), top = new ArrayList<>();
        for (JSONObject p : all) if ((int) num(p.get("isTop")) == 1) top.add(row.out(p, b));
        JSONObject d = obj("topProductList", top);
        if ("1".equals(row.opt("type", "1"))) {
            d.put("privateSortList", bySort(row, b, all));
            d.put("thirdPubSortList", new JSONArray());
        } else {
            d.put("topThirdPubSortList", bySort(row, b, all));
        }
        return d;
    }

    private static Object sorts(Route row, StubBackend.Req q, StubBackend b) {
        JSONArray hair = new JSONArray(), other = new JSONArray();
        for (JSONObject s : b.all("sort")) ("1".equals(Route.str(s.get("sortType"))) ? hair : other).add(row.out(s, b));
        return obj("hairSortList", hair, "otherSortList", other);
    }

    /** The filter attributes of a sort: each attribute with its values joined by ",". */
    private static Object sortAttrs(Route row, StubBackend.Req q, StubBackend b) {
        Map<String, JSONObject> attrs = new java.util.LinkedHashMap<>();
        for (JSONObject p : b.all("product")) {
            if (!q.param("oneSortId").equals(Route.str(p.get("oneSortId"))) || p.getJSONArray("attributeList") == null) continue;
            for (Object o : p.getJSONArray("attributeList")) {
                JSONObject v = (JSONObject) o;
                JSONObject a = attrs.get(v.getString("attributeId"));
                if (a == null) attrs.put(v.getString("attributeId"), a = obj("attributeId", v.get("attributeId"), "attributeName", v.get("attributeName"),
                        "attributeValueId", "", "attributeValue", ""));
                if ((("," + a.getString("attributeValueId") + ",").contains("," + v.getString("attributeValueId") + ","))) continue;
                a.put("attributeValueId", (a.getString("attributeValueId").isEmpty() ? "" : a.getString("attributeValueId") + ",") + v.get("attributeValueId"));
                a.put("attributeValue", (a.getString("attributeValue").isEmpty() ? "" : a.getString("attributeValue") + ",") + v.get("attributeValue"));
            }
        }
        return obj("attributeIdList", new ArrayList<Object>(attrs.values()));
    }

    /** Goods of a type: by sort, second sort, brand, keyword and attribute values; orderType 3 sales, 2 price down, 1 price up. */
    private static Object products(Route row, StubBackend.Req q, StubBackend b) {
        List<JSONObject> hits = new ArrayList<>();
        String values = q.param("attributeValueId");
        for (JSONObject p : goods(row, b, row.opt.get("type"))) {
            if (!q.param("oneSortId").isEmpty() && !q.param("oneSortId").equals(Route.str(p.get("oneSortId")))) continue;
            if (!q.param("secondId").isEmpty() && !q.param("secondId").equals(Route.str(p.get("secondSortId")))) continue;
            if (!q.param("productGroupBCode").isEmpty() && !q.param("productGroupBCode").equals(Route.str(p.get("groupBCode")))) continue;
            if (!Route.str(p.get("productName")).contains(q.param("keyword"))) continue;
            boolean all = true;
            for (String v : values.isEmpty() ? new String[0] : values.split(",")) all &= JSON.toJSONString(p.get("attributeList")).contains("\"" + v + "\"");
            if (all) hits.add(row.out(p, b));
        }
        String order = q.param("orderType");
        if (order.equals("3")) hits.sort((x, y) -> Double.compare(num(y.get("productDealAmount")), num(x.get("productDealAmount"))));
        if (order.equals("2")) hits.sort((x, y) -> Double.compare(num(y.get("productPrice")), num(x.get("productPrice"))));
        if (order.equals("1")) hits.sort((x, y) -> Double.compare(num(x.get("productPrice")), num(y.get("productPrice"))));
        return page(hits, q, true);
    }

    /** The price and names of a product's attribute value (keyAttributeList, else attributeList). */
    static JSONObject valueOf(JSONObject p, String valueId) {
        for (String list : new String[] {"keyAttributeList", "attributeList"}) {
            JSONArray a = p.getJSONArray(list);
            for (int i = 0; a != null && i < a.size(); i++) {
                JSONObject v = a.getJSONObject(i);
                if (valueId.equals(Route.str(v.get("attributeValueId")))) {
                    JSONObject r = obj("attributeValueId", valueId, "attributeValue", v.get("attributeValue"),
                            "attributeId", Route.str(v.get(list.startsWith("key") ? "keyAttributeId" : "attributeId")),
                            "attributeName", v.get(list.startsWith("key") ? "keyAttributeName" : "attributeName"));
                    r.put("price", v.get("price") == null ? p.get("productPrice") : v.get("price"));
                    return r;
                }
            }
        }
        return obj("attributeValueId", valueId, "attributeValue", "", "attributeId", "", "attributeName", "", "price", p.get("productPrice"));
    }

    /** Adds goods to the member's cart; the same goods and value add to the amount already there. */
    private static Object addCart(Route row, StubBackend.Req q, StubBackend b) {
        JSONObject p = one(b, "product", "productId", q.param("productId"));
        int amount = (int) num(q.param("orderAmount"));
        if (amount < 1) throw new StubBackend.Fail("购买数量不能小于1");
        for (JSONObject c : b.all("cart")) {
            if (q.param("userId").equals(Route.str(c.get("userId"))) && q.param("productId").equals(Route.str(c.get("productId")))
                    && q.param("attributeValueId").equals(Route.str(c.get("attributeValueId")))) {
                c.put("orderAmount", c.getIntValue("orderAmount") + amount);
                return row.out(c, b);
            }
        }
        JSONObject v = valueOf(p, q.param("attributeValueId"));
        JSONObject c = obj("id", Integer.parseInt(b.nextId("cart", "id")), "userId", q.param("userId"), "productId", p.get("productId"),
                "productName", p.get("productName"), "listPicture", Route.str(p.get("listPicture")), "productPrice", num(v.get("price")),
                "orderAmount", amount, "productType", q.param("productType"), "putOnStatus", 0, "flag", 0);
        c.putAll(v);
        c.remove("price");
        return row.out(b.put("cart", c), b);
    }

    /**
     * A member's mall order of the goods it lists (productId, attributeValueId, productAmount and
     * productPrice repeated per line): pending payment (0) when paid online (payMethod 0 WeChat,
     * 1 Alipay: the answer carries the order string the payment SDK takes), else pending handling (2).
     * The goods bought from the cart leave it.
     */
    private static Object addOrder(Route row, StubBackend.Req q, StubBackend b) {
        String ids = q.param("productId");
        if (ids.isEmpty()) throw new StubBackend.Fail("商品不能为空");
        JSONArray lines = new JSONArray();
        double cost = 0;
        int n = 0;
        for (int i = 0; i < count(ids, ","); i++) {
            JSONObject p = one(b, "product", "productId", at(ids, ",", i));
            JSONObject v = valueOf(p, at(q.param("attributeValueId"), ",", i));
            int amount = (int) num(at(q.param("productAmount"), ",", i));
            double price = at(q.param("productPrice"), ",", i).isEmpty() ? num(v.get("price")) : num(at(q.param("productPrice"), ",", i));
            JSONObject line = obj("productId", p.get("productId"), "productName", p.get("productName"), "listPicture", Route.str(p.get("listPicture")),
                    "productPrice", price, "productAmount", amount, "productAttrId", (int) num(v.get("attributeValueId")),
                    "productAttrName", v.get("attributeValue"), "productType", at(q.param("productType"), ",", i));
            line.putAll(v);
            line.remove("price");
            lines.add(line);
            cost += price * amount;
            n += amount;
            b.all("cart").removeIf(c -> q.param("userId").equals(Route.str(c.get("userId"))) && line.get("productId").equals(c.get("productId"))
                    && line.getString("attributeValueId").equals(Route.str(c.get("attributeValueId"))));
        }
        JSONObject coupon = "1".equals(q.param("isCoupon")) ? b.first("coupon", "couponId", q.param("couponId")) : null;
        double off = coupon == null ? 0 : num(coupon.get("banknote"));
        if (coupon != null) coupon.put("couponStatus", "1");
        int pay = q.param("payMethod").isEmpty() ? 2 : (int) num(q.param("payMethod"));
        JSONObject member = b.first("member", "userId", q.param("userId"));
        JSONObject account = b.first("account", "userId", q.param("userId"));
        JSONObject branch = b.first("branch", "branchId", q.param("pickupBranchId"));
        String id = b.nextId("order", "orderId");
        JSONObject o = obj("orderId", id, "userId", q.param("userId"), "type", q.param("type"),
                "userIdName", member != null ? member.get("name") : account != null ? account.get("name") : q.param("userId"),
                "status", pay == 2 ? 2 : 0, "payMethod", pay, "orderDate", now(), "productList", lines, "productNum", n,
                "productCost", Math.max(cost - off, 0), "totalPriceSum", String.format("%.2f", cost), "banknote", String.valueOf(off),
                "isCoupon", coupon == null ? 0 : 1, "couponId", q.param("couponId"), "message", q.param("message"),
                "pickupBranchId", q.param("pickupBranchId"), "branchName", branch == null ? "" : branch.get("branchName"),
                "address", branch == null ? q.param("userAddress") : branch.get("address"), "userTel", q.param("userTel"),
                "invoice", (int) num(q.param("invoice")), "invoiceTitle", q.param("invoiceTitle"), "invoiceContent", q.param("invoiceContent"),
                "pickupCode", String.format("%06d", 100000 + Integer.parseInt(id)), "isRemark", 0, "userReceivingState", 0,
                "firstApplyBranchIdDeliveryStatus", 0, "replenishStatus", 0, "periods", 1800);
        o.put("listPicture", lines.getJSONObject(0).get("listPicture"));
        o.put("productName", lines.getJSONObject(0).get("productName"));
        o.put("productId", lines.getJSONObject(0).get("productId"));
        b.put("order", o);
        JSONObject d = obj("orderId", id);
        // This Alipay order string carries only out_trade_no and total_fee. Alipay's app SDK
        // expects a signed order string that also names the partner, seller, subject and sign type
        // and carries a sign, so this one cannot start a real Alipay payment.
        if (pay == 1) d.put("payServiceMessage", "out_trade_no=\"" + id + "\"&total_fee=\"" + o.get("productCost") + "\"");
        // appid, partnerid, prepayid and sign are fixed placeholder strings, and noncestr is the
        // order id. In a real WeChat Pay app payment the prepay id comes from WeChat's unified
        // order service and the sign is computed with the merchant key, so the WeChat SDK cannot
        // complete a payment with this payload and the order stays at status 0.
        if (pay == 0) d.put("payServiceMessage", obj("retcode", 0, "appid", "stub", "partnerid", "stub", "prepayid", "stub" + id,
                "package", "Sign=WXPay", "noncestr", id, "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "stub").toJSONString());
        return d;
    }

    /** A member's orders; type "" all, 0 to pay, 2 to handle, 4 refunding, 10 to review, 11 to receive. */
    private static Object myOrders(Route row, StubBackend.Req q, StubBackend b) {
        List<JSONObject> hits = new ArrayList<>();
        String type = q.param("type");
        for (JSONObject o : b.all("order")) {
            if (!q.param("userId").equals(Route.str(o.get("userId")))) continue;
            int s = o.getIntValue("status");
            boolean in = type.isEmpty() || (type.equals("10") ? s == 6 && o.getIntValue("isRemark") == 0
                    : type.equals("11") ? s == 1 && o.getIntValue("userReceivingState") == 0 : String.valueOf(s).equals(type));
            if (in) hits.add(0, row.out(o, b));
        }
        return page(hits, q, true);
    }

    /** An order; with pickupCode (MStoreGetMoneyUI) the code must match, and the goods are handed over. */
    private static Object orderDetail(Route row, StubBackend.Req q, StubBackend b) {
        JSONObject o = b.first("order", "orderId", q.param("orderId"));
        if (o == null) o = b.first("purchase", "orderId", q.param("orderId"));
        if (o == null) throw new StubBackend.Fail("订单不存在");
        if (!q.param("pickupCode").isEmpty()) {
            if (!q.param("pickupCode").equals(Route.str(o.get("pickupCode")))) throw new StubBackend.Fail("取货码错误");
            o.put("status", 6);
        }
        JSONObject d = row.out(o, b);
        d.put("serverTime", now());
        return d;
    }

    /**
     * targetStatus 3 cancels (only before payment or handling), 6 confirms receipt; others as sent;
     * payMethod 4 (MStoreMemberCardUI) takes cardMoney off each cardNumber first.
     */
    private static Object orderStatus(Route row, StubBackend.Req q, StubBackend b) {
        JSONObject o = one(b, "order", "orderId", q.param("orderId"));
        int target = (int) num(q.param("targetStatus")), s = o.getIntValue("status");
        if (target == 3 && s != 0 && s != 2) throw new StubBackend.Fail("当前订单状态不可取消");
        if (!q.param("payMethod").isEmpty()) {
            int pay = (int) num(q.param("payMethod"));
            o.put("payMethod", pay);
            if (pay == 1) return obj("resultCode", 0, "payServiceMessage", "out_trade_no=\"" + o.get("orderId") + "\"");
            // This payload carries only retcode and a made-up prepayid, without the appid,
            // partnerid, noncestr, timestamp, package and sign a WeChat Pay app request needs. The
            // method returns before setting the status, so the order keeps its current status.
            if (pay == 0) return obj("resultCode", 0, "payServiceMessage", obj("retcode", 0, "prepayid", "stub" + o.get("orderId")).toJSONString());
            if (pay == 4 && !fromCards(q, b)) throw new StubBackend.Fail("余额不足");
        }
        o.put("status", target);
        if (target == 3) o.put("cancelReason", q.param("cancelReason"));
        if (target == 6) o.put("userReceivingState", 1);
        return row.out(o, b);
    }

    /** An order paid at the store: payMethod 2 cash/card settles it; member card takes cardMoney off cardNumber. */
    private static Object orderCheckout(Route row, StubBackend.Req q, StubBackend b) {
        JSONObject o = one(b, "order", "orderId", q.param("orderId"));
        if (o.getIntValue("status") != 0 && o.getIntValue("status") != 2) return obj("resultCode", -1);
        if (!fromCards(q, b)) return obj("resultCode", 23, "resultMessage", "余额不足");
        int pay = (int) num(q.param("payMethod"));
        if (pay == 0) return obj("resultCode", 0, "payServiceCode", obj("code_url", "weixin://wxpay/stub/" + o.get("orderId")).toJSONString());
        o.put("payMethod", pay);
        o.put("status", 1);
        return obj("resultCode", 0, "status", 1);
    }

    /** Takes each card's cardMoney (cardNumber and cardMoney joined by ",") off its balance; false when one falls short. */
    private static boolean fromCards(StubBackend.Req q, StubBackend b) {
        String cards = q.param("cardNumber");
        for (int i = 0; i < count(cards, ","); i++) {
            JSONObject c = one(b, "card", "cardNumber", at(cards, ",", i));
            double left = num(c.get("balance")) - num(at(q.param("cardMoney"), ",", i));
            if (left < -0.001) return false;
            c.put("balance", String.format("%.2f", left));
        }
        return true;
    }

    /** Reviews of an order's goods (lists joined by ","); the order is then reviewed. */
    private static Object addRemarks(Route row, StubBackend.Req q, StubBackend b) {
        JSONObject o = one(b, "order", "orderId", q.param("orderId"));
        String ids = q.param("productInfoId").isEmpty() ? q.param("productId") : q.param("productInfoId");
        for (int i = 0; i < count(ids, ","); i++) {
            JSONObject p = b.first("product", "productId", at(ids, ",", i));
            String value = at(q.param("attributeValueId"), ",", i);
            JSONObject v = p == null ? obj() : valueOf(p, value);
            // the app posts again for each further item, with the earlier ones: each review is kept once
            boolean seen = false;
            for (JSONObject r : b.all("remark")) seen |= o.get("orderId").equals(r.get("orderId")) && at(ids, ",", i).equals(r.get("productId")) && value.equals(r.get("attributeValueId"));
            if (seen) continue;
            b.put("remark", obj("id", b.nextId("remark", "id"), "orderId", o.get("orderId"), "productId", at(ids, ",", i), "productInfoId", at(ids, ",", i),
                    "remarkUserId", o.get("userId"), "remarkName", o.get("userIdName"), "remark", (int) num(at(q.param("remark"), ",", i)),
                    "assessment", at(q.param("assessment"), ",", i), "attributeValueId", value,
                    "attributeName", v.get("attributeName"), "attributeValue", v.get("attributeValue"),
                    "showPhoto1", at(q.param("showPhoto1"), ",", i).replace("``````", ""), "remarkDate", now()));
            if (p != null) p.put("remarkNum", (int) num(p.get("remarkNum")) + 1);
        }
        o.put("isRemark", 1);
        return obj("orderId", o.get("orderId"));
    }

    /** Members' orders picked up at the boss's branch; type "" all, 1 to restock, 2 done, 3 to send. */
    private static Object bossOrders(Route row, StubBackend.Req q, StubBackend b) {
        String branch = branchOf(b, q.param("userId")), type = q.param("type");
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject o : b.all("order")) {
            if (!branch.equals(Route.str(o.get("pickupBranchId")))) continue;
            int s = o.getIntValue("status");
            boolean in = type.isEmpty() || (type.equals("1") ? o.getIntValue("replenishStatus") == 1 : type.equals("2") ? s == 6
                    : type.equals("3") && (s == 1 || s == 2) && o.getIntValue("firstApplyBranchIdDeliveryStatus") == 0);
            if (in) hits.add(0, row.out(o, b));
        }
        return page(hits, q, true);
    }

    // ---- stock and purchase ----

    /** The public goods the boss may stock, with the branch's points to spend. */
    private static Object stock(Route row, StubBackend.Req q, StubBackend b) {
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject p : goods(row, b, "2")) hits.add(row.out(p, b));
        JSONObject d = page(hits, q, true);
        JSONObject branch = b.first("branch", "branchId", branchOf(b, q.param("userId")));
        d.put("branchIntegralAvailable", branch == null || branch.get("integral") == null ? "0" : Route.str(branch.get("integral")));
        return d;
    }

    /** The boss's purchase order of one product's values; paid later (branchSettlementStatus 0). */
    private static Object addPurchase(Route row, StubBackend.Req q, StubBackend b) {
        JSONObject p = one(b, "product", "productId", q.param("productId"));
        String values = q.param("attributeValueId");
        if (count(values, ",") == 0) throw new StubBackend.Fail("请选择商品");
        JSONArray lines = new JSONArray();
        double cost = 0;
        int n = 0;
        for (int i = 0; i < count(values, ","); i++) {
            JSONObject v = valueOf(p, at(values, ",", i));
            int amount = (int) num(at(q.param("productAmount"), ",", i));
            // the purchase price, as the stock screen (BossKuCunAdapter) reckons it, not the retail price the app sends
            JSONObject a = obj();
            for (Object e : p.getJSONArray("attributeList")) if (v.get("attributeValueId").equals(Route.str(((JSONObject) e).get("attributeValueId")))) a = (JSONObject) e;
            double price = p.getIntValue("oneSortType") == 27 ? num(a.get("price")) * num(p.get("buyDiscount")) / 100 : num(a.get("buyingPrice"));
            JSONObject line = obj("productId", p.get("productId"), "productName", p.get("productName"), "listPicture", Route.str(p.get("listPicture")),
                    "productPrice", price, "productAmount", amount, "productAttrId", (int) num(v.get("attributeValueId")), "productAttrName", v.get("attributeValue"));
            line.putAll(v);
            line.remove("price");
            lines.add(line);
            cost += price * amount;
            n += amount;
        }
        String id = "P" + b.nextId("purchase", "seq");
        JSONObject o = obj("seq", id.substring(1), "orderId", id, "bossUserId", q.param("userId"), "userId", q.param("userId"), "productList", lines,
                "productId", p.get("productId"), "productName", p.get("productName"), "listPicture", Route.str(p.get("listPicture")),
                "productNum", n, "productCost", cost, "branchPrice", String.format("%.2f", cost), "orderDate", now(), "status", 0,
                "branchOrderStatus", 0, "branchSettlementStatus", 0, "payMethod", q.param("payMethod").isEmpty() ? 2 : (int) num(q.param("payMethod")),
                "pickupBranchId", q.param("pickupBranchId"), "message", q.param("message"), "periods", 1800,
                "userTel", q.param("userTel"), "userAddress", q.param("userAddress"));
        b.put("purchase", o);
        JSONObject d = obj("orderId", id);
        if ("1".equals(q.param("payMethod"))) d.put("payServiceMessage", "out_trade_no=\"" + id + "\"");
        return d;
    }

    /**
     * targetStatus 2 confirms receipt (branchOrderStatus 2), 3/4 cancel with a reason; with payMethod
     * it answers what the payment SDK takes and leaves the order unpaid.
     */
    private static Object purchaseStatus(Route row, StubBackend.Req q, StubBackend b) {
        JSONObject o = one(b, "purchase", "orderId", q.param("orderId"));
        int target = (int) num(q.param("targetStatus"));
        if (!q.param("payMethod").isEmpty()) {
            JSONObject d = obj("resultCode", 0, "payServiceMessage", "out_trade_no=\"" + o.get("orderId") + "\"");
            // This WeChat payload, like the Alipay string above it, is not issued or signed by the
            // payment service, so the payment SDK cannot complete it. The method returns here and
            // leaves the purchase order unpaid.
            if ("0".equals(q.param("payMethod"))) d.put("payServiceMessage", obj("retcode", 0, "prepayid", "stub" + o.get("orderId")).toJSONString());
            return d;
        }
        if ((target == 3 || target == 4) && o.getIntValue("branchOrderStatus") != 0) throw new StubBackend.Fail("当前订单状态不可取消");
        o.put("status", target);
        if (target == 2) o.put("branchOrderStatus", 2);
        if (target == 3 || target == 4) o.put("cancelReason", q.param("cancelReason"));
        return obj("resultCode", 0, "orderId", o.get("orderId"));
    }
}
