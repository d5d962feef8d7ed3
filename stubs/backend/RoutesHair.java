/*
 * Stub backend rows of the hair part (part of the small working replacement of the app's backend):
 * the style dynamics (a designer's works: the customers' pictures to design for, the designs sent
 * for them, the serial code of a work) and the hair try-on (the style packages of the boss's
 * group, each with a package.info and a zip made here, and the boss's logo). Row format: see Routes.
 *
 * Kinds: hairModel (a work: modelId, designerUserIds - the designers it is bound to, comma
 * separated - name, photo, userPhoto, message, addTime, status 1 open / 2 taken / other closed,
 * submitStatus 1 once its serial code was got), hairModelDetail (a design sent for a work: modelId,
 * designerUserId, message, modelingPhoto1..3, addTime), serialNumber (userId, modelId,
 * serialNumber), hairPackage (the style packages, as the staff part keeps them: contentId, name,
 * sortName - the style centre's group -, picAddress, hairInfos [{hairId, hairName,
 * thumbnailAddress}]; groupCode, when set, keeps a package to that group), hairLogo (userId,
 * picAddress). Designers are the accounts, with their branch.
 */
package backend;

import static backend.Route.now;
import static backend.Route.str;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class RoutesHair {

    static final String[] ROWS = {
        // StyleingFragment (type 1: works still to design) and StyleedFragment (type 3: designed)
        "MyModel/getMyModelingList4Designer    hairWorks       hairModel",
        // DynamicDetailsActivity: the work with the designs sent for it
        "MyModel/getMyModelDetailsByModelId    hairWorkDetail  hairModel",
        // DesignerUploadActivity: a design (up to three pictures and a message) for a work
        "MyModel/addMyModelDetails             hairDesign      hairModelDetail",
        // StyleingFragment: the serial code of an open work
        "serialNumberInfo/addNewSerialNumber   hairSerial      serialNumber",
        // HairStyleCenterActivity: the group's style packages by group name
        "HairPackage/findByGroup               hairPackages    hairPackage",
        // PhotoEditActivity: the boss's logo, stamped on saved pictures
        "HairLogo/findUserPic                  get             hairLogo  key=userId",
    };

    /** The standard hair contour the try-on fits a style to (x,y in a 320 x 412 frame). */
    private static final String CONTOUR = "[{\"x\":160,\"y\":126},{\"x\":77,\"y\":188},{\"x\":246,\"y\":188},"
            + "{\"x\":80,\"y\":259},{\"x\":239,\"y\":259},{\"x\":105,\"y\":313},{\"x\":212,\"y\":313},"
            + "{\"x\":160,\"y\":66},{\"x\":62,\"y\":125},{\"x\":259,\"y\":125}]";

    private static boolean boundTo(JSONObject work, String designer) {
        return ("," + str(work.get("designerUserIds")) + ",").contains("," + designer + ",");
    }

    private static JSONObject design(StubBackend b, String modelId, String designer) {
        for (JSONObject d : b.all("hairModelDetail")) {
            if (str(d.get("modelId")).equals(modelId) && str(d.get("designerUserId")).equals(designer)) return d;
        }
        return null;
    }

    private static JSONObject work(StubBackend b, String modelId) {
        JSONObject w = modelId.isEmpty() ? null : b.first("hairModel", "modelId", modelId);
        if (w == null) throw new StubBackend.Fail("作品不存在");
        return w;
    }

    private static int num(String v, int dflt) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    /** A work as the lists show it (DynamicPageItems). */
    private static JSONObject workOut(JSONObject w) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[] {"modelId", "name", "photo", "userPhoto", "message", "addTime", "status", "submitStatus"}) {
            o.put(k, w.get(k));
        }
        return o;
    }

    /** A design as the detail lists it (DynamicDesigners): the designer and their branch. */
    private static JSONObject designOut(StubBackend b, JSONObject d) {
        JSONObject a = b.first("account", "userId", str(d.get("designerUserId")));
        JSONObject br = a == null ? null : b.first("branch", "branchId", str(a.get("branchId")));
        JSONObject o = new JSONObject(true);
        o.put("designerUserId", d.get("designerUserId"));
        o.put("designerName", a == null ? "" : a.get("name"));
        o.put("designerPhoto", a == null ? "" : a.get("photo"));
        o.put("designerGender", a == null ? 0 : num(str(a.get("gender")), 0));
        o.put("designerMassage", d.get("message"));
        o.put("designerAddTime", d.get("addTime"));
        for (int i = 1; i <= 3; i++) o.put("designerModelingPhoto" + i, str(d.get("modelingPhoto" + i)));
        o.put("branchId", br == null ? "" : br.get("branchId"));
        o.put("branchName", br == null ? "" : br.get("branchName"));
        o.put("city", br == null ? "" : str(br.get("city")));
        return o;
    }

    static void ops(Map<String, Routes.Op> m) {
        m.put("hairWorks", (row, q, b) -> {
            String designer = q.param("designerUserId");
            boolean designed = "3".equals(q.param("type"));
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject w : b.all("hairModel")) {
                if (!boundTo(w, designer) || (design(b, str(w.get("modelId")), designer) != null) != designed) continue;
                l.add(0, workOut(w));
            }
            int size = Math.max(1, num(q.param("pageSize"), 12)), page = Math.max(0, num(q.param("pageNo"), 0));
            JSONArray items = new JSONArray();
            for (int i = page * size; i < Math.min(l.size(), (page + 1) * size); i++) items.add(l.get(i));
            JSONObject d = new JSONObject(true);
            d.put("pageItems", items);
            d.put("pageNo", page);
            d.put("pageSize", size);
            d.put("totalPage", (l.size() + size - 1) / size);
            d.put("totalResult", l.size());
            return d;
        });
        m.put("hairWorkDetail", (row, q, b) -> {
            JSONObject w = work(b, q.param("modelId"));
            JSONObject d = workOut(w);
            JSONArray designs = new JSONArray();
            for (JSONObject x : b.all("hairModelDetail")) {
                if (str(x.get("modelId")).equals(str(w.get("modelId")))) designs.add(designOut(b, x));
            }
            d.put("designList", designs);
            return d;
        });
        m.put("hairDesign", (row, q, b) -> {
            JSONObject w = work(b, q.param("modelId"));
            String designer = q.param("designerUserId");
            if (designer.isEmpty() || !boundTo(w, designer)) throw new StubBackend.Fail("不是您的作品");
            if (q.param("modelingPhoto1").isEmpty()) throw new StubBackend.Fail("请添加图片");
            JSONObject d = design(b, str(w.get("modelId")), designer);
            if (d == null) {
                d = new JSONObject(true);
                d.put("id", b.nextId("hairModelDetail", "id"));
                d.put("modelId", w.get("modelId"));
                d.put("designerUserId", designer);
                d = b.put("hairModelDetail", d);
            }
            for (int i = 1; i <= 3; i++) d.put("modelingPhoto" + i, q.param("modelingPhoto" + i));
            d.put("message", q.param("message"));
            d.put("addTime", now());
            return d;
        });
        m.put("hairSerial", (row, q, b) -> {
            JSONObject w = work(b, q.param("modelId"));
            if (!"1".equals(str(w.get("status")))) throw new StubBackend.Fail("该作品已关闭");
            if ("1".equals(str(w.get("submitStatus")))) throw new StubBackend.Fail("已获取过串码");
            JSONObject r = new JSONObject(true);
            r.put("userId", q.param("userId"));
            r.put("modelId", w.get("modelId"));
            r.put("serialNumber", String.format("SN%04d%04d", num(str(w.get("modelId")), 0), b.all("serialNumber").size() + 1));
            w.put("submitStatus", 1);
            return b.put("serialNumber", r);
        });
        m.put("hairPackages", (row, q, b) -> {
            JSONObject groups = new JSONObject(true);
            for (JSONObject p : b.all("hairPackage")) {
                String group = str(p.get("groupCode"));
                if (!group.isEmpty() && !group.equals(q.param("groupCode"))) continue;
                String name = str(p.get("sortName")).isEmpty() ? "发型包" : str(p.get("sortName"));
                JSONArray l = groups.getJSONArray(name);
                if (l == null) groups.put(name, l = new JSONArray());
                l.add(packageOut(b, p));
            }
            return groups;
        });
    }

    /**
     * A package as the style centre reads it (HairPackage), with the addresses of its package.info
     * and zip, which are made on the first answer: per style h_<id>.jpg (the hair), h_m_<id>.jpg
     * (its mask), h_<id>.json (its contour and points) and t_<id>.png (its thumbnail).
     */
    private static JSONObject packageOut(StubBackend b, JSONObject p) {
        JSONArray infos = p.getJSONArray("hairInfos");
        infos = infos == null ? new JSONArray() : infos;
        if (str(p.get("sdFile")).isEmpty()) {
            try {
                long id = Long.parseLong(str(p.get("contentId")));
                JSONArray styles = new JSONArray();
                ByteArrayOutputStream zip = new ByteArrayOutputStream();
                try (ZipOutputStream z = new ZipOutputStream(zip)) {
                    for (int i = 0; i < infos.size(); i++) {
                        String hair = str(infos.getJSONObject(i).get("hairId"));
                        JSONObject style = new JSONObject(true);
                        style.put("styleId", Long.parseLong(hair));
                        style.put("thumb", "t_" + hair + ".png");
                        styles.add(style);
                        Color c = Color.getHSBColor(i * 0.21f, 0.6f, 0.7f);
                        entry(z, "h_" + hair + ".jpg", image(c, 320, 412, "jpg"));
                        entry(z, "h_m_" + hair + ".jpg", image(Color.WHITE, 320, 412, "jpg"));
                        entry(z, "h_" + hair + ".json", ("{\"hairContour\":" + CONTOUR + ",\"HairPoint\":" + CONTOUR + "}")
                                .getBytes(StandardCharsets.UTF_8));
                        entry(z, "t_" + hair + ".png", image(c, 64, 64, "png"));
                    }
                }
                String zipUrl = b.saveFile("JZ" + id + ".zip", zip.toByteArray());
                JSONObject info = new JSONObject(true);
                info.put("packageId", id);
                info.put("packageName", p.get("name"));
                info.put("thumb", "");
                info.put("packageZip", zipUrl.substring(zipUrl.lastIndexOf('/') + 1));
                info.put("md5", md5(zip.toByteArray()));
                info.put("packageStatus", 0);
                info.put("styles", styles);
                p.put("sdFile", zipUrl);
                p.put("sdFileInfo", b.saveFile("package.info", JSON.toJSONString(info).getBytes(StandardCharsets.UTF_8)));
                p.put("packetSize", String.format("%.2f", zip.size() / 1048576.0));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        JSONObject o = new JSONObject(true);
        for (String k : new String[] {"contentId", "name", "picAddress", "sdFile", "sdFileInfo", "packetSize"}) o.put(k, p.get(k));
        o.put("hairCount", String.valueOf(infos.size()));
        o.put("hairInfos", infos);
        return o;
    }

    private static void entry(ZipOutputStream z, String name, byte[] bytes) throws IOException {
        z.putNextEntry(new ZipEntry(name));
        z.write(bytes);
        z.closeEntry();
    }

    private static byte[] image(Color c, int w, int h, String format) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02x", x & 0xff));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
