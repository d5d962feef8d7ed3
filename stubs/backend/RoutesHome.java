/*
 * Stub backend rows of the home part (part of the small working replacement of the app's backend):
 * the home tab's live link and mirror login, the My tab's profile, password and settings, the store
 * settings (store info, opening hours, banner type, red-packet rules), uploaded pictures and the
 * store's evaluations. Row format: see Routes.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class RoutesHome {

    static final String[] ROWS = {
        // FragmentHome: data.url opens in the browser; the mirror login is recorded.
        "/areaInfo/getLiveUrl               get     liveUrl",
        "User/mirrorLogin                   add     mirrorLogin  now=loginTime",
        // BannerUI reads data.bannerType of the boss and sets it.
        "/User/queryUserInfo                get     account  key=userId",
        "/system/setBannerTypeForBoss       edit    account  id=userId",
        // MyInfoEdit: profile fields (photo as an uploaded file, level as a ConfigInfo attrId), the
        // authorization (pay) password; data of appEdit is the BossInfo again.
        "User/appEdit                       appEdit  account  id=userId join=branch:branchId",
        "/mall/resetPayPasswordForUser      edit    account  id=userId p.newPassword=payPassword ignore=verify hide=payPassword",
        "ConfigInfo/findByBranch            list    configInfo",
        // MyInfoEditPsw: the old password must match.
        "User/appEditPassword               editPassword  account  id=userId",
        // Setting's logout stops pushes to the device.
        "User/cleanJpushRegId               edit    account  id=userId set=jpushRegId: ignore=type",
        // MDInfo/MDInfoEdit/TimeSetActivity: the branch as BranchInfo (name, telephone, address...).
        "PartyBranchInfo/findBranchDetail   get     branch  key=branchId o.name=branchName",
        "PartyBranchInfo/editBranch         editBranch  branch  id=branchId p.name=branchName ignore=userId",
        "PartyBranchInfo/setWorkTime        workTime  branch  id=branchId ignore=userId",
        // Uploaded pictures: data.mappingAddress is where the file is served.
        "Common/picUpload                   add     picture  p.picFile=mappingAddress now=addTime",
        // UploadPictures: pages from 0.
        "HairMobileImgInfo/list             list    mobileImg  id=mobileImgId page0 sort=-addTime",
        "HairMobileImgInfo/delete           delete  mobileImg  id=mobileImgId",
        // MDEvaluate and MDEvaluateDetail: the store's evaluations; reading one marks it read.
        "RemarkInfo/findList                list    remark  id=remarkId page0 sort=-remarkTime",
        "RemarkInfo/findDetail              remarkDetail  remark  key=remarkId ignore=userId",
        "RemarkInfo/hideRemark              edit    remark  id=remarkId",
        // RedBagSetting: the branch's designers who may take the red packets, and the boss's choice.
        "/mall/getBranchUserListForRedPacket  list  account  p.userId=branchId<account.userId set=role:3 o.staffUserId=userId out=array",
        "/mall/setBranchRedPacketsModeForBoss  edit  account  id=userId",
    };

    static void ops(Map<String, Routes.Op> m) {
        m.put("appEdit", RoutesHome::appEdit);
        m.put("editPassword", RoutesHome::editPassword);
        m.put("editBranch", RoutesHome::editBranch);
        m.put("workTime", RoutesHome::workTime);
        m.put("remarkDetail", RoutesHome::remarkDetail);
    }

    /** A level is sent as the attrId of a ConfigInfo; the account keeps its name, as BossInfo shows it. */
    private static Object appEdit(Route row, StubBackend.Req q, StubBackend b) {
        JSONObject level = q.param("level").isEmpty() ? null : b.first("configInfo", "attrId", q.param("level"));
        if (level != null) q.params.put("level", Route.str(level.get("attrName")));
        return Routes.OPS.get("edit").run(row, q, b);
    }

    private static Object editPassword(Route row, StubBackend.Req q, StubBackend b) {
        JSONObject account = b.first("account", "userId", q.param("userId"));
        if (account == null) throw new StubBackend.Fail("用户不存在");
        if (!Route.str(account.get("password")).equals(q.param("oldPassword"))) throw new StubBackend.Fail("原密码错误");
        if (q.param("newPassword").isEmpty()) throw new StubBackend.Fail("新密码不能为空");
        account.put("password", q.param("newPassword"));
        return row.out(account, b);
    }

    /** Area ids come with their names (from the app's own area list) and the whole address. */
    private static Object editBranch(Route row, StubBackend.Req q, StubBackend b) {
        String[][] areas = {{"proviceAreaId", "provinceName"}, {"cityAreaId", "cityName"}, {"districtAreaId", "districtName"}};
        for (String[] a : areas) {
            String name = areaName(q.param(a[0]));
            if (name != null) q.params.put(a[1], name);
        }
        JSONObject branch = (JSONObject) Routes.OPS.get("edit").run(row, q, b);
        JSONObject stored = b.first("branch", "branchId", q.param("branchId"));
        if (!q.param("addressDetailed").isEmpty() || !q.param("proviceAreaId").isEmpty()) {
            String address = "";
            for (String f : new String[] {"provinceName", "cityName", "districtName", "addressDetailed"}) address += Route.str(stored.get(f));
            stored.put("address", address);
            branch.put("address", address);
        }
        return branch;
    }

    private static String areaName(String zipcode) {
        if (zipcode.isEmpty()) return null;
        try {
            String xml = new String(Files.readAllBytes(new File("src/main/assets/area_info.xml").toPath()), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("name=\"([^\"]*)\" zipcode=\"" + Pattern.quote(zipcode) + "\"").matcher(xml);
            return m.find() ? m.group(1) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The app sends "yyyy-M-d H:m:ss" of today; the branch keeps the time of day as "HH:mm:ss". */
    private static Object workTime(Route row, StubBackend.Req q, StubBackend b) {
        for (String f : new String[] {"startWorkTime", "endWorkTime"}) {
            String v = q.param(f);
            if (v.isEmpty()) continue;
            String[] t = v.substring(v.lastIndexOf(' ') + 1).split(":");
            if (t.length < 2) throw new StubBackend.Fail("时间格式错误");
            q.params.put(f, String.format("%02d:%02d:00", Integer.parseInt(t[0]), Integer.parseInt(t[1])));
        }
        return Routes.OPS.get("edit").run(row, q, b);
    }

    private static Object remarkDetail(Route row, StubBackend.Req q, StubBackend b) {
        JSONObject r = b.first("remark", "remarkId", q.param("remarkId"));
        if (r == null) throw new StubBackend.Fail("评价不存在");
        r.put("BrowseStatus", 1);
        return row.out(r, b);
    }
}
