/*
 * Stub backend rows of the chat part (part of the small working replacement of the app's backend):
 * the push registration id (ChatInit), the system notifications (SystemNotificationFragment reads
 * data.messageInfos.pageItems, deletes with setStatus type=2) and the friends (ChatApi reads
 * data.totalPage and data.pageItems as MUser2, pages from 0). Row format: see Routes.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class RoutesChat {

    static final String[] ROWS = {
        "User/setRegistrationId   save     registration  id=userId key=userId",
        "MessageInfo/list         notices  messageInfo   page0 sort=-addTime",
        "MessageInfo/setStatus    delete   messageInfo   key=messageId ignore=type,userId",
        "Friend/findFriends       friends  account       join=branch:branchId",
    };

    static void ops(Map<String, Routes.Op> m) {
        m.put("friends", RoutesChat::friends);
        m.put("notices", (row, q, b) -> {
            JSONObject d = new JSONObject(true);
            d.put("messageInfos", Routes.OPS.get("list").run(row, q, b));
            return d;
        });
    }

    /** The accounts of the caller's group but the caller, a page (from 0) at a time. */
    private static Object friends(Route row, StubBackend.Req q, StubBackend b) {
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject a : b.all(row.kind)) {
            if (q.param("userId").equals(Route.str(a.get("userId")))) continue;
            if (!q.param("groupCode").isEmpty() && !q.param("groupCode").equals(Route.str(a.get("groupCode")))) continue;
            hits.add(a);
        }
        int size = q.param("pageSize").isEmpty() ? 100 : Integer.parseInt(q.param("pageSize"));
        int page = q.param("pageNo").isEmpty() ? 0 : Integer.parseInt(q.param("pageNo"));
        JSONArray items = new JSONArray();
        for (int i = page * size; i < Math.min(hits.size(), (page + 1) * size); i++) items.add(row.out(hits.get(i), b));
        JSONObject d = new JSONObject(true);
        d.put("pageItems", items);
        d.put("pageNo", page);
        d.put("pageSize", size);
        d.put("totalPage", (hits.size() + size - 1) / size);
        d.put("totalResult", hits.size());
        return d;
    }
}
