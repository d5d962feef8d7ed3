/*
 * Stub backend rows of the booking part (part of the small working replacement of the app's
 * backend; row format: see Routes): appointments (list, detail, call, edit), the cashier's checkouts
 * and pending orders, and the statistics screens, whose totals are computed from the stored sale
 * records ("sale": kind 1 service, 2 product, 3 card; money, staffUserId, accountType, createTime;
 * a card sale's cardType is 0 储值卡 or 1 计次卡).
 * Checkouts store their sales, so statistics follow what the app itself stored.
 */
package backend;

import static backend.Route.num;
import static backend.Route.obj;
import static backend.Route.str;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RoutesBooking {

    static final String[] ROWS = {
        // Booking list (day tabs and "all"), detail, start of service and the call to the customer.
        "Appointment/queryList           list  appointment  id=appointmentId page0 time=arriveTime ignore=userId,type sort=arriveTime",
        "Appointment/queryDetail         get   appointment  key=appointmentId o.userNick=nickName",
        "Appointment/editAppoint         edit  appointment  id=appointmentId ignore=userId",
        "Appointment/pushAppointment     edit  appointment  id=appointmentId set=status:0",
        // Cashier: price list, designers (role 2, as ManagementAdd stores them), pending orders, checkouts (ConfigInfo/findByBranch, the
        // service items it preselects, is the home part's row).
        "FareList/mirrorFareList         bookingFares service",
        "StyleDesigner/findDesignerList  list  account  set=role:2 ignore=type join=branch:branchId",
        "standingsInfo/getUserList       list  account  out=array",
        "Appointment/findAppointedList   bookingPending  appointment",
        "Appointment/mirrorEditAppoint   bookingItems  appointment",
        "Appointment/checkout            bookingCheckout  sale",
        "Appointment/serviceCheckout     bookingCheckout  sale",
        "Appointment/serviceCheckout4NotReservation  bookingCheckout  sale",
        "WigsOrder/setStatus             edit  wigsOrder  id=wigsOrderId",
        // Old statistics screens.
        "Appointment/findMoneyAndCount   bookingBill  sale",
        "Appointment/getMoneyByDesigner  bookingBill  sale",
        "Appointment/findConsumesForAppointId  bookingBill  sale",
        "Appointment/getMoneyByServiceItem     bookingBill  sale",
        "WigsOrder/statsForDesigner      bookingProducts  sale",
        "WigsOrder/statsForOrder         bookingProducts  sale",
        "WigsOrder/statsForProducts      bookingProducts  sale",
        // Statistics: totals and breakdowns for a date range (staffUserId narrows to one person).
        "/statistics/serviceStatisticsIndex                 bookingStat  sale",
        "/statistics/getServiceStatisticsForSalesStaff      bookingStat  sale",
        "/statistics/getServiceStatisticsForPaymentsType    bookingStat  sale",
        "/statistics/getServiceStatisticsForServiceItems    bookingStat  sale",
        "/statistics/getServiceDetailsForSalesStaff         bookingStat  sale",
        "/statistics/getServiceStatisticsForProductInfo     bookingStat  sale",
        "/statistics/getOrderDetailsForSalesStaff           bookingStat  sale  out=top",
        "/statistics/getServiceStatisticsForMemberCard      bookingStat  sale",
        "/statistics/getMemberCardListForSalesStaff         bookingStat  sale",
    };

    static void ops(Map<String, Routes.Op> m) {
        m.put("bookingFares", RoutesBooking::fares);
        m.put("bookingPending", RoutesBooking::pending);
        m.put("bookingItems", RoutesBooking::items);
        m.put("bookingCheckout", RoutesBooking::checkout);
        m.put("bookingBill", RoutesBooking::bill);
        m.put("bookingProducts", RoutesBooking::products);
        m.put("bookingStat", RoutesBooking::stat);
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }

    private static String now(int field, int amount) {
        Calendar c = Calendar.getInstance();
        if (field != 0) c.add(field, amount);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
    }

    /** The branch a request is about: its branchId, else the branch of its userId's account. */
    private static String branch(StubBackend.Req q, StubBackend b) {
        if (!q.param("branchId").isEmpty()) return q.param("branchId");
        JSONObject a = b.first("account", "userId", q.param("userId"));
        return a == null ? "" : str(a.get("branchId"));
    }

    /** A request's repeated parameter (multipart parts of one name arrive joined by commas). */
    private static String[] many(StubBackend.Req q, String name) {
        return q.param(name).isEmpty() ? new String[0] : q.param(name).split(",", -1);
    }

    private static String at(String[] a, int i) {
        return i < a.length ? a[i] : "";
    }

    /** Sales of the branch of a kind ("" any) within startTime..endTime, of one staff member if given. */
    private static List<JSONObject> sales(StubBackend.Req q, StubBackend b, String kind, String from, String to) {
        String branch = branch(q, b), staff = q.param("staffUserId").isEmpty() ? q.param("designerUserId") : q.param("staffUserId");
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject r : b.all("sale")) {
            String t = str(r.get("createTime"));
            if (!branch.isEmpty() && !branch.equals(str(r.get("branchId")))) continue;
            if (!kind.isEmpty() && !kind.equals(str(r.get("kind")))) continue;
            if (!staff.isEmpty() && !staff.equals(str(r.get("staffUserId")))) continue;
            if (!from.isEmpty() && t.compareTo(from) < 0) continue;
            if (!to.isEmpty() && t.substring(0, Math.min(t.length(), to.length())).compareTo(to) > 0) continue;
            l.add(r);
        }
        return l;
    }

    private static List<JSONObject> sales(StubBackend.Req q, StubBackend b, String kind) {
        return sales(q, b, kind, q.param("startTime"), q.param("endTime"));
    }

    private static double sum(List<JSONObject> l, String field) {
        double t = 0;
        for (JSONObject r : l) t += num(r.get(field));
        return t;
    }

    /** Records grouped by a field, in first-seen order. */
    private static Map<String, List<JSONObject>> group(List<JSONObject> l, String field) {
        Map<String, List<JSONObject>> g = new LinkedHashMap<>();
        for (JSONObject r : l) g.computeIfAbsent(str(r.get(field)), k -> new ArrayList<>()).add(r);
        return g;
    }

    private static JSONObject page(JSONArray items, StubBackend.Req q) {
        int size = (int) num(q.param("pageSize")), no = (int) num(q.param("pageNo"));
        if (size <= 0) size = 20;
        JSONArray p = new JSONArray();
        for (int i = no * size; i < Math.min(items.size(), (no + 1) * size); i++) p.add(items.get(i));
        return obj("pageItems", p, "pageNo", no, "pageSize", size, "totalPage", (items.size() + size - 1) / size, "totalResult", items.size());
    }

    /** The price list of the boss's branch for the cashier: services grouped by attrId / attrName (default: one group). */
    private static Object fares(Route row, StubBackend.Req q, StubBackend b) {
        JSONObject a = b.first("account", "userId", q.param("designerUserId"));
        String branch = a == null ? "" : str(a.get("branchId"));
        Map<String, JSONObject> items = new LinkedHashMap<>();
        for (JSONObject r : b.all(row.kind)) {
            if (!branch.isEmpty() && !branch.equals(str(r.get("branchId")))) continue;
            String id = r.containsKey("attrId") ? str(r.get("attrId")) : "0", name = r.containsKey("attrName") ? str(r.get("attrName")) : "美发";
            JSONObject item = items.computeIfAbsent(id, k -> obj("itemName", name,
                    "hairdressingItem", obj("attrId", k, "attrName", name), "services", new JSONArray()));
            item.getJSONArray("services").add(obj("serviceId", str(r.get("id")), "serviceContent", str(r.get("name")), "price", str(r.get("price"))));
        }
        return new JSONArray(new ArrayList<Object>(items.values()));
    }

    /** The cashier's pending orders: appointments waiting for checkout and unpaid product orders. */
    private static Object pending(Route row, StubBackend.Req q, StubBackend b) {
        String branch = branch(q, b), designer = q.param("designerUserId");
        JSONArray both = new JSONArray(), appointments = new JSONArray(), products = new JSONArray();
        List<JSONObject> orders = new ArrayList<>();
        for (JSONObject w : b.all("wigsOrder")) {
            if (branch.equals(str(w.get("branchId"))) && "0".equals(str(w.get("orderStatus")))
                    && (designer.isEmpty() || designer.equals(str(w.get("designerUserId"))))) orders.add(w);
        }
        for (JSONObject r : b.all(row.kind)) {
            if (!branch.equals(str(r.get("branchId"))) || !"2".equals(str(r.get("status")))) continue;
            if (!designer.isEmpty() && !designer.equals(str(r.get("designerUserId")))) continue;
            JSONObject item = row.out(r, b);
            item.putIfAbsent("type", r.containsKey("nickName") ? "1" : "2");
            JSONObject w = null;
            for (JSONObject o : orders) if (str(o.get("appointmentId")).equals(str(r.get("appointmentId")))) w = o;
            if (w != null) {
                orders.remove(w);
                item.put("wigsOrderId", str(w.get("wigsOrderId")));
                item.put("orders", w.get("orders"));
                both.add(item);
            } else {
                appointments.add(item);
            }
        }
        for (JSONObject w : orders) products.add(row.out(w, b));
        return obj("appointWigsOrderList", both, "appointmentList", appointments, "productList", products);
    }

    /** The service items of the request (repeated hairdressingItem, itemName, serviceId, serviceContent, price). */
    private static JSONArray requestItems(StubBackend.Req q) {
        String[] h = many(q, "hairdressingItem"), n = many(q, "itemName"), id = many(q, "serviceId"), c = many(q, "serviceContent"), p = many(q, "price");
        JSONArray items = new JSONArray();
        for (int i = 0; i < id.length; i++) {
            items.add(obj("hairdressingItem", at(h, i), "itemName", at(n, i), "serviceId", id[i], "serviceContent", at(c, i),
                    "price", at(p, i), "projectPrice", at(p, i)));
        }
        return items;
    }

    private static String names(JSONArray items) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++) sb.append(i > 0 ? "," : "").append(items.getJSONObject(i).getString("serviceContent"));
        return sb.toString();
    }

    /** Replaces an appointment's service items (the cashier's "修改"). */
    private static Object items(Route row, StubBackend.Req q, StubBackend b) {
        JSONObject r = b.first(row.kind, "appointmentId", q.param("appointmentId"));
        if (r == null) throw new StubBackend.Fail("预约单不存在");
        JSONArray items = requestItems(q);
        if (items.isEmpty()) throw new StubBackend.Fail("请选择服务项目");
        r.put("consumptonDetails", items);
        r.put("serviceItem", names(items));
        return row.out(r, b);
    }

    private static JSONObject sale(StubBackend b, String branch, String kind, String staff, String money, String accountType) {
        JSONObject a = b.first("account", "userId", staff);
        Map<String, Object> r = obj("saleId", b.nextId("sale", "saleId"), "branchId", branch, "kind", kind, "staffUserId", staff,
                "staffName", a == null ? "" : str(a.get("name")), "money", money, "modelingCost", "0",
                "accountType", accountType, "createTime", now(0, 0));
        return b.put("sale", r);
    }

    /** Pays an appointment: status 3 with its amount and payment type, and a service sale. */
    private static JSONObject payAppointment(StubBackend b, String id, String money, String accountType, JSONArray items) {
        JSONObject r = b.first("appointment", "appointmentId", id);
        if (r == null) throw new StubBackend.Fail("预约单不存在");
        if ("3".equals(str(r.get("status")))) throw new StubBackend.Fail("该预约单已结账");
        r.put("status", 3);
        r.put("monetary", money);
        r.put("accountType", (int) num(accountType));
        r.put("editTime", now(0, 0));
        JSONObject sale = sale(b, str(r.get("branchId")), "1", str(r.get("designerUserId")), money, accountType);
        sale.put("appointmentId", id);
        sale.put("customerId", str(r.get("userId")));
        sale.put("userName", str(r.get("userName")));
        sale.put("items", items != null ? items : r.get("consumptonDetails"));
        return sale;
    }

    /**
     * The three checkouts: Appointment/checkout (one appointment, service item ids), serviceCheckout
     * (groups of type 1 appointment / 2 product order with numberId, monetary, modelingCost) and
     * serviceCheckout4NotReservation (a walk-in customer's services for a designer).
     */
    private static Object checkout(Route row, StubBackend.Req q, StubBackend b) {
        String accountType = q.param("accountType"), customer = q.param("customerId");
        if (row.path.endsWith("servicecheckout4notreservation")) {
            JSONArray items = requestItems(q);
            if (items.isEmpty()) throw new StubBackend.Fail("请选择服务项目");
            if (num(q.param("monetary")) <= 0) throw new StubBackend.Fail("请输入正确的金额");
            JSONObject sale = sale(b, branch(q, b), "1", q.param("designerUserId"), q.param("monetary"), accountType);
            sale.put("customerId", customer);
            sale.put("items", items);
            return row.out(sale, b);
        }
        if (row.path.endsWith("servicecheckout")) {
            String[] type = many(q, "type"), id = many(q, "numberId"), money = many(q, "monetary"), cost = many(q, "modelingCost");
            if (type.length == 0) throw new StubBackend.Fail("请选择订单");
            JSONArray done = new JSONArray();
            for (int i = 0; i < type.length; i++) {
                if ("1".equals(type[i])) {
                    done.add(payAppointment(b, at(id, i), at(money, i), accountType, null));
                    continue;
                }
                JSONObject w = b.first("wigsOrder", "wigsOrderId", at(id, i));
                if (w == null) throw new StubBackend.Fail("订单不存在");
                w.put("orderStatus", "2");
                JSONArray lines = w.getJSONArray("orders");
                for (int j = 0; lines != null && j < lines.size(); j++) {
                    JSONObject p = lines.getJSONObject(j);
                    JSONObject sale = sale(b, str(w.get("branchId")), "2", str(w.get("designerUserId")), str(p.get("totalPrice")), accountType);
                    sale.put("wigsOrderId", at(id, i));
                    sale.put("modelingCost", j == 0 ? at(cost, i) : "0");
                    sale.put("customerId", customer.isEmpty() ? str(w.get("userId")) : customer);
                    sale.put("userName", str(w.getOrDefault("userName", w.get("nickName"))));
                    for (String f : new String[] {"productId", "productName", "productPrice", "productAmount", "attributeName", "attributeValue"}) sale.put(f, p.get(f));
                    for (String f : new String[] {"productTypeId", "productTypeName"}) sale.put(f, w.get(f));
                    done.add(sale);
                }
            }
            return done;
        }
        // Appointment/checkout names the chosen service items by attrId; the amount is shared out among them.
        JSONArray items = new JSONArray();
        String[] attrs = many(q, "consumeptionDetails");
        for (String attr : attrs) {
            JSONObject c = b.first("configInfo", "attrId", attr);
            String name = c == null ? attr : str(c.get("attrName"));
            items.add(obj("hairdressingItem", attr, "itemName", name, "serviceContent", name, "price", money(num(q.param("monetary")) / attrs.length)));
        }
        return row.out(payAppointment(b, q.param("appointmentId"), q.param("monetary"), accountType, items), b);
    }

    private static String day(int offset) {
        return now(Calendar.DATE, offset).substring(0, 10);
    }

    /** BillStatistics and SearchBillStatistics: service income of the branch, by period, designer, order or item. */
    private static Object bill(Route row, StubBackend.Req q, StubBackend b) {
        List<JSONObject> service = sales(q, b, "1");
        if (row.path.endsWith("findmoneyandcount")) {
            List<JSONObject> month = sales(q, b, "1", day(0).substring(0, 8) + "01 00:00:00", ""),
                    yesterday = sales(q, b, "1", day(-1) + " 00:00:00", day(-1) + " 23:59:59"),
                    today = sales(q, b, "1", day(0) + " 00:00:00", "");
            List<JSONObject> products = sales(q, b, "2");
            return obj("money4", money(sum(month, "money")), "count4", month.size(), "money3", money(sum(yesterday, "money")),
                    "count3", yesterday.size(), "money2", money(sum(today, "money")), "count2", today.size(),
                    "drossSales", money(sum(products, "money")), "modelingIncome", money(sum(products, "modelingCost")),
                    "productNumber", (long) sum(products, "productAmount"));
        }
        JSONArray rows = new JSONArray();
        if (row.path.endsWith("getmoneybydesigner")) {
            for (List<JSONObject> g : group(service, "staffUserId").values()) {
                rows.add(obj("designerUserId", str(g.get(0).get("staffUserId")), "designerName", str(g.get(0).get("staffName")),
                        "consumers", String.valueOf(g.size()), "money", money(sum(g, "money"))));
            }
        } else if (row.path.endsWith("getmoneybyserviceitem")) {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject r : service) {
                JSONArray l = r.getJSONArray("items");
                for (int i = 0; l != null && i < l.size(); i++) items.add(l.getJSONObject(i));
            }
            for (List<JSONObject> g : group(items, "serviceContent").values()) {
                rows.add(obj("serviceItem", str(g.get(0).get("serviceContent")), "services", String.valueOf(g.size()), "money", money(sum(g, "price"))));
            }
        } else {
            for (JSONObject r : service) {
                JSONArray l = r.getJSONArray("items");
                rows.add(obj("appointmentId", str(r.getOrDefault("appointmentId", r.get("saleId"))), "serviceItem", l == null ? "" : names(l),
                        "designerName", str(r.get("staffName")), "money", str(r.get("money"))));
            }
        }
        return obj("money", money(sum(service, "money")), "count", service.size(), "results", page(rows, q));
    }

    /** SearchServiceStatistics: product sales by designer, order or product type. */
    private static Object products(Route row, StubBackend.Req q, StubBackend b) {
        List<JSONObject> p = sales(q, b, "2");
        JSONObject d = obj("drossSales", money(sum(p, "money")), "modelingIncome", money(sum(p, "modelingCost")),
                "productNumber", String.valueOf((long) sum(p, "productAmount")));
        JSONArray rows = new JSONArray();
        if (row.path.endsWith("statsfororder")) {
            for (List<JSONObject> g : group(p, "wigsOrderId").values()) {
                rows.add(obj("wigsOrderId", str(g.get(0).get("wigsOrderId")), "designerUserId", str(g.get(0).get("staffUserId")),
                        "designerName", str(g.get(0).get("staffName")), "monetary", money(sum(g, "money")), "totalModelingCost", money(sum(g, "modelingCost")),
                        "productTypeId", str(g.get(0).get("productTypeId")), "productTypeName", str(g.get(0).get("productTypeName"))));
            }
            d.put("orders", page(rows, q));
        } else if (row.path.endsWith("statsforproducts")) {
            for (List<JSONObject> g : group(p, "productTypeName").values()) {
                rows.add(obj("productTypeName", str(g.get(0).get("productTypeName")), "productTypeNumber", String.valueOf((long) sum(g, "productAmount")),
                        "productTypeSales", money(sum(g, "money")), "productTypeModelingIncome", money(sum(g, "modelingCost"))));
            }
            d.put("productTypes", rows);
        } else {
            for (List<JSONObject> g : group(p, "staffUserId").values()) {
                rows.add(obj("designerUserId", str(g.get(0).get("staffUserId")), "designerName", str(g.get(0).get("staffName")),
                        "designerGrossSales", money(sum(g, "money")), "designerModelingIncome", money(sum(g, "modelingCost")),
                        "designerProductNumber", String.valueOf((long) sum(g, "productAmount"))));
            }
            d.put("designers", rows);
        }
        return d;
    }

    /** The payment type code of StatisticsAdapter for a checkout's accountType (0 会员卡, 1 现金, 2 刷卡). */
    private static int paymentsType(Object accountType) {
        switch (str(accountType)) {
            case "0":
                return 4;
            case "1":
                return 6;
            case "2":
                return 3;
            default:
                return 7;
        }
    }

    private static JSONArray staffTotals(List<JSONObject> service) {
        JSONArray l = new JSONArray();
        for (List<JSONObject> g : group(service, "staffUserId").values()) {
            l.add(obj("staffUserId", str(g.get(0).get("staffUserId")), "staffName", str(g.get(0).get("staffName")), "staffTotalSales", money(sum(g, "money"))));
        }
        return l;
    }

    private static JSONArray productLines(List<JSONObject> g) {
        JSONArray l = new JSONArray();
        for (JSONObject r : g) {
            l.add(obj("productId", str(r.get("productId")), "productName", str(r.get("productName")), "productPrice", str(r.get("productPrice")),
                    "attributeName", str(r.get("attributeName")), "attributeValue", str(r.get("attributeValue")), "userId", str(r.get("customerId")),
                    "userName", str(r.get("userName"))));
        }
        return l;
    }

    private static JSONObject card(JSONObject r) {
        return obj("cardId", str(r.get("cardId")), "cardNumber", str(r.get("cardNumber")), "userId", str(r.get("customerId")), "userName", str(r.get("userName")),
                "fee", str(r.get("fee")), "amount", str(r.get("amount")), "giftAmount", str(r.get("giftAmount")), "amountTimes", (int) num(r.get("amountTimes")),
                "giftTimes", (int) num(r.get("giftTimes")), "availableTimes", (int) num(r.get("availableTimes")));
    }

    /** The statistics screens: income of the range by kind, staff, payment type, item, product and card. */
    private static Object stat(Route row, StubBackend.Req q, StubBackend b) {
        String p = row.path.substring(row.path.lastIndexOf('/') + 1);
        List<JSONObject> service = sales(q, b, "1");
        JSONArray l = new JSONArray();
        switch (p) {
            case "servicestatisticsindex":
                return obj("yearSales", money(sum(sales(q, b, "", now(0, 0).substring(0, 4) + "-01-01 00:00:00", ""), "money")),
                        "monthSales", money(sum(sales(q, b, "", day(0).substring(0, 8) + "01 00:00:00", ""), "money")),
                        "daySales", money(sum(sales(q, b, "", day(0) + " 00:00:00", ""), "money")),
                        "productSales", money(sum(sales(q, b, "2"), "money")), "cardSales", money(sum(sales(q, b, "3"), "money")),
                        "hairdressingSales", money(sum(service, "money")), "staffUserIdList", staffTotals(service));
            case "getservicestatisticsforsalesstaff":
                return obj("staffUserIdList", staffTotals(service));
            case "getservicestatisticsforpaymentstype":
                for (List<JSONObject> g : group(service, "accountType").values()) {
                    l.add(obj("paymentsType", paymentsType(g.get(0).get("accountType")), "typeMoney", money(sum(g, "money"))));
                }
                return l;
            case "getservicestatisticsforserviceitems": {
                List<JSONObject> items = new ArrayList<>();
                for (JSONObject r : service) {
                    JSONArray it = r.getJSONArray("items");
                    for (int i = 0; it != null && i < it.size(); i++) items.add(it.getJSONObject(i));
                }
                for (List<JSONObject> g : group(items, "itemName").values()) {
                    JSONArray services = new JSONArray();
                    for (List<JSONObject> sg : group(g, "serviceContent").values()) {
                        services.add(obj("serviceId", str(sg.get(0).get("serviceId")), "serviceContent", str(sg.get(0).get("serviceContent")),
                                "serviceNumber", String.valueOf(sg.size()), "serviceSales", money(sum(sg, "price"))));
                    }
                    l.add(obj("itemName", str(g.get(0).get("itemName")), "hairdressingItem", str(g.get(0).get("hairdressingItem")),
                            "itemSales", money(sum(g, "price")), "serviceList", services));
                }
                return obj("pageItems", l);
            }
            case "getservicedetailsforsalesstaff":
                for (JSONObject r : service) {
                    JSONArray it = r.getJSONArray("items"), lines = new JSONArray();
                    for (int i = 0; it != null && i < it.size(); i++) {
                        JSONObject x = it.getJSONObject(i);
                        lines.add(obj("itemName", str(x.get("itemName")), "serviceContent", str(x.get("serviceContent")), "serviceId", str(x.get("serviceId")),
                                "quantity", 1, "realIncome", str(x.get("price")), "designerUserId", str(r.get("staffUserId"))));
                    }
                    l.add(obj("appointmentId", str(r.getOrDefault("appointmentId", r.get("saleId"))), "editTime", str(r.get("createTime")), "serialNumberList", lines));
                }
                return obj("pageItems", l);
            case "getservicestatisticsforproductinfo":
                for (List<JSONObject> g : group(sales(q, b, "2"), "productId").values()) {
                    JSONArray detail = new JSONArray();
                    for (JSONObject r : g) {
                        detail.add(obj("userId", str(r.get("customerId")), "userName", str(r.get("userName")), "productPrice", str(r.get("productPrice")),
                                "productAmount", (int) num(r.get("productAmount")), "attributeName", str(r.get("attributeName")),
                                "attributeValue", str(r.get("attributeValue")), "realIncome", str(r.get("money"))));
                    }
                    l.add(obj("productId", str(g.get(0).get("productId")), "productName", str(g.get(0).get("productName")),
                            "productPrice", str(g.get(0).get("productPrice")), "productNumber", String.valueOf((long) sum(g, "productAmount")),
                            "productSales", money(sum(g, "money")), "detailList", detail));
                }
                return obj("pageItems", l);
            case "getorderdetailsforsalesstaff": {
                // Without pageSize the detail screen asks for one person's products: data = {salesProductList}
                // with the count and money beside status; the statistics screen gets a list per person.
                List<JSONObject> products = sales(q, b, "2");
                if (q.param("pageSize").isEmpty() && !q.param("staffUserId").isEmpty()) {
                    return obj("salesCount", (long) sum(products, "productAmount"), "salesMoney", money(sum(products, "money")),
                            "data", obj("salesProductList", productLines(products)));
                }
                for (List<JSONObject> g : group(products, "staffUserId").values()) {
                    l.add(obj("staffUserId", str(g.get(0).get("staffUserId")), "staffName", str(g.get(0).get("staffName")),
                            "salesCount", (long) sum(g, "productAmount"), "salesMoney", money(sum(g, "money")), "salesProductList", productLines(g)));
                }
                return obj("data", l);
            }
            case "getservicestatisticsformembercard":
                for (List<JSONObject> g : group(sales(q, b, "3"), "cardId").values()) {
                    JSONObject first = g.get(0), k = card(first);
                    JSONArray holders = new JSONArray();
                    for (JSONObject r : g) {
                        holders.add(obj("userId", str(r.get("customerId")), "userName", str(r.get("userName")), "cardNumber", str(r.get("cardNumber")),
                                "salesUserIdList", new JSONArray(new ArrayList<Object>(java.util.Collections.singletonList(
                                        obj("userId", str(r.get("staffUserId")), "name", str(r.get("staffName")), "type", 1))))));
                    }
                    k.put("type", (int) num(first.get("cardType")));
                    k.put("cardSales", money(sum(g, "money")));
                    k.put("cardNumberCount", g.size());
                    k.put("cardNumberList", holders);
                    l.add(k);
                }
                return obj("pageItems", l);
            default: // getmembercardlistforsalesstaff
                for (List<JSONObject> g : group(sales(q, b, "3"), "staffUserId").values()) {
                    JSONArray moneyCards = new JSONArray(), timesCards = new JSONArray();
                    for (JSONObject r : g) ("1".equals(str(r.get("cardType"))) ? timesCards : moneyCards).add(card(r));
                    l.add(obj("staffUserId", str(g.get(0).get("staffUserId")), "staffName", str(g.get(0).get("staffName")), "salesCount", g.size(),
                            "salesMoney", money(sum(g, "money")), "moneyCount", moneyCards.size(), "timesCount", timesCards.size(),
                            "moneyCardList", moneyCards, "timesCardList", timesCards));
                }
                return l;
        }
    }
}
