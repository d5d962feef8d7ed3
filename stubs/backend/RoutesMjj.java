/*
 * Stub backend rows of the mjj part (part of the small working replacement of the app's backend):
 * the photo wall (posts with their pictures and tags, likes, comments, follows, the user and tag
 * pages, search), the tag picker's stores and designers, the upload of a post, the electronic
 * gallery (albums and collected pictures) and the plain image upload of the camera. Row format: see
 * Routes.
 *
 * Kinds: mjjPhoto (a post: infoId, createOperator, createDateTime, photoMessage, deleteStatus,
 * photoIdList [{photoId, picFile, contentList [MJJContent]}], friendUserId), mjjRemark (type 1 a like,
 * 0 a comment: infoId, userId, content, remarkTime), mjjConcern (fansId follows beConcernedId),
 * mjjAttention (userId follows a tag: label, branchId or designerUserId), coolAlbum (id, title,
 * picFile, limitDate, pictureList [{address, name}]), photoCollection (userId, address, name),
 * mobileImg (userId, image, key). Users are the accounts (name, photo, role, gender, level).
 * Pages count from 0 (page0).
 */
package backend;

import static backend.Route.now;
import static backend.Route.str;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class RoutesMjj {

    static final String[] ROWS = {
        // the wall: PhotosOfAllFragment (all), PhotosOfFriendFragment (type=2: the followed users)
        "PhotoInfo/findPhotoInfos                 mjjWall      mjjPhoto",
        "PhotoInfo/findPhotoInfosByInfoId         mjjDetail    mjjPhoto",
        "PhotoInfo/savePhotoRemark                mjjRemark    mjjRemark",
        "PhotoInfo/findPhotoRemarksByPhotoInfo    mjjRemarks   mjjRemark",
        "PhotoInfo/findPhotoSupportsByPhotoInfo   mjjSupports  mjjRemark",
        "PhotoInfo/findPhotoInfoAtMeList          mjjAtMe      mjjPhoto",
        "PhotoInfo/savePhotoInfoDeleteStatus      edit         mjjPhoto  id=infoId",
        "PhotoInfo/getPhotoInfoByUserId           mjjUserPage  mjjPhoto",
        "PhotoInfo/addNewPhotoInfo                mjjUpload    mjjPhoto",
        "PhotoInfo/recommendUserFromSystem        list         account   ignore=userId page0",
        "LabelCoordinate/searchList               mjjSearch    mjjPhoto",
        // follows: MJJFocusAndFans, MJJFriendFragment, the wall and the detail
        "ConcernedInfo/addConcernedInfo           mjjFollow    mjjConcern",
        "ConcernedInfo/cancellationConcernedInfo  mjjUnfollow  mjjConcern",
        "ConcernedInfo/findConcernedInfos         mjjFollows   mjjConcern  side=fansId",
        "ConcernedInfo/findFansConcernedInfos     mjjFollows   mjjConcern  side=beConcernedId",
        // the tag page (MJJTagPhotosActivity) and its follow button
        "UserAttentionInfo/findUserAttentionInfos  mjjTagPage  mjjPhoto",
        "UserAttentionInfo/saveUserAttentionInfo   mjjTagFollow mjjAttention",
        // the tag picker (MJJTagAddFragment): stores and designers
        "PhotoInfo/findBranchByKeyWord            mjjBranches  branch",
        "PhotoInfo/findLabelDesignerList          mjjDesigners account",
        // the electronic gallery: EleGalleryUI, EleGalleryListUI, EleGalleryDetailsUI
        "CoolAlbum/getCoolAlbumList               list         coolAlbum ignore=userId page0",
        "CoolAlbum/getPhotoCollectionDetail       mjjAlbum     coolAlbum",
        "CoolAlbum/getPhotoCollectionListByUserId list         photoCollection page0",
        "CoolAlbum/savePhotoCollection            mjjCollect   photoCollection",
        "CoolAlbum/deletePhotoCollection          delete       photoCollection key=userId,address",
        // the camera's and the album picker's single image upload: data.key
        "HairMobileImgInfo/commonImageUpload      mjjImage     mobileImg",
    };

    private static int num(String v, int dflt) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    /** data = {pageItems, pageNo, pageSize, totalPage, totalResult} of page pageNo (from 0). */
    private static JSONObject page(List<?> all, StubBackend.Req q, int dflt) {
        int size = Math.max(1, num(q.param("pageSize"), dflt)), page = Math.max(0, num(q.param("pageNo"), 0));
        JSONArray items = new JSONArray();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) items.add(all.get(i));
        JSONObject d = new JSONObject(true);
        d.put("pageItems", items);
        d.put("pageNo", page);
        d.put("pageSize", size);
        d.put("totalPage", (all.size() + size - 1) / size);
        d.put("totalResult", all.size());
        return d;
    }

    private static boolean follows(StubBackend b, String fan, String user) {
        for (JSONObject c : b.all("mjjConcern")) {
            if (str(c.get("fansId")).equals(fan) && str(c.get("beConcernedId")).equals(user)) return true;
        }
        return false;
    }

    /** "0" none, "1" fan follows user, "2" both follow each other. */
    private static String followStatus(StubBackend b, String fan, String user) {
        if (fan.isEmpty() || !follows(b, fan, user)) return "0";
        return follows(b, user, fan) ? "2" : "1";
    }

    private static List<JSONObject> remarks(StubBackend b, String infoId, String type) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject r : b.all("mjjRemark")) {
            if (str(r.get("infoId")).equals(infoId) && str(r.get("type")).equals(type)) l.add(r);
        }
        return l;
    }

    /** The posts not deleted, newest first. */
    private static List<JSONObject> posts(StubBackend b) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject p : b.all("mjjPhoto")) if (!"1".equals(str(p.get("deleteStatus")))) l.add(0, p);
        return l;
    }

    private static JSONObject user(StubBackend b, String userId) {
        JSONObject a = b.first("account", "userId", userId);
        return a == null ? new JSONObject() : a;
    }

    /** A post as the wall shows it (MJJPhotosTag), seen by viewer. */
    private static JSONObject tag(StubBackend b, JSONObject p, String viewer) {
        JSONObject u = user(b, str(p.get("createOperator")));
        JSONObject t = new JSONObject(true);
        t.put("infoId", str(p.get("infoId")));
        t.put("createOperator", str(p.get("createOperator")));
        t.put("createOperateName", str(u.get("name")));
        t.put("photo", str(u.get("photo")));
        t.put("role", str(u.get("level")));
        t.put("gender", str(u.get("gender")));
        t.put("authenticationLevel", "0");
        t.put("createDateTime", p.get("createDateTime"));
        t.put("photoMessage", p.get("photoMessage"));
        JSONArray pics = p.getJSONArray("photoIdList");
        if (pics != null && !pics.isEmpty()) {
            t.put("photoId", pics.getJSONObject(0).get("photoId"));
            t.put("picFile", pics.getJSONObject(0).get("picFile"));
            t.put("contentList", pics.getJSONObject(0).get("contentList"));
        }
        t.put("photoIdCount", String.valueOf(pics == null ? 0 : pics.size()));
        List<JSONObject> likes = remarks(b, str(p.get("infoId")), "1");
        t.put("totalLike", String.valueOf(likes.size()));
        t.put("totalReview", String.valueOf(remarks(b, str(p.get("infoId")), "0").size()));
        String liked = "0";
        for (JSONObject l : likes) if (str(l.get("userId")).equals(viewer)) liked = "1";
        t.put("supportStatus", liked);
        t.put("followStatus", followStatus(b, viewer, str(p.get("createOperator"))));
        return t;
    }

    private static JSONObject remarkOut(StubBackend b, JSONObject r) {
        JSONObject u = user(b, str(r.get("userId")));
        JSONObject o = new JSONObject(true);
        o.put("remarkUserId", str(r.get("userId")));
        o.put("remarkName", str(u.get("name")));
        o.put("remarkPhoto", str(u.get("photo")));
        o.put("content", r.get("content"));
        o.put("remarkTime", r.get("remarkTime"));
        o.put("infoId", r.get("infoId"));
        o.put("supportUserId", str(r.get("userId")));
        o.put("supportName", str(u.get("name")));
        o.put("supportPhoto", str(u.get("photo")));
        return o;
    }

    private static JSONObject post(StubBackend b, String infoId) {
        JSONObject p = b.first("mjjPhoto", "infoId", infoId);
        return p == null || "1".equals(str(p.get("deleteStatus"))) ? null : p;
    }

    /** A post's pictures whose tags match the tag page's request (label text, store or designer). */
    private static boolean tagged(JSONObject p, StubBackend.Req q) {
        JSONArray pics = p.getJSONArray("photoIdList");
        if (pics == null) return false;
        for (int i = 0; i < pics.size(); i++) {
            JSONArray tags = pics.getJSONObject(i).getJSONArray("contentList");
            for (int j = 0; tags != null && j < tags.size(); j++) {
                JSONObject t = tags.getJSONObject(j);
                String type = str(t.get("type"));
                if ("1".equals(type) && str(t.get("content")).equals(q.param("label"))) return true;
                if ("2".equals(type) && str(t.get("branchId")).equals(q.param("branchId"))) return true;
                if ("3".equals(type) && str(t.get("content")).equals(q.param("designerUserId"))) return true;
            }
        }
        return false;
    }

    static void ops(Map<String, Routes.Op> m) {
        m.put("mjjWall", (row, q, b) -> {
            String viewer = q.param("userId");
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject p : posts(b)) {
                String owner = str(p.get("createOperator"));
                if ("2".equals(q.param("type")) && !owner.equals(viewer) && !follows(b, viewer, owner)) continue;
                l.add(tag(b, p, viewer));
            }
            return page(l, q, 16);
        });
        m.put("mjjDetail", (row, q, b) -> {
            JSONObject p = post(b, q.param("infoId"));
            if (p == null) return null;
            JSONObject d = tag(b, p, q.param("userId"));
            d.put("photoIdList", p.get("photoIdList"));
            JSONArray supports = new JSONArray(), comments = new JSONArray();
            for (JSONObject r : remarks(b, q.param("infoId"), "1")) supports.add(0, remarkOut(b, r));
            for (JSONObject r : remarks(b, q.param("infoId"), "0")) comments.add(0, remarkOut(b, r));
            d.put("supportList", supports);
            d.put("remarkList", comments);
            return d;
        });
        m.put("mjjRemark", (row, q, b) -> {
            String infoId = q.param("infoId"), userId = q.param("userId"), type = q.param("type");
            if (post(b, infoId) == null) throw new StubBackend.Fail("该动态已删除");
            if (userId.isEmpty()) throw new StubBackend.Fail("请先登录");
            if ("1".equals(type)) {
                for (JSONObject r : remarks(b, infoId, "1")) if (str(r.get("userId")).equals(userId)) throw new StubBackend.Fail("已经点过赞了");
            } else if (q.param("content").trim().isEmpty()) {
                throw new StubBackend.Fail("评论内容不能为空");
            }
            JSONObject r = new JSONObject(true);
            r.put("id", b.nextId("mjjRemark", "id"));
            r.put("infoId", infoId);
            r.put("userId", userId);
            r.put("type", "1".equals(type) ? "1" : "0");
            r.put("content", q.param("content").trim());
            r.put("remarkTime", now());
            b.put("mjjRemark", r);
            JSONObject d = new JSONObject(true);
            d.put("totalLike", String.valueOf(remarks(b, infoId, "1").size()));
            d.put("totalReview", String.valueOf(remarks(b, infoId, "0").size()));
            return d;
        });
        m.put("mjjRemarks", (row, q, b) -> {
            JSONArray l = new JSONArray();
            for (JSONObject r : remarks(b, q.param("infoId"), "0")) l.add(0, remarkOut(b, r));
            if (!q.param("type").isEmpty()) {
                // MJJRemark (it alone sends type) reads a page of MJJRemarkInfo: photoId (the post it opens) and picFile
                JSONObject p = post(b, q.param("infoId"));
                Object picFile = p == null ? "" : tag(b, p, "").get("picFile");
                for (Object o : l) {
                    ((JSONObject) o).put("photoId", q.param("infoId"));
                    ((JSONObject) o).put("picFile", picFile);
                }
                return page(l, q, 20);
            }
            int page = num(q.param("pageNo"), 0), size = 20;
            JSONArray d = new JSONArray();
            for (int i = page * size; i < Math.min(l.size(), (page + 1) * size); i++) d.add(l.get(i));
            return d;
        });
        m.put("mjjSupports", (row, q, b) -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject r : remarks(b, q.param("infoId"), "1")) {
                JSONObject o = remarkOut(b, r);
                o.put("followStatus", followStatus(b, q.param("userId"), str(r.get("userId"))));
                l.add(0, o);
            }
            return page(l, q, 20);
        });
        m.put("mjjAtMe", (row, q, b) -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject p : posts(b)) {
                if (!("," + str(p.get("friendUserId")) + ",").contains("," + q.param("userId") + ",")) continue;
                JSONObject o = tag(b, p, q.param("userId"));
                o.put("supportUserId", p.get("createOperator"));
                o.put("supportName", o.get("createOperateName"));
                o.put("supportPhoto", o.get("photo"));
                l.add(o);
            }
            return page(l, q, 20);
        });
        m.put("mjjUserPage", (row, q, b) -> {
            String userId = q.param("userId"), keyword = q.param("keyword");
            JSONArray sets = new JSONArray();
            for (JSONObject p : posts(b)) {
                boolean mine = !userId.isEmpty() && userId.equals(str(p.get("createOperator")));
                boolean word = userId.isEmpty() && !keyword.isEmpty() && tagged(p, keyword(q));
                if (!mine && !word) continue;
                JSONArray pics = p.getJSONArray("photoIdList");
                JSONObject set = new JSONObject(true);
                set.put("info", p.get("infoId"));
                set.put("picCount", String.valueOf(pics == null ? 0 : pics.size()));
                set.put("picFile", pics == null || pics.isEmpty() ? "" : pics.getJSONObject(0).get("picFile"));
                sets.add(set);
            }
            int follow = 0, fans = 0;
            for (JSONObject c : b.all("mjjConcern")) {
                if (str(c.get("fansId")).equals(userId)) follow++;
                if (str(c.get("beConcernedId")).equals(userId)) fans++;
            }
            JSONObject u = new JSONObject(true);
            u.put("photo", str(user(b, userId).get("photo")));
            u.put("followCount", String.valueOf(follow));
            u.put("followedCount", String.valueOf(fans));
            u.put("pictureCount", String.valueOf(sets.size()));
            u.put("infoIdList", page(sets, q, 50).get("pageItems"));
            List<JSONObject> one = new ArrayList<>();
            one.add(u);
            JSONObject d = page(one, q, 50);
            d.put("totalResult", String.valueOf(sets.size()));
            d.put("totalPage", (sets.size() + 49) / 50);
            return d;
        });
        m.put("mjjUpload", (row, q, b) -> {
            String userId = q.param("userId");
            if (userId.isEmpty()) throw new StubBackend.Fail("请先登录");
            String[] files = q.param("picFile").isEmpty() ? new String[0] : q.param("picFile").split(",");
            if (files.length == 0) throw new StubBackend.Fail("请选择照片");
            String[] labels = q.param("label").split(",");
            JSONArray pics = new JSONArray();
            for (int i = 0; i < files.length; i++) {
                JSONObject pic = new JSONObject(true);
                pic.put("photoId", b.nextId("mjjPicture", "photoId"));
                b.put("mjjPicture", pic);
                pic.put("picFile", files[i]);
                pic.put("contentList", labels(b, i < labels.length ? labels[i] : "3"));
                pics.add(pic);
            }
            JSONObject p = new JSONObject(true);
            p.put("infoId", b.nextId("mjjPhoto", "infoId"));
            p.put("createOperator", userId);
            p.put("createDateTime", now());
            p.put("photoMessage", q.param("photoMessage"));
            p.put("deleteStatus", "0");
            p.put("friendUserId", q.param("friendUserId"));
            p.put("photoIdList", pics);
            b.put("mjjPhoto", p);
            return tag(b, p, userId);
        });
        m.put("mjjSearch", (row, q, b) -> {
            String word = q.param("keyword");
            List<Object> l = new ArrayList<>();
            if ("2".equals(q.param("type"))) {
                for (JSONObject a : b.all("account")) {
                    if (!str(a.get("name")).contains(word) && !str(a.get("nickName")).contains(word)) continue;
                    JSONObject u = new JSONObject(true);
                    u.put("userId", a.get("userId"));
                    u.put("userName", a.get("name"));
                    u.put("photo", a.get("photo"));
                    l.add(u);
                }
            } else {
                List<String> seen = new ArrayList<>();
                for (JSONObject p : posts(b)) {
                    JSONArray pics = p.getJSONArray("photoIdList");
                    for (int i = 0; pics != null && i < pics.size(); i++) {
                        JSONArray tags = pics.getJSONObject(i).getJSONArray("contentList");
                        for (int j = 0; tags != null && j < tags.size(); j++) {
                            JSONObject t = tags.getJSONObject(j);
                            String text = "3".equals(str(t.get("type"))) ? str(t.get("designerName")) : str(t.get("content"));
                            if (text.contains(word) && !seen.contains(str(t.get("type")) + text)) {
                                seen.add(str(t.get("type")) + text);
                                l.add(t);
                            }
                        }
                    }
                }
            }
            return page(l, q, 20);
        });
        m.put("mjjFollow", (row, q, b) -> {
            String fan = q.param("fansId"), user = q.param("beConcernedId");
            if (fan.isEmpty() || user.isEmpty()) throw new StubBackend.Fail("请先登录");
            if (fan.equals(user)) throw new StubBackend.Fail("不能关注自己");
            if (follows(b, fan, user)) throw new StubBackend.Fail("已经关注过了");
            JSONObject c = new JSONObject(true);
            c.put("fansId", fan);
            c.put("beConcernedId", user);
            c.put("addTime", now());
            b.put("mjjConcern", c);
            return followStatus(b, fan, user);
        });
        m.put("mjjUnfollow", (row, q, b) -> {
            String fan = q.param("fansId"), user = q.param("beConcernedId");
            if (!b.all("mjjConcern").removeIf(c -> str(c.get("fansId")).equals(fan) && str(c.get("beConcernedId")).equals(user))) {
                throw new StubBackend.Fail("还没有关注");
            }
            return "0";
        });
        m.put("mjjFollows", (row, q, b) -> {
            // side=fansId: whom userId follows; side=beConcernedId: who follows userId
            String side = row.opt("side", "fansId"), other = "fansId".equals(side) ? "beConcernedId" : "fansId";
            String userId = q.param("userId"), viewer = q.param("secondUserId").isEmpty() ? userId : q.param("secondUserId");
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject c : b.all("mjjConcern")) {
                if (!str(c.get(side)).equals(userId)) continue;
                String them = str(c.get(other));
                JSONObject u = user(b, them);
                JSONObject o = new JSONObject(true);
                o.put("fansId", c.get("fansId"));
                o.put("beConcernedId", c.get("beConcernedId"));
                o.put("fansName", str(user(b, str(c.get("fansId"))).get("name")));
                o.put("beConcernedName", "fansId".equals(side) ? str(u.get("name")) : "");
                o.put("photo", str(u.get("photo")));
                o.put("addTime", c.get("addTime"));
                o.put("concernedState", "fansId".equals(side) ? followStatus(b, userId, them) : followStatus(b, them, userId));
                o.put("secondConcernedState", followStatus(b, viewer, them));
                l.add(0, o);
            }
            return page(l, q, 20);
        });
        m.put("mjjTagPage", (row, q, b) -> {
            String viewer = q.param("userId");
            JSONArray infos = new JSONArray();
            for (JSONObject p : posts(b)) if (tagged(p, q)) infos.add(tag(b, p, viewer));
            int fans = 0, mine = 0;
            for (JSONObject a : b.all("mjjAttention")) {
                boolean same = str(a.get("label")).equals(q.param("label")) && str(a.get("branchId")).equals(q.param("branchId"))
                        && str(a.get("designerUserId")).equals(q.param("designerUserId"));
                if (same) fans++;
                if (same && str(a.get("userId")).equals(viewer)) mine++;
            }
            JSONObject d = new JSONObject(true);
            String count = String.valueOf(fans), used = String.valueOf(infos.size()), state = mine > 0 ? "1" : "0";
            d.put("labelFansCount", count);
            d.put("labelUseCount", used);
            d.put("labelFollowStatus", state);
            d.put("fansCount", count);
            d.put("branchUseCount", used);
            d.put("followStatus", state);
            d.put("designerFansCount", count);
            d.put("designerUseCount", used);
            d.put("designerFollowStatus", state);
            JSONObject branch = b.first("branch", "branchId", q.param("branchId"));
            if (branch != null) d.put("branchName", branch.get("branchName"));
            JSONObject designer = b.first("account", "userId", q.param("designerUserId"));
            if (designer != null) {
                d.put("designerUserId", designer.get("userId"));
                d.put("designerPhoto", designer.get("photo"));
                d.put("designerBranchId", designer.get("branchId"));
                JSONObject db = b.first("branch", "branchId", str(designer.get("branchId")));
                if (db != null) d.put("designerBranchName", db.get("branchName"));
            }
            d.put("infoList", page(infos, q, 20).get("pageItems"));
            List<JSONObject> one = new ArrayList<>();
            one.add(d);
            JSONObject out = page(one, q, 20);
            out.put("totalPage", (infos.size() + 19) / 20);
            return out;
        });
        m.put("mjjTagFollow", (row, q, b) -> {
            if (q.param("userId").isEmpty()) throw new StubBackend.Fail("请先登录");
            for (JSONObject a : b.all("mjjAttention")) {
                if (str(a.get("userId")).equals(q.param("userId")) && str(a.get("label")).equals(q.param("label"))
                        && str(a.get("branchId")).equals(q.param("branchId")) && str(a.get("designerUserId")).equals(q.param("designerUserId"))) {
                    throw new StubBackend.Fail("已经关注过了");
                }
            }
            JSONObject a = new JSONObject(true);
            for (String k : new String[] {"userId", "label", "branchId", "designerUserId"}) a.put(k, q.param(k));
            return b.put("mjjAttention", a);
        });
        m.put("mjjBranches", (row, q, b) -> {
            JSONArray list = new JSONArray();
            for (JSONObject br : b.all("branch")) {
                if (!str(br.get("branchName")).contains(q.param("keyword"))) continue;
                JSONObject o = new JSONObject(true);
                o.put("branchId", br.get("branchId"));
                o.put("branchName", br.get("branchName"));
                list.add(o);
            }
            JSONObject holder = new JSONObject(true);
            holder.put("branchList", list);
            List<JSONObject> one = new ArrayList<>();
            one.add(holder);
            return page(one, q, 999);
        });
        m.put("mjjDesigners", (row, q, b) -> {
            JSONArray list = new JSONArray();
            for (JSONObject a : b.all("account")) {
                if (!"2".equals(str(a.get("role")))) continue;
                if (!str(a.get("name")).contains(q.param("keyword"))) continue;
                JSONObject br = b.first("branch", "branchId", str(a.get("branchId")));
                JSONObject o = new JSONObject(true);
                o.put("designerUserId", a.get("userId"));
                o.put("designerName", a.get("name"));
                o.put("designerPhoto", a.get("photo"));
                o.put("branchId", a.get("branchId"));
                o.put("branchName", br == null ? "" : br.get("branchName"));
                list.add(o);
            }
            JSONObject d = page(list, q, 100);
            d.put("designerList", d.remove("pageItems"));
            d.put("recommendationList", new JSONArray());
            return d;
        });
        m.put("mjjAlbum", (row, q, b) -> {
            JSONObject album = b.first("coolAlbum", "id", q.param("id"));
            if (album == null) throw new StubBackend.Fail("相册不存在");
            JSONArray pics = new JSONArray();
            JSONArray all = album.getJSONArray("pictureList");
            for (int i = 0; all != null && i < all.size(); i++) {
                JSONObject p = all.getJSONObject(i).clone();
                boolean got = false;
                for (JSONObject c : b.all("photoCollection")) {
                    got |= str(c.get("userId")).equals(q.param("userId")) && str(c.get("address")).equals(str(p.get("address")));
                }
                p.put("collectStatus", got ? "1" : "0");
                pics.add(p);
            }
            JSONObject d = new JSONObject(true);
            d.put("pictureList", pics);
            return d;
        });
        m.put("mjjCollect", (row, q, b) -> {
            if (q.param("userId").isEmpty() || q.param("address").isEmpty()) throw new StubBackend.Fail("缺少参数");
            for (JSONObject c : b.all("photoCollection")) {
                if (str(c.get("userId")).equals(q.param("userId")) && str(c.get("address")).equals(q.param("address"))) throw new StubBackend.Fail("已经收藏过了");
            }
            String name = "";
            for (JSONObject album : b.all("coolAlbum")) {
                JSONArray pics = album.getJSONArray("pictureList");
                for (int i = 0; pics != null && i < pics.size(); i++) {
                    if (str(pics.getJSONObject(i).get("address")).equals(q.param("address"))) name = str(pics.getJSONObject(i).get("name"));
                }
            }
            JSONObject c = new JSONObject(true);
            c.put("userId", q.param("userId"));
            c.put("address", q.param("address"));
            c.put("name", name);
            return b.put("photoCollection", c);
        });
        m.put("mjjImage", (row, q, b) -> {
            String image = q.param("image").isEmpty() ? q.param("picFile") : q.param("image");
            if (image.isEmpty()) throw new StubBackend.Fail("请选择图片");
            JSONObject r = new JSONObject(true);
            r.put("userId", q.param("userId"));
            r.put("image", image);
            r.put("key", "IMG" + b.nextId("mobileImg", "id"));
            r.put("mappingAddress", image);
            r.put("id", b.nextId("mobileImg", "id"));
            return b.put("mobileImg", r);
        });
    }

    /** The tag page's request as the tag filter reads it, from a search keyword. */
    private static StubBackend.Req keyword(StubBackend.Req q) {
        StubBackend.Req k = new StubBackend.Req(q.path);
        k.params.put("label", q.param("keyword"));
        return k;
    }

    /**
     * The tags of one picture from its upload label: "3" for none, else fields joined by "`", four
     * a tag: kind (1 text, 2 store, 4 designer), x, y, then the text or the store/designer id.
     */
    private static JSONArray labels(StubBackend b, String label) {
        JSONArray tags = new JSONArray();
        String[] f = label.split("`");
        for (int i = 0; i + 3 < f.length; i += 4) {
            JSONObject t = new JSONObject(true);
            t.put("id", b.nextId("mjjTag", "id"));
            b.put("mjjTag", new JSONObject());
            t.put("abscissa", f[i + 1]);
            t.put("ordinate", f[i + 2]);
            if ("2".equals(f[i])) {
                JSONObject br = b.first("branch", "branchId", f[i + 3]);
                t.put("type", "2");
                t.put("branchId", f[i + 3]);
                t.put("content", br == null ? f[i + 3] : str(br.get("branchName")));
            } else if ("4".equals(f[i])) {
                t.put("type", "3");
                t.put("content", f[i + 3]);
                t.put("designerName", str(user(b, f[i + 3]).get("name")));
            } else {
                t.put("type", "1");
                t.put("content", f[i + 3]);
            }
            tags.add(t);
        }
        return tags;
    }
}
