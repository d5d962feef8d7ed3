/*
 * The stub backend's route table (part of the small working replacement of the app's backend).
 *
 * HOW A PART ADDS AN ENDPOINT: one line in ROWS of its own class backend.Routes<Part>
 * (RoutesStart, RoutesHome, RoutesMember, RoutesBooking, RoutesMstore, RoutesStaff, RoutesMclass,
 * RoutesJf, RoutesMjj, RoutesHair, RoutesChat, RoutesShared); create the class if it is missing:
 *
 *     package backend;
 *     final class RoutesMember {
 *         static final String[] ROWS = {
 *             "member/addAndImportMemberInfo  add   member  id=userId now=createTime",
 *             "member/getMemberList           list  member  p.bossUserId=branchId<account.userId like.keyword=nickName|mobile sort=-createTime",
 *         };
 *     }
 *
 * A row: "<path> <op> <kind> [option ...]", separated by blanks, no blanks inside an option.
 *   path  the endpoint as the code names it, e.g. "User/appLogin", "/statistics/serviceStatisticsIndex",
 *         "http://api.shop.example/app//member/getMemberList" (host, repeated slashes and query are
 *         dropped). A request matches the row whose path is a run of its segments, preferring the
 *         run that ends last, then the longest, so context prefixes (evnenor/, app/...) and trailing
 *         ids don't matter. Case is ignored.
 *   op    login | add | edit | save (edit, else add) | delete | get | list | stats, or a part's own
 *         op (a class may also have `static void ops(Map<String, Routes.Op> m)` that puts named ops;
 *         Route's helpers fields/hits/out do the usual work).
 *   kind  the record kind (account, branch, member, card, appointment, service, order, goods,
 *         photo, video, ...); seed.json's top-level keys are kinds.
 * Request parameters are record fields of the same name; options change that:
 *   id=F            the kind's id field (default id); add gives a new number when the request has none
 *   key=F,G         fields that pick the record for get/edit/save/delete (default: id for
 *                   edit/save/delete, all parameters for get)
 *   p.X=F           parameter X is field F;  p.X=F<K.G  field F of the K record whose G equals X
 *   set=F:v,G:w     constant fields (stored by add/edit, filtered by get/list/stats)
 *   ignore=X,Y      parameters that are neither stored nor filtered (paging ones never are)
 *   like.X=F|G      parameter X matches when F or G contains it
 *   none.F=v        parameter value v matches records whose F is empty
 *   time=F          startTime/endTime bound field F (compared as text, endTime by its length)
 *   now=F           add stamps F with the current time "yyyy-MM-dd HH:mm:ss"
 *   uniq=F          add fails with "已存在" when a record has the same F
 *   sort=F | -F     list order (numbers as numbers), default: as stored
 *   page0           pageNo counts from 0
 *   join=K:F        answers also carry the fields of the K record with the same F (own fields win)
 *   o.N=F           answers carry field F also as N (done before join=, so join can use N)
 *   hide=F,G        answers leave F and G out (password always)
 *   out=page        (list default) data={pageItems,pageNo,pageSize,totalPage,totalResult}
 *   out=array       data=[...];  out=N  data={N:[...],pageNo,...};  out=top  the record's fields
 *                   beside "status" instead of under "data"
 *   @N=agg          (stats) data.N = count | count:F=v|w | count:F!=v|w | sum:F | sum:F:G=v | list | list:n
 *                   | group:F:G|H ([{F, count, G: sum of G, H: ...}] per value of F, shown through join=/o.)
 *                   over the records the parameters select, e.g. "x/stats stats order @total=sum:money @n=count"
 * Filtering: a parameter filters only when some record of the kind has that field; empty values
 * never filter. Mind the caller's own userId, sent with most calls: where the kind's userId means
 * something else, map it (p.userId=managerUserId) or ignore it. Repeated parameters arrive joined
 * by commas. Answers are {"status":200,"data":...}; errors {"status":400,"error":{"errorMsg":...}}.
 * A part's own op, for shapes the options can't give: see RoutesStart.employeeStats.
 * Tests put records in with StubBackend.put(kind, map) or load(seed JSON), or through the app.
 */
package backend;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class Routes {

    /** An operation: returns the answer's data (or throws StubBackend.Fail). */
    public interface Op {
        Object run(Route row, StubBackend.Req q, StubBackend b);
    }

    static final String[] PARTS = {"Start", "Home", "Member", "Booking", "Mstore", "Staff", "Mclass",
            "Jf", "Mjj", "Hair", "Chat", "Shared"};

    static final Map<String, Op> OPS = new HashMap<>();
    private static final Map<String, Route> TABLE = new HashMap<>();

    static {
        Route.builtins(OPS);
        for (String part : PARTS) {
            Class<?> c;
            try {
                c = Class.forName("backend.Routes" + part, true, Routes.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                for (Method m : c.getDeclaredMethods()) {
                    if (m.getName().equals("ops")) {
                        m.setAccessible(true);
                        m.invoke(null, OPS);
                    }
                }
                Field f = c.getDeclaredField("ROWS");
                f.setAccessible(true);
                for (String row : (String[]) f.get(null)) {
                    Route r = new Route(row);
                    if (TABLE.put(r.path, r) != null) System.err.println("stub backend: row twice: " + r.path);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Routes" + part, e);
            }
        }
    }

    /** The path as a row key: no scheme, host or query; single slashes; no slash at either end; lower case. */
    static String norm(String path) {
        String p = path.replaceFirst("^[a-zA-Z]+://[^/]*", "").replaceFirst("[?#].*", "");
        return p.replaceAll("/+", "/").replaceAll("^/|/$", "").toLowerCase();
    }

    /** The row for a request path, or null. */
    static Route find(String path) {
        String[] s = norm(path).split("/");
        for (int end = s.length; end > 0; end--) {
            for (int start = 0; start < end; start++) {
                Route r = TABLE.get(String.join("/", java.util.Arrays.copyOfRange(s, start, end)));
                if (r != null) return r;
            }
        }
        return null;
    }
}
