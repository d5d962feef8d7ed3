/*
 * Keeps an in-memory list of hairstyle packages found under hairPackPath, plus a default package
 * copied from the app's assets into the files directory, and turns package and style ids into file
 * paths. A scan (startScanPackageTask) or a single add (startAddHairPackageTask) runs one at a
 * time on scanLockObj. Each reads a package's package.info JSON; when its status is PACK_NEED_ZIP
 * or PACK_ZIP_NOT_FOUND, it checks the zip's MD5, unzips into a subdirectory named after the
 * package id and writes the new status back to package.info. A package is listed only when its
 * status ends as PACK_ALREADY_UNZIP. The constructor leaves both hairPacks and defaultPack empty,
 * so lookups find nothing until a scan has run.
 */
package com.ralvaro.magic_hair.style;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.telrivio.library.mjj.core.SettingManager;
import com.telrivio.library.mjj.core.HairstyleItem;
import com.ralvaro.magic_hair.api.HairPackage;
import com.telrivio.library.mjj.utils.FileUtil;
import com.ralvaro.magic_hair.util.Logger;
import com.telrivio.library.mjj.utils.StreamUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 管理发型资源包。
 */
public class HairPackageManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile HairPackageManager sInstance = null;
    /**
     * Package directories are named with this prefix and the package id, for example "JZ7" for
     * package 7. The scan only considers directories whose names start with it.
     */
    public final static String PACK_PREFIX = "JZ";
    /**
     * Id 0 is reserved for the package shipped in assets; every id lookup sends 0 to defaultPack
     * instead of hairPacks.
     */
    public final static int DEFAULT_PACKAGE_ID = 0;

    /**
     * Evaluates to "JZ0": the asset folder that is copied and also the directory name under the
     * files directory.
     */
    private final String defaultPackName = PACK_PREFIX + DEFAULT_PACKAGE_ID;
    private final String packageInfoJSON = "package.info";
    /**
     * Guarded by synchronizing on the list itself; scans clear it and refill it while readers copy
     * from it.
     */
    private ArrayList<HairstylePackage> hairPacks;
    public HairstylePackage defaultPack;   // 默认发型包

    /**
     * Zero-length arrays used only as monitors: sLockObj for creating the singleton, scanLockObj
     * to serialize scans and adds.
     */
    private static byte[] sLockObj = new byte[0];
    private static byte[] scanLockObj = new byte[0];

    private Context mContext;
    private String hairPackPath;

    private SettingManager mSettingManager;  // 设置

    /**
     * 构造方法
     */
    public HairPackageManager(Context context,String hairPackPath) {
        hairPacks = new ArrayList<HairstylePackage>();
        defaultPack = null;
        // Keeps the application context so the long-lived singleton does not hold on to an
        // activity.
        this.mContext = context.getApplicationContext();
        this.hairPackPath=hairPackPath;
        System.out.println("updateHairPackages    ------------2"+hairPackPath);
        mSettingManager = SettingManager.getInstance();
    }

    /**
     * 获取实例的方法
     */
    public static HairPackageManager getInstance(Context mContext,String hairPackPath) {
        // Only the first call's arguments take effect; later calls return the existing instance
        // and ignore their hairPackPath.
        if (sInstance == null) {
            synchronized (sLockObj) {
                if (sInstance == null) {
                    sInstance = new HairPackageManager(mContext,hairPackPath);//传入路径
                }
            }
        }
        return sInstance;
    }

    /** 根据id择机相应的发型包 */
    public HairstylePackage getPackage(long packageId) {
        HairstylePackage p = null;
        // 如果需要获取默认包，则直接返回默认包
        if (packageId == DEFAULT_PACKAGE_ID) {
            return defaultPack;
        }

        // 获取非默认包
        synchronized (hairPacks) {
            // Linear search where the first package with a matching id wins; returns null when
            // nothing matches.
            for (int i = 0; i < hairPacks.size(); i++) {
                HairstylePackage tmp = hairPacks.get(i);
                if (packageId == tmp.getPackageId()) {
                    p = tmp;
                    break;
                }
            }
        }
        return p;
    }

    /**
     * 执行扫描发型包任务。
     */
    public void startScanPackageTask() {
        // Shares scanLockObj with startAddHairPackageTask, so a scan and an add never change
        // hairPacks at the same time. The getters only lock hairPacks briefly.
        synchronized (scanLockObj) {
            scanHairPacks();
        }
    }

    /**
     * 获取所有发型包
     */
    public ArrayList<HairstylePackage> getAllPackage() {
        // Builds a fresh list with the default package first, then a snapshot of hairPacks taken
        // under its lock.
        ArrayList<HairstylePackage> all_hair_packages;
        all_hair_packages = new ArrayList<HairstylePackage>();
        if (defaultPack != null) {
            all_hair_packages.add(defaultPack);
        }
        if (hairPacks != null) {
            synchronized (hairPacks) {
                all_hair_packages.addAll(hairPacks);
            }
        }
        return all_hair_packages;
    }

    /**
     * 获取所有临时发型包
     */
    public ArrayList<HairstylePackage> getTempPackage() {
        // Returns the live list, not a copy, and without the default package. Scans clear and
        // refill it, so callers iterating over it should synchronize on it.
        return hairPacks;
    }

    /**
     * 获取发型包缩略图的路径
     */
    public String getPackageThumbPath(HairstylePackage pkg) {
        String thumb;

        // Thumbnails sit at the package directory root; for example, package 7 with thumb "t.png"
        // gives hairPackPath/JZ7/t.png.
        if (pkg.getPackageId() == DEFAULT_PACKAGE_ID) {
            // 默认包
            thumb = mContext.getFilesDir() + "/" + defaultPackName + "/" + pkg
                    .getThumb();
        } else {
            // 非默认包
            thumb = hairPackPath + "/" + PACK_PREFIX + pkg.getPackageId() + "/"
                    + pkg.getThumb();
        }

        return thumb;
    }

    // 重载：根据HairPackage获取缩略图路径
    public String getPackageThumbPath(HairPackage hairPackage){
        String thumb;

        // Same rule as the HairstylePackage overload, using contentId as the package id and
        // picAddress as the file name.
        if (hairPackage.getContentId() == DEFAULT_PACKAGE_ID) {
            // 默认包
            thumb = mContext.getFilesDir() + "/" + defaultPackName + "/" + hairPackage
                    .getPicAddress();
        } else {
            // 非默认包
            thumb = hairPackPath + "/" + PACK_PREFIX + hairPackage.getContentId() + "/"
                    + hairPackage.getPicAddress();
        }

        return thumb;
    }

    /**
     * Style files live one level deeper, in the unzip directory named after the id: package 7
     * gives hairPackPath/JZ7/7, and package 0 gives filesDir/JZ0/0.
     */
    public String getHairstyleDir(long packageId) {
        String sDir = null;

        // 根据包是否是默认包，返回发型包目录
        if (packageId == DEFAULT_PACKAGE_ID) {
            sDir = mContext.getFilesDir() + "/" + defaultPackName + "/" + packageId;
        } else {
            sDir = hairPackPath + "/" + PACK_PREFIX + packageId + "/" + packageId;
        }

        return sDir;
    }

    /**
     * Returns null rather than an empty list when the style is unknown or has no moreDisplay
     * entries. Otherwise each entry is joined to the style directory, without checking that the
     * file exists.
     */
    public ArrayList<String> getHairstyleBackImg(long packageId, long hairStyId) {
        ArrayList<String> sPathList = new ArrayList<String>();
        String sDir = getHairstyleDir(packageId);
        HairstyleItem item = searchHairstyleItemFromPackage(packageId, hairStyId);

        // 如果包和发型不存在，返回null
        if (sDir == null || item == null) {
            sPathList = null;
        } else {
            // 获取moreDisplay列表
            List<String> backImgList = item.getMoreDisplay();

            // 如果为空，返回null
            if (backImgList == null || backImgList.size() <= 0) {
                sPathList = null;
            } else {
                // 获取moreDisplay中的每个路径，加入返回列表中
                int size = backImgList.size();
                for (int i = 0; i < size; i++) {
                    String path = sDir + "/" + backImgList.get(i);
                    sPathList.add(path);
                }
            }
        }
        // 返回结果
        return sPathList;
    }

    public String getHairstyleOrgImg(long packageId, long hairStyId) {
        // Original image named h_<styleId>.jpg; for example, package 7, style 3 gives
        // hairPackPath/JZ7/7/h_3.jpg, or null when it is not on disk.
        String path = getHairstyleDir(packageId) + "/h_" + hairStyId + ".jpg";
        // 如果不存在，则返回null
        File f = new File(path);
        if (f.exists() == false) {
            path = null;
        }
        return path;
    }

    public String getHairstyleMaskImg(long packageId, long hairStyId) {
        // Mask image named h_m_<styleId>.jpg in the same directory, or null when missing.
        String path = getHairstyleDir(packageId) + "/h_m_" + hairStyId + ".jpg";
        // 如果不存在，则返回null
        File f = new File(path);
        if (f.exists() == false) {
            path = null;
        }
        return path;
    }

    public String getHairstyleJson(long packageId, long hairStyId) {
        // Style JSON named h_<styleId>.json in the same directory, or null when missing.
        String path = getHairstyleDir(packageId) + "/h_" + hairStyId + ".json";
        // 如果不存在，则返回null
        File f = new File(path);
        if (f.exists() == false) {
            path = null;
        }
        return path;
    }

    /**
     * Returns null unless the style exists and its original, mask and JSON files are all present.
     * The returned object is the package's own HairstyleItem, with its three paths set in place.
     */
    public HairstyleItem getHairstyleItem(long packageId, long hairStyId) {
        HairstyleItem item = searchHairstyleItemFromPackage(packageId, hairStyId);

        HairstyleItem rtnItem = new HairstyleItem();
        // 如果存在目标发型，则继续查找相应文件
        if (item != null) {
            // 拷贝传入的bean中[styleid与thumb]的数据
            rtnItem.setStyleId(item.getStyleId());
            rtnItem.setThumb(item.getThumb());
            // 依次查找3个必须要返回的文件，如果有一个文件不存在，则返回null，代表改发型artlab不可用
            String orgPath = getHairstyleOrgImg(packageId, hairStyId);
            String mkPath = getHairstyleMaskImg(packageId, hairStyId);
            String jsonPath = getHairstyleJson(packageId, hairStyId);
            // 任一文件不存在，则判定为改发型不可用
            if (orgPath == null || mkPath == null || jsonPath == null) {
                item = null;
            } else {
                // 后置发型的所有必须文件都存在，构建返回文件路径
                item.setOrigPath(orgPath);
                item.setMaskPath(mkPath);
                item.setJsonPath(jsonPath);
            }
        }
        return item;
    }

    /**
     * Returns null both when the package id is unknown and when no style in the package has that
     * id.
     */
    private HairstyleItem searchHairstyleItemFromPackage(long packageId, long styleId) {
        HairstyleItem item = null;
        HairstylePackage selectedPackage = getPackage(packageId);
        if (selectedPackage != null) {
            for (int i = 0; i < selectedPackage.getStyles().size(); i++) {
                HairstyleItem tmp = selectedPackage.getStyles().get(i);
                if (tmp.getStyleId() == styleId) {
                    item = tmp;
                    break;
                }
            }
        } else {
            return null;
        }

        return item;
    }

    /**
     * Clearing first means lookups see no non-default packages until the scan re-adds them one by
     * one.
     */
    private void scanHairPacks() {
        synchronized (hairPacks) {
            hairPacks.clear();
        }

        // 加载默认发型包到pack数组中
        loadDefaultHairPack();

        List<String> hairPackPathList = new ArrayList<String>();

        File dir = new File(hairPackPath);
        if (dir.exists()) {
            // Collects only the candidate paths first; packages are parsed and unzipped in a
            // second pass.
            File[] fileList = dir.listFiles();
            // 将目录中以JZ开头的目录存放到列表中
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory() && fileList[i].getName().startsWith(PACK_PREFIX)) {
                    hairPackPathList.add(fileList[i].getAbsolutePath());
                }
            }
            // 将JZ开头的目录，依次unzip
            try {
                // A single try wraps the whole loop, so an IOException on one package ends the
                // scan for all remaining packages.
                for (int i = 0; i < hairPackPathList.size(); i++) {
                    String tmp = hairPackPathList.get(i);
                    // 不存在package.info文件，跳过该目录
                    File packInfo = new File(tmp + "/" + packageInfoJSON);
                    // Directories without package.info are not packages and are skipped silently.
                    if (!packInfo.exists()) {
                        continue;
                    }
                    FileInputStream fis = new FileInputStream(packInfo);
                    String input = StreamUtils.isToStr(fis);
                    HairstylePackage stylePack;
                    try {
                        // 将字符串转换为发型包类型
                        stylePack = JSON.parseObject(input, HairstylePackage.class);
                    } catch (JSONException e) {
                        // Malformed package.info is skipped without changing its status on disk.
                        continue;
                    }

                    // 检查发型包状态，如果需要解压缩
                    if (stylePack.getPackageStatus() == HairstylePackage.PACK_NEED_ZIP
                            || stylePack.getPackageStatus() == HairstylePackage.PACK_ZIP_NOT_FOUND
                            ) {
                        // Reached for PACK_NEED_ZIP and PACK_ZIP_NOT_FOUND, so a package whose zip
                        // was missing or failed to unzip is retried on every scan. Any other
                        // status skips both the unzip and the package.info rewrite.
                        File dstFile;

                        // 对每个文件进行md5校验
                        if ("".equals(stylePack.getPackageZip())) {
                            // An empty zip name is marked PACK_ZIP_NOT_FOUND without touching the
                            // disk.
                            stylePack.setPackageStatus(HairstylePackage.PACK_ZIP_NOT_FOUND);

                        } else {
                            dstFile = new File(tmp + "/" + stylePack.getPackageZip());
                            if (dstFile.exists()) {
                                // The zip must match the MD5 recorded in package.info. A mismatch
                                // becomes PACK_ZIP_MD5_INVALID, which the status check above does
                                // not retry.
                                String md5string = MD5.md5sum(dstFile.getPath());
                                // 如果md5校验成功，解压缩到发型包目录下
                                if (TextUtils.equals(md5string, stylePack.getMd5())) {
                                    // 准备解压缩的目录
                                    String dstDirPath = tmp + "/" + stylePack.getPackageId() + "/";
                                    // The trailing slash matters because unpackZip appends entry
                                    // file names directly to this path.
                                    File unZipDstDir = new File(dstDirPath);
                                    // 如果发型包目录不存在，新建目录
                                    if (!unZipDstDir.exists()) {
                                        unZipDstDir.mkdir();
                                    } else {
                                        // 清除发型包目录下所有文件
                                        File[] allFiles = unZipDstDir.listFiles();
                                        // 清除所有文件
                                        for (File f : allFiles) {
                                            // Removes files left from an earlier unzip. unpackZip
                                            // writes only plain files here, so no nested
                                            // directories are created.
                                            f.delete();
                                        }
                                    }

                                    // 解压缩
                                    boolean isUnzipped = unpackZip(dstFile, dstDirPath);
                                    // A failed unzip is recorded as PACK_ZIP_NOT_FOUND, which
                                    // makes the next scan try again.
                                    if (isUnzipped) {
                                        stylePack.setPackageStatus(HairstylePackage.PACK_ALREADY_UNZIP);
                                    } else {
                                        stylePack.setPackageStatus(HairstylePackage.PACK_ZIP_NOT_FOUND);
                                    }
                                } else {
                                    stylePack.setPackageStatus(HairstylePackage.PACK_ZIP_MD5_INVALID);
                                }
                            } else {
                                stylePack.setPackageStatus(HairstylePackage.PACK_ZIP_NOT_FOUND);
                            }
                        }

                        // 更新相关package.info文件
                        FileOutputStream fout = new FileOutputStream(packInfo);
                        // 输出字符串到文件
                        String out = JSON.toJSONString(stylePack);
                        // Persisting the status lets later scans list a PACK_ALREADY_UNZIP package
                        // without unzipping it again; the writer uses the platform default
                        // charset.
                        OutputStreamWriter outs = new OutputStreamWriter(fout);
                        outs.write(out);
                        outs.close();
                        fout.close();
                    }// 每个发型的package都unzip正确后，加入hairPacks中
                    // Packages already marked unzipped by an earlier run are listed without
                    // checking that their files still exist.
                    if (stylePack.getPackageStatus() == HairstylePackage.PACK_ALREADY_UNZIP) {
                        synchronized (hairPacks) {
                            hairPacks.add(stylePack);
                        }
                    }
                }
            } catch (java.io.IOException e) {
                // Logs the error and stops; packages added before the failure stay in hairPacks.
                LOGD(e.getMessage());
            }
        }
    }

    // 载入默认发型包到pack数组中
    private void loadDefaultHairPack() {
        // 准备目标目录
        FileInputStream fis = null;
        // Runs on every scan: it overwrites filesDir/JZ0 from assets and then reparses the default
        // package. If parsing fails, defaultPack keeps its previous value (null on the first
        // scan).
        String defaultDstDirPath = mContext.getFilesDir() + "/" + defaultPackName;
        // 将发型包目录全部拷贝到目标目录下（/data/data/packagename/files）
        copyAssetFolderToDataDirectory(defaultPackName, defaultDstDirPath);

        File packInfo = new File(defaultDstDirPath + "/" + packageInfoJSON);
        if (packInfo.exists()) {
            try {
                fis = new FileInputStream(packInfo);
                String input = StreamUtils.isToStr(fis);
                defaultPack = JSON.parseObject(input, HairstylePackage.class);
            } catch (JSONException e) {
                LOGD(e.getMessage());
            } catch (java.io.IOException e) {
                LOGD(e.getMessage());
            } finally {
                FileUtil.closeQuietly(fis);
            }
        }
    }

    // 增加单独的发型包。
    // 此函数线程安全，可异步调用。
    public void startAddHairPackageTask(String filePath) {
        // Shares scanLockObj with startScanPackageTask, so an add never runs during a scan and
        // both operations change hairPacks in a consistent order.
        synchronized (scanLockObj) {
            addHairPackage(filePath);
        }
    }

    /**
     * 此函数判断该发型包是否存在并新增。
     */
    public boolean addHairPackage(String tmpPackagePath) {
        // Applies the scan's per-package steps to one directory. It returns false only for a
        // missing package.info, bad JSON or any exception; otherwise it returns true even when the
        // package ends in a state that is not listed. It does not check for duplicates, so adding
        // an already-listed package creates a second entry, and getPackage returns the first one.
        boolean ret = true;

        try {
            // 不存在package.info文件，结束操作
            File packInfo = new File(tmpPackagePath + "/" + packageInfoJSON);
            if (!packInfo.exists()) {
                return false;
            }
            FileInputStream fis = new FileInputStream(packInfo);
            String input = StreamUtils.isToStr(fis);
            HairstylePackage stylePack;
            try {
                // 将字符串转换为发型包类型
                stylePack = JSON.parseObject(input, HairstylePackage.class);
            } catch (JSONException e) {
                return false;
            }

            // 检查发型包状态，如果需要解压缩
            if (stylePack.getPackageStatus() == HairstylePackage.PACK_NEED_ZIP
                    || stylePack.getPackageStatus() == HairstylePackage.PACK_ZIP_NOT_FOUND
                    ) {
                File dstFile;

                // 对每个文件进行md5校验
                if ("".equals(stylePack.getPackageZip())) {
                    stylePack.setPackageStatus(HairstylePackage.PACK_ZIP_NOT_FOUND);
                } else {
                    dstFile = new File(tmpPackagePath + "/" + stylePack.getPackageZip());
                    if (dstFile.exists()) {
                        String md5string = MD5.md5sum(dstFile.getPath());
                        // 如果md5校验成功，解压缩到发型包目录下
                        if (TextUtils.equals(md5string, stylePack.getMd5())) {
                            // 准备解压缩的目录
                            String dstDirPath = tmpPackagePath + "/" + stylePack.getPackageId() + "/";
                            File unZipDstDir = new File(dstDirPath);
                            // 如果发型包目录不存在，新建目录
                            if (!unZipDstDir.exists()) {
                                unZipDstDir.mkdir();
                            } else {
                                // 清除发型包目录下所有文件
                                File[] allFiles = unZipDstDir.listFiles();
                                // 清除所有文件
                                for (File f : allFiles) {
                                    f.delete();
                                }
                            }

                            // 解压缩
                            boolean isUnzipped = unpackZip(dstFile, dstDirPath);
                            if (isUnzipped) {
                                stylePack.setPackageStatus(HairstylePackage.PACK_ALREADY_UNZIP);
                            } else {
                                stylePack.setPackageStatus(HairstylePackage.PACK_ZIP_NOT_FOUND);
                            }
                        } else {
                            stylePack.setPackageStatus(HairstylePackage.PACK_ZIP_MD5_INVALID);
                        }
                    } else {
                        stylePack.setPackageStatus(HairstylePackage.PACK_ZIP_NOT_FOUND);
                    }
                }

                // 更新相关package.info文件
                FileOutputStream fout = new FileOutputStream(packInfo);
                // 输出字符串到文件
                String out = JSON.toJSONString(stylePack);
                OutputStreamWriter outs = new OutputStreamWriter(fout);
                outs.write(out);
                outs.close();
                fout.close();
            }// 每个发型的package都unzip正确后，加入hairPacks中
            // Only packages whose status is PACK_ALREADY_UNZIP become visible to lookups.
            if (stylePack.getPackageStatus() == HairstylePackage.PACK_ALREADY_UNZIP) {
                synchronized (hairPacks) {
                    hairPacks.add(stylePack);
                }
            }
        } catch (Exception e) {
            // Catches every exception, including runtime ones from parsing or file access, and
            // reports it only as false.
            return false;
        }
        return ret;
    }

    /**
     * Copies an asset tree recursively. Names containing "." are treated as files and others as
     * folders; for example, "JZ0/thumbs" recurses into dstDir/thumbs. Returns false on any
     * IOException.
     */
    private boolean copyAssetFolderToDataDirectory(String srcDir, String dstDir) {
        AssetManager assetManager = mContext.getAssets();

        try {
            // 获取srcDir文件列表
            String[] files = assetManager.list(srcDir);

            // 建立dstDir目录
            (new File(dstDir)).mkdirs();

            // dstDir目录如果已存在，将在下面进行覆盖
            boolean ret = true;
            for (String file : files) {
                // 对于有"."命名的文件，判定为文件类型，进行拷贝操作
                if (file.contains(".")) {
                    InputStream in = assetManager.open(srcDir + "/" + file);
                    OutputStream out = new FileOutputStream(dstDir + "/" + file);
                    // ANDs each result into ret so one failed copy does not stop the remaining
                    // copies but still makes the result false.
                    ret &= FileUtil.copyFile(in, out);
                    in.close();
                    out.close();
                } else {
                    // 不包含"."的文件，判定为目录，递归拷贝
                    ret &= copyAssetFolderToDataDirectory(srcDir + "/" + file, dstDir + "/" + file);
                }
            }
            return ret;
        } catch (IOException e) {
            LOGD(e.getMessage());
            return false;
        }
    }

    /**
     * 将zip包中的所有文件解压缩到目标目录中
     */
    private boolean unpackZip(File srcFile, String dstDirPath) {
        // Flattens the archive: only the last path segment of each entry is kept, so "a/b/h_3.jpg"
        // is written as dstDirPath + "h_3.jpg", and entries with the same name in different
        // folders overwrite each other. Returns true only if every entry was read without an
        // IOException.
        boolean ret = false;
        // 开始依次解压文件中的所有文件
        ZipInputStream zis = null;
        FileOutputStream fout = null;
        try {
            LOGD("Zip file: " + srcFile);
            InputStream is = new FileInputStream(srcFile.getAbsolutePath());
            zis = new ZipInputStream(
                    new BufferedInputStream(is));

            // 准备buf缓冲区
            byte[] buf = new byte[1024];
            int count;

            // 准备接受有可能的文件夹路径和目标files路径
            String[] folders;

            // 解压包内所有文件
            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null) {
                LOGD(ze.getName());

                if(ze.isDirectory()) {
                    // 如果是目录，跳过
                    continue;
                } else {
                    folders = ze.getName().split("/");
                    if (folders.length > 0) {
                        /* 文件直接放入包的目录下 */
                        String outfile = dstDirPath + folders[folders.length - 1];
                        fout = new FileOutputStream(outfile);
                        // Copies the current entry in 1024-byte chunks until read returns -1 at
                        // the end of that entry.
                        while ((count = zis.read(buf)) != -1)  {
                            fout.write(buf, 0, count);
                        }
                        fout.close();
                        // Nulled after a normal close so the finally block does not close it a
                        // second time.
                        fout = null;
                    }
                }
                zis.closeEntry();
            }

            zis.close();
            // zip所有文件都解压完毕，返回true
            ret = true;

        } catch(IOException e)  {
            LOGD(e.getMessage());
        } finally {
            // Closes whatever is still open when an IOException interrupts the loop.
            FileUtil.closeQuietly(fout);
            FileUtil.closeQuietly(zis);
        }
        return ret;
    }

    /**
     * Routes every log line through Logger under this class's TAG.
     */
    private void LOGD(String text) {
        Logger.d(TAG, text);
    }

    private static final String TAG = "HairPackageManager";
}
