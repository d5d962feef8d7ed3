/*
 * Shows hair packages in a grid under sticky group headers and runs their two-stage download. For
 * each cell, getView picks one of three states: usable, downloading or downloadable. It reads
 * these from the package manager's temporary packages and the download manager's task list, then
 * styles the button to match. A download first fetches the package's info file through
 * InfoCallBack, and its success queues the main file with a LoadCallBack. LoadCallBack processes
 * the file on a pool thread, after which MyHandler, holding the adapter weakly, drops the finished
 * task and redraws. A failure at either stage also drops the task and redraws.
 */
package com.ralvaro.magic_hair.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvaro.magic_hair.MagicHairApp;
import com.ralvaro.magic_hair.api.HairPackage;
import com.telrivio.library.mjj.utils.ThreadPoolManager;
import com.ralvaro.magic_hair.download.DownloadInfo;
import com.ralvaro.magic_hair.download.DownloadOperater;
import com.ralvaro.magic_hair.service.DownloadService;
import com.ralvaro.magic_hair.style.HairPackageManager;
import com.ralvaro.magic_hair.style.HairStyleCacheHelper;
import com.ralvaro.magic_hair.util.NetworkUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evnenor.phone.boss.aer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends BaseAdapter implements
        StickyGridHeadersSimpleAdapter {
    private List<HairPackage> hairPackages = new ArrayList<HairPackage>();
    private LayoutInflater mInflater;
    /**
     * Obtained from DownloadService. Its getDownloadInfoList is the task queue read both for a
     * cell's state and for the queue-full check.
     */
    private DownloadOperater downloadManager;// 下载和暂停方法
    private Activity mContext;
    /**
     * Receives the outcome of the work started in LoadCallBack.onSuccess.
     */
    private MyHandler mHandler;
    /**
     * Used by LoadCallBack to add a downloaded package to the local hair styles.
     */
    private HairStyleCacheHelper mHairStyleCacheHelper;
    private DisplayImageOptions mOptions;// 选项配置

    public RecommendAdapter(Activity context, RecommendAdapterBack callBack) {
        mInflater = LayoutInflater.from(context);
        downloadManager = DownloadService.getDownloadManager(context);
        mContext = context;
        mHairStyleCacheHelper = new HairStyleCacheHelper(mContext);
        // A Handler created here is bound to the looper of the thread constructing the adapter, so
        // handleMessage runs on that thread and can redraw the grid.
        mHandler = new MyHandler(this);
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .showImageOnFail(R.drawable.img_moren_picture_small)
                .showImageForEmptyUri(R.drawable.img_moren_picture_small)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

    }

    /**
     * Keeps the caller's list object itself. A null argument is ignored and the old list stays.
     */
    public void updateDate(List<HairPackage> hairPackages) {
        if (hairPackages != null) {
            this.hairPackages = hairPackages;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return this.hairPackages.size();
    }

    @Override
    public Object getItem(int position) {
        return this.hairPackages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled cell already carries its holder in its tag, so the view lookups run only on
        // first inflation.
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.hair_gridview_item_hairpackage, parent, false);
            holder = new ViewHolder();
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_mark = (ImageView) convertView.findViewById(R.id.iv_mark);
            holder.operate_button = (TextView) convertView
                    .findViewById(R.id.operate_button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final HairPackage hairPackage = hairPackages.get(position);

        ImageLoader.getInstance().displayImage(hairPackage.getPicAddress(),
                holder.iv_head, mOptions);

        // A package counts as usable when the manager's temporary list for localHairPackPath
        // contains it, which depends on how HairPackage compares for equality.
        final boolean use = HairPackageManager.getInstance(mContext,
                MagicHairApp.localHairPackPath).getTempPackage()
                .contains(hairPackage);

        // This membership test on the download queue decides the downloading state. The usable
        // check takes precedence over it in the branches below.
        final boolean isLoading = downloadManager.getDownloadInfoList()
                .contains(hairPackage);//正在加载
        // This is the target of the main download: the package directory plus the last segment of
        // sdFile, kept with its leading slash. For content id 12 and an sdFile ending in
        // "/hair.zip", it gives localHairPackPath + "/JZ12//hair.zip". An sdFile with no slash
        // makes substring(-1) throw.
        final String path = MagicHairApp.localHairPackPath + "/JZ"
                + hairPackage.getContentId() + "/"
                + hairPackage.getSdFile().substring(hairPackage.getSdFile().lastIndexOf("/"));

        // 对各种状态的处理
        if (use) {// 可以用
            // Each state sets text, clickability and background, because a recycled cell may still
            // show another package's state.
            holder.operate_button.setText("使用");
            holder.operate_button.setClickable(true);
            holder.operate_button
                    .setBackgroundResource(R.drawable.hair_use_button_selecter);
        } else if (isLoading) {// 正在下载
            holder.operate_button
                    .setBackgroundResource(R.drawable.hair_origen_button);
            holder.operate_button.setText("下载中");
            holder.operate_button.setClickable(false);
            // 已经添加到任务队列 如果有回调继续回调如果没有从请求开始
            List<DownloadInfo> downloadInfoList = downloadManager
                    .getDownloadInfoList();

            // For the queued task whose package id matches, the live request's callback is
            // replaced with one built by this adapter. Completion is then handled here even when
            // the task was queued earlier, through another adapter instance.
            for (int i = 0; i < downloadInfoList.size(); i++) {
                DownloadInfo downloadInfo = downloadInfoList.get(i);
                if (downloadInfo.getPackageId() == hairPackage.getContentId()) {
                    // The stage decides which request is live. Once the info file is done it is
                    // the main download's handler; before that it is the info request's handler.
                    boolean infoLoaded = downloadInfo.isInfoLoaded();
                    if (infoLoaded) {// 下载info完成 在下载主程序的过程中
                        // 拿到downloadInfo里的handler
                        HttpHandler<File> handler = downloadInfo.getHandler();
                        if (handler != null) {
                            RequestCallBack<File> requestCallBack = handler
                                    .getRequestCallBack();
                            // Only a ManagerCallBack accepts the new callbacks. Any other callback
                            // type is left as it is.
                            if (requestCallBack instanceof DownloadOperater.ManagerCallBack) {
                                DownloadOperater.ManagerCallBack managerCallBack = (DownloadOperater.ManagerCallBack) requestCallBack;
                                System.out.println("更新下载监听");
                                String path1 = MagicHairApp.localHairPackPath
                                        + "/JZ" + hairPackage.getContentId()
                                        + "/";

                                // Clearing the detail callback leaves the new LoadCallBack as the
                                // only listener for the rest of the download.
                                managerCallBack.setBaseCallBack(new LoadCallBack(
                                        path1, downloadInfo));// 去掉更新进度
                                managerCallBack.setDetailCallBack(null);
                            }
                        }
                    } else {
                        // 下载info还未完成 直接通过info拿到handler取到回调
                        // 任务队列里已经有的还是从请求开始
                        HttpHandler<File> inforHandler = downloadInfo
                                .getInforHandler();
                        if (inforHandler != null) {
                            RequestCallBack<File> requestCallBack = inforHandler
                                    .getRequestCallBack();
                            if (requestCallBack instanceof DownloadOperater.InForCallBack) {
                                DownloadOperater.InForCallBack managerCallBack = (DownloadOperater.InForCallBack) requestCallBack;
                                // InfoCallBack gets the same main-file path built above, so the
                                // follow-on download lands where a fresh start would put it.
                                managerCallBack.setBaseCallBack(new InfoCallBack(
                                        hairPackage, downloadInfo, path));// 去掉更新进度
                            }
                        }
                    }
                }
            }

        } else {// 可以下载
            holder.operate_button.setText("下载");
            holder.operate_button.setClickable(true);
            holder.operate_button
                    .setBackgroundResource(R.drawable.hair_yellow_button);
        }

        holder.tv_name.setText(hairPackage.getName());
        holder.operate_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // use and isLoading are the values captured at the last bind. Each
                // notifyDataSetChanged rebinds the cell and refreshes them.
                if (use) {
                    // 完成
                    Intent intent = new Intent();
                    intent.putExtra("packageId", hairPackage.getContentId());
                    mContext.setResult(Activity.RESULT_OK, intent);
                    mContext.finish();
                } else {// 下载
                    if (!isLoading) {
                        int size = downloadManager.getDownloadInfoList().size();
                        // Only one download can be queued at a time. With any entry already in the
                        // list, a tap only shows the toast and returns.
                        if (size >= 1) {
                            List<DownloadInfo> downloadInfoList = downloadManager
                                    .getDownloadInfoList();
                            if (downloadInfoList.size() >= 1) {
                                Toast.makeText(mContext, "下载队列已满,请其他下载完成在继续下载",
                                        Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        // The tapped view is restyled as downloading immediately, without waiting
                        // for the next redraw.
                        if (NetworkUtils
                                .checkNetworkAvailable(mContext)) {
                            ((TextView) v).setText("下载中");
                            ((TextView) v).setClickable(false);
                            ((TextView) v)
                                    .setBackgroundResource(R.drawable.hair_origen_button);
                            // 添加下载情况
                            DownloadInfo downloadInfo = new DownloadInfo();
                            // The DownloadInfo carries the main file URL, package id and display
                            // name. The name is reused in the failure toasts.
                            downloadInfo.setDownloadUrl(hairPackage
                                    .getSdFile());
                            downloadInfo.setPackageId(hairPackage
                                    .getContentId());
                            downloadInfo.setFileName(hairPackage.getName());
                            // Stage one fetches the info file into the package's JZ directory. For
                            // content id 12 it is saved as localHairPackPath +
                            // "/JZ12/package.info", and InfoCallBack then starts stage two.
                            downloadManager
                                    .addLoadTask(
                                            hairPackage.getSdFileInfo(),
                                            MagicHairApp.localHairPackPath
                                                    + "/JZ"
                                                    + hairPackage
                                                            .getContentId()
                                                    + "/"
                                                    + "package.info",
                                            downloadInfo, false, new InfoCallBack(hairPackage,
                                                    downloadInfo, path), null);
                        } else {
                            Toast.makeText(mContext, "请检查您的网络", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }
            }
        });

        // The show code picks the badge: 0 hides it, 1 shows recommended, 2 shows hot, and any
        // other value, such as 3 or -1, shows new. Visibility is set in every branch because views
        // are recycled.
        if (hairPackage.getShow() == 0) {
            holder.iv_mark.setVisibility(View.GONE);
        } else if (hairPackage.getShow() == 1) {
            holder.iv_mark.setVisibility(View.VISIBLE);
            holder.iv_mark
                    .setImageResource(R.drawable.style_center_package_type_recommend);
        } else if (hairPackage.getShow() == 2) {
            holder.iv_mark.setVisibility(View.VISIBLE);
            holder.iv_mark
                    .setImageResource(R.drawable.style_center_package_type_hot);
        } else {
            holder.iv_mark.setVisibility(View.VISIBLE);
            holder.iv_mark
                    .setImageResource(R.drawable.style_center_package_type_new);
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The group id serves as the header id, so consecutive packages with the same group id sit
        // under one sticky header.
        return hairPackages.get(position).getGroupId();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Header views are recycled the same way as cells, with HeadViewHolder kept in the tag.
        final HeadViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.hair_gridview_item_head,
                    parent, false);
            holder = new HeadViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
            convertView.setTag(holder);
        } else {
            holder = (HeadViewHolder) convertView.getTag();
        }
        holder.tv_more.setVisibility(View.VISIBLE);
        holder.tv_title.setVisibility(View.VISIBLE);
        holder.tv_more.setTag(Long.valueOf(hairPackages.get(position)
                .getGroupId()));
        holder.tv_title
                .setText(hairPackages.get(position).getGroupName());
        holder.tv_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        holder.tv_more.setVisibility(View.GONE);
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_head;
        ImageView iv_mark;// 推荐，最热，最新
        TextView tv_name;
        TextView operate_button;
    }

    static class HeadViewHolder {
        TextView tv_title;
        TextView tv_more;
    }

    public interface RecommendAdapterBack {
        public void clickMore(int groupId);
    }

    /**
     * 下载信息回调
     */
    public class InfoCallBack extends RequestCallBack<File> {
        /**
         * These values are captured per task, so the callback completes the right package even
         * after its cell has been reused for another.
         */
        private HairPackage hairPackage;
        private DownloadInfo downloadInfo;
        private String path;

        /**
         * path is the main file's target, the same value getView derives from sdFile.
         */
        public InfoCallBack(HairPackage hairPackage, DownloadInfo downloadInfo, String path) {
            this.hairPackage = hairPackage;
            this.downloadInfo = downloadInfo;
            this.path = path;
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            super.onLoading(total, current, isUploading);
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            // 主文件下载
            downloadInfo.setInfoLoaded(true);
            // Marking the info stage done first means a later rebind looks for the main download's
            // handler. The main file goes to path, while LoadCallBack gets the package directory
            // without a trailing slash, e.g. localHairPackPath + "/JZ12".
            downloadManager.addLoadTask(hairPackage.getSdFile(),
                    this.path, downloadInfo, true, new LoadCallBack(
                            MagicHairApp.localHairPackPath + "/JZ"
                                    + hairPackage.getContentId(), downloadInfo), null);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // Removing the task frees the single queue slot, and the redraw returns the cell to
            // its downloadable state.
            Toast.makeText(mContext, downloadInfo.getFileName() + "下载失败,请重试",
                    Toast.LENGTH_LONG).show();
            downloadManager.getDownloadInfoList().remove(downloadInfo);
            notifyDataSetChanged();
        }
    }

    /**
     * This is the last stage of a download. On success it passes the package directory to
     * HairStyleCacheHelper off the calling thread; on failure it drops the task.
     */
    public class LoadCallBack extends RequestCallBack<File> {
        private DownloadInfo downloadInfo;
        String path;

        public LoadCallBack(String path, DownloadInfo downloadInfo) {
            this.path = path;
            this.downloadInfo = downloadInfo;
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        /**
         * Progress is ignored, so the cell only shows the downloading label until the task ends.
         */
        @Override
        public void onLoading(long total, long current, boolean isUploading) {

        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            // Adding the package runs on a pool thread. mHandler is passed along, and MyHandler
            // reacts to the two message codes it handles.
            ThreadPoolManager.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    System.out.println("下载完成开始解压");
                    mHairStyleCacheHelper.addLocalHairstylePackages(mHandler, path,
                            downloadInfo);
                }
            });
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // This is the same cleanup as in InfoCallBack.onFailure, applied when the main file
            // fails.
            Toast.makeText(mContext, downloadInfo.getFileName() + "下载失败,请重试",
                    Toast.LENGTH_LONG).show();
            downloadManager.getDownloadInfoList().remove(downloadInfo);
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the adapter only through a WeakReference, so queued messages do not keep the adapter
     * alive, nor the Activity it holds in mContext.
     */
    private static class MyHandler extends Handler {

        private WeakReference<RecommendAdapter> mActivityRef = null;

        public MyHandler(RecommendAdapter activity) {
            mActivityRef = new WeakReference<RecommendAdapter>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // On success the finished DownloadInfo arrives in msg.obj. Removing it from the
                // queue ends the downloading state on the next bind, and the redraw rechecks
                // whether the package is now usable.
                case R.id.msg_list_style_packages_success: {
                    RecommendAdapter activity = mActivityRef.get();
                    DownloadInfo download = (DownloadInfo) msg.obj;
                    if (download != null && activity != null) {
                        activity.downloadManager.getDownloadInfoList().remove(download);
                    }
                    if (activity != null) {
                        activity.notifyDataSetChanged();
                    }
                    System.out.println("更新完毕");
                    break;
                }
                // A failure leaves the queue unchanged and only redraws.
                case R.id.msg_list_style_packages_failure: {
                    RecommendAdapter activity = mActivityRef.get();
                    if (activity != null) {
                        activity.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }
}
