/*
 * Stub backend rows of the jf part (part of the small working replacement of the app's backend):
 * the hair-goods shop of the boss's group: its goods (ProductInfo), the cart (ShopCartInfo), the
 * delivery addresses (UserAddress) and the orders (OrderInfo). Row format: see Routes.
 *
 * Kinds: jfGoods (productId, productName, productTypeName, brand, groupCode, productPrice,
 * productStorage, productDealAmount, origin, listPicture, productPic, detailPicture1-4,
 * productOutline [{image, text}], productLength/Number/Density/Texture {attrId, attrName},
 * productColor [{attrId, attrName, colorProductStorage}]); jfCart (id, userId, productInfoId,
 * colorId, orderAmount: price, names and stock are read from the goods when listed); jfAddress (id,
 * userId, userName, usertel, useraddress "area-detail", defStatus 1 for the one default); jfOrder
 * (orderId, userId, status 0 pending, 1 picking, 2 picked, 3 shipped, 4 done, 5 cancelled,
 * 6 refused; products [{productInfoId, productName, productColor, colorId, productPrice,
 * productAmount, productPic, listPicture}]). Shop lists and orders come 10 a page, pageNo from 0.
 */
package backend;

import static backend.Route.obj;
import static backend.Route.one;
import static backend.Route.now;
import static backend.Route.num;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class RoutesJf {

    static final String[] ROWS = {
        // the shop: MyHairShopActivity (type 1 by sales, 2 price up, 3 price down), PinPaiActivity, SearchHairActivity
        "ProductInfo/findProducts      jfGoods       jfGoods  like.keyword=productName|productTypeName|brand ignore=userId,type",
        "ProductInfo/findDetail        get           jfGoods  key=productId",
        // the cart: BabyPopWindow adds, ShopCarActivity lists and deletes (the mall's cart has its own row)
        "ShopCartInfo/add              jfCartAdd     jfCart",
        "ShopCartInfo/list             jfCart        jfCart",
        "evnenor/ShopCartInfo/delete   delete        jfCart",
        // addresses: the address screens and the name/phone/address editors (edits send only what changed)
        "UserAddress/findList          list          jfAddress",
        "UserAddress/add               jfAddressSave jfAddress",
        "UserAddress/edit              jfAddressSave jfAddress",
        "UserAddress/delete            delete        jfAddress",
        // orders: BuyNowActivcity places, BillActivity's tabs list (type 1 all, 2 to ship, 3 to receive)
        "OrderInfo/addOrder            jfOrderAdd    jfOrder",
        "OrderInfo/orderList           jfOrders      jfOrder",
        "OrderInfo/orderDetail         get           jfOrder  key=orderId",
        "OrderInfo/setStatus           jfOrderStatus jfOrder",
        "OrderInfo/delOrder            delete        jfOrder  key=orderId",
    };

    static void ops(Map<String, Routes.Op> m) {
        m.put("jfGoods", RoutesJf::goods);
        m.put("jfCartAdd", RoutesJf::cartAdd);
        m.put("jfCart", RoutesJf::cart);
        m.put("jfAddressSave", RoutesJf::addressSave);
        m.put("jfOrderAdd", RoutesJf::orderAdd);
        m.put("jfOrders", RoutesJf::orders);
        m.put("jfOrderStatus", RoutesJf::orderStatus);
    }

    /** Ten a page, pageNo counted from 0. */
    private static JSONObject page(List<JSONObject> hits, StubBackend.Req q) {
        int size = 10, page = Math.max((int) num(q.param("pageNo")), 0) + 1;
        int from = Math.min((page - 1) * size, hits.size()), to = Math.min(from + size, hits.size());
        JSONObject d = obj("pageItems", new JSONArray(new ArrayList<Object>(hits.subList(from, to))), "pageNo", page, "pageSize", size);
        d.put("totalPage", (hits.size() + size - 1) / size);
        d.put("totalResult", hits.size());
        return d;
    }

    /** The goods' colour of that attrId, or null. */
    private static JSONObject color(JSONObject goods, String attrId) {
        JSONArray colors = goods.getJSONArray("productColor");
        for (int i = 0; colors != null && i < colors.size(); i++) {
            if (Route.str(colors.getJSONObject(i).get("attrId")).equals(attrId)) return colors.getJSONObject(i);
        }
        return null;
    }

    private static Object goods(Route row, StubBackend.Req q, StubBackend b) {
        // the search sends its groupCode twice
        q.params.put("groupCode", q.param("groupCode").split(",", -1)[0]);
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject g : row.hits(q, b, row.fields(q, b))) hits.add(row.out(g, b));
        final String type = q.param("type");
        if (type.equals("1")) hits.sort((x, y) -> Double.compare(num(y.get("productDealAmount")), num(x.get("productDealAmount"))));
        if (type.equals("2") || type.equals("3")) {
            hits.sort((x, y) -> (type.equals("2") ? 1 : -1) * Double.compare(num(x.get("productPrice")), num(y.get("productPrice"))));
        }
        return page(hits, q);
    }

    /** One colour of a product into the user's cart; the same colour again adds to its amount. */
    private static Object cartAdd(Route row, StubBackend.Req q, StubBackend b) {
        JSONObject g = one(b, "jfGoods", "productId", q.param("productId"));
        int amount = (int) num(q.param("orderAmount"));
        if (amount < 1) throw new StubBackend.Fail("购买数量不能低于1件");
        if (color(g, q.param("productColor")) == null) throw new StubBackend.Fail("您还没有选择颜色");
        for (JSONObject c : b.all("jfCart")) {
            if (q.param("userId").equals(Route.str(c.get("userId"))) && q.param("productId").equals(Route.str(c.get("productInfoId")))
                    && q.param("productColor").equals(Route.str(c.get("colorId")))) {
                c.put("orderAmount", c.getIntValue("orderAmount") + amount);
                return row.out(c, b);
            }
        }
        JSONObject c = obj("id", Integer.parseInt(b.nextId("jfCart", "id")), "userId", q.param("userId"),
                "productInfoId", g.get("productId"), "colorId", q.param("productColor"), "orderAmount", amount);
        return row.out(b.put("jfCart", c), b);
    }

    /** The user's cart rows with the goods' name, price, picture and the stock now left. */
    private static Object cart(Route row, StubBackend.Req q, StubBackend b) {
        JSONArray items = new JSONArray();
        for (JSONObject c : b.all("jfCart")) {
            JSONObject g = b.first("jfGoods", "productId", Route.str(c.get("productInfoId")));
            if (g == null || !q.param("userId").equals(Route.str(c.get("userId")))) continue;
            JSONObject color = color(g, Route.str(c.get("colorId")));
            JSONObject item = obj("id", c.get("id"), "productInfoId", g.get("productId"), "productName", g.get("productName"),
                    "listPicture", Route.str(g.get("listPicture")), "productPrice", g.get("productPrice"), "orderAmount", c.get("orderAmount"),
                    "productStorage", g.get("productStorage"), "productLength", g.get("productLength"));
            if (color != null) {
                item.put("productColor", obj("attrId", color.get("attrId"), "attrName", color.get("attrName"),
                        "colorProductStorage", (long) num(color.get("colorProductStorage"))));
            }
            items.add(item);
        }
        return obj("pageItems", items, "totalResult", items.size());
    }

    /** Adds (no id) or edits (only the fields sent); defStatus 1 makes it the user's only default. */
    private static Object addressSave(Route row, StubBackend.Req q, StubBackend b) {
        JSONObject r;
        if (q.param("id").isEmpty()) {
            for (String f : new String[] {"userName", "usertel", "useraddress"}) {
                if (q.param(f).isEmpty()) throw new StubBackend.Fail("收货人姓名手机以及详细地址三项均为必填项");
            }
            r = b.put("jfAddress", obj("id", Integer.parseInt(b.nextId("jfAddress", "id")), "userId", q.param("userId"), "defStatus", 0));
        } else {
            r = one(b, "jfAddress", "id", q.param("id"));
        }
        for (String f : new String[] {"userName", "usertel", "useraddress"}) if (!q.param(f).isEmpty()) r.put(f, q.param(f));
        if (q.param("defStatus").equals("1")) {
            for (JSONObject a : b.all("jfAddress")) if (Route.str(a.get("userId")).equals(Route.str(r.get("userId")))) a.put("defStatus", 0);
            r.put("defStatus", 1);
        }
        return row.out(r, b);
    }

    /** The order's items: ids, colours and amounts arrive joined by commas, one of each an item. */
    private static Object orderAdd(Route row, StubBackend.Req q, StubBackend b) {
        String[] ids = q.param("productId").split(","), colors = q.param("productColor").split(","), amounts = q.param("productAmount").split(",");
        if (q.param("productId").isEmpty()) throw new StubBackend.Fail("请选择商品");
        if (q.param("userName").isEmpty() || q.param("userTel").isEmpty() || q.param("userAddress").isEmpty()) throw new StubBackend.Fail("请选择收货地址");
        for (int i = 0; i < ids.length; i++) {
            JSONObject g = one(b, "jfGoods", "productId", ids[i]), c = color(g, i < colors.length ? colors[i] : "");
            int n = i < amounts.length ? (int) num(amounts[i]) : 0;
            if (c == null || n < 1 || n > num(c.get("colorProductStorage"))) throw new StubBackend.Fail(g.getString("productName") + " 库存不足");
        }
        JSONArray products = new JSONArray(), answered = new JSONArray();
        double total = 0;
        long count = 0;
        for (int i = 0; i < ids.length; i++) {
            JSONObject g = one(b, "jfGoods", "productId", ids[i]), c = color(g, colors[i]);
            int n = (int) num(amounts[i]);
            stock(g, c, -n);
            total += n * num(g.get("productPrice"));
            count += n;
            products.add(obj("productInfoId", g.get("productId"), "productName", g.get("productName"), "productColor", c.get("attrName"),
                    "colorId", c.get("attrId"), "productPrice", g.get("productPrice"), "productAmount", n,
                    "productPic", Route.str(g.get("productPic")), "listPicture", Route.str(g.get("listPicture"))));
            answered.add(obj("productId", g.get("productId"), "productName", g.get("productName"), "productPrice", g.get("productPrice"),
                    "productAmount", n, "productColor", obj("attrId", c.get("attrId"), "attrName", c.get("attrName"))));
            if (q.param("type").equals("2")) {
                b.all("jfCart").removeIf(r -> q.param("userId").equals(Route.str(r.get("userId"))) && Route.str(g.get("productId")).equals(Route.str(r.get("productInfoId"))) && Route.str(c.get("attrId")).equals(Route.str(r.get("colorId"))));
            }
        }
        JSONObject account = b.first("account", "userId", q.param("userId"));
        JSONObject o = obj("orderId", b.nextId("jfOrder", "orderId"), "orderDate", now(), "userId", q.param("userId"),
                "branchId", q.param("branchId"), "role", q.param("role"), "name", account == null ? "" : account.get("name"), "status", 0,
                "message", q.param("message"), "userName", q.param("userName"), "userTel", q.param("userTel"), "address", q.param("userAddress"),
                "payMethod", q.param("payMethod"), "invoice", q.param("invoice"), "invoiceTitle", q.param("invoiceTitle"),
                "invoiceContent", q.param("invoiceContent"), "totalPrice", total, "productPriceSum", total, "productAmountSum", count, "products", products);
        b.put("jfOrder", o);
        return obj("orderId", o.get("orderId"), "orderDate", o.get("orderDate"), "totalPrice", total, "status", 0,
                "userName", o.get("userName"), "userTel", o.get("userTel"), "userAddress", o.get("address"),
                "listPicture", products.getJSONObject(0).get("listPicture"), "products", answered);
    }

    /** Moves n pieces of a colour into (n > 0) or out of the stock; sales count the other way. */
    private static void stock(JSONObject goods, JSONObject color, int n) {
        color.put("colorProductStorage", String.valueOf((long) num(color.get("colorProductStorage")) + n));
        goods.put("productStorage", (long) num(goods.get("productStorage")) + n);
        goods.put("productDealAmount", (long) num(goods.get("productDealAmount")) - n);
    }

    /** The user's orders, newest first: type 2 those still to ship (status 0-2), 3 those shipped. */
    private static Object orders(Route row, StubBackend.Req q, StubBackend b) {
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject o : b.all("jfOrder")) {
            int s = o.getIntValue("status");
            if (!q.param("userId").equals(Route.str(o.get("userId")))) continue;
            if (q.param("type").equals("2") && s > 2 || q.param("type").equals("3") && s != 3) continue;
            hits.add(row.out(o, b));
        }
        Collections.reverse(hits);
        return page(hits, q);
    }

    /** Receipt (4) of a shipped order, or cancelling (5) a pending one, which puts its stock back. */
    private static Object orderStatus(Route row, StubBackend.Req q, StubBackend b) {
        JSONObject o = one(b, "jfOrder", "orderId", q.param("orderId"));
        if (!q.param("userId").equals(Route.str(o.get("userId")))) throw new StubBackend.Fail("用户账号与订单不一致");
        int from = o.getIntValue("status"), to = (int) num(q.param("status"));
        if (to == 4 && from != 3) throw new StubBackend.Fail("订单尚未发货");
        if (to == 5 && from != 0) throw new StubBackend.Fail("订单已在处理，不能取消");
        if (to == 5) {
            JSONArray products = o.getJSONArray("products");
            for (int i = 0; i < products.size(); i++) {
                JSONObject p = products.getJSONObject(i), g = b.first("jfGoods", "productId", Route.str(p.get("productInfoId")));
                JSONObject c = g == null ? null : color(g, Route.str(p.get("colorId")));
                if (c != null) stock(g, c, p.getIntValue("productAmount"));
            }
        }
        o.put("status", to);
        if (to == 4) o.put("date", now());
        return row.out(o, b);
    }
}
