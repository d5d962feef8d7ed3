/*
 * Shows the downloads that the shared DownloadManager still reports as unfinished, one row each
 * with name, progress, speed and state, plus a delete mode with select-all and a delete button.
 * updateList pulls the list from the manager and builds a new adapter; getView then hooks a
 * DownloadRequestCallBack into each running download and stores a weak link to the row's holder on
 * the callback, so progress reports redraw that row directly without reloading the whole list.
 * Selection is held twice, as each item's flag (0 or 1) and as deletePageItems, and the click
 * handlers keep both in step with the button labels and isAll. onAttach must run before
 * onCreateView, and the views must exist before updateList runs from onResume.
 */
package com.telrivio.library.mclass.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.telrivio.library.R;
import com.telrivio.library.fragment.BaseFragment;
import com.telrivio.library.mclass.load.DownloadInfo;
import com.telrivio.library.mclass.load.DownloadManager;
import com.telrivio.library.mclass.load.DownloadService;
import com.telrivio.library.mclass.ui.NewloadActivity;
import com.telrivio.library.utils.AnimationUtil;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is both the click listener for the two bottom buttons and the owner of the adapter
 * and callback inner classes, which read its fields directly.
 */
public class NewLoadingFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Filled in by onAttach; the cast there throws ClassCastException if the host activity is not
     * a NewloadActivity.
     */
    private NewloadActivity activity;
    private ListView lv_new_load;
    private DownloadManager downloadManager;
    private NetMessageView view_new_load_netmessage;
    private DownLoadingAdapter loadingAdapter;
    private LinearLayout ll_new_loaddelete;
    private TextView tv_new_load_quanxuan;
    private TextView tv_new_load_delete;
    /**
     * Replaced, not refilled, by each updateList call; the adapter always reads the current field,
     * so rows follow the latest list.
     */
    private List<DownloadInfo> downingList = new ArrayList<DownloadInfo>();  //显示的下载列表
    /**
     * Items the user has ticked for deletion; each one here should also have flag 1.
     */
    private ArrayList<DownloadInfo> deletePageItems = new ArrayList<DownloadInfo>();
    /**
     * True while the select-all button offers to select everything, false while it offers to clear
     * the selection.
     */
    private boolean isAll = true;
    private View mView;

    @Override
    public void onResume() {
        super.onResume();
        // updateList calls getString, which needs the fragment to be attached to an activity.
        if (isAdded()) {  //这个碎片有与某个activity关联着
            updateList();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Stored before super so the adapter and holders can use it for inflating rows and reading
        // strings.
        this.activity = (NewloadActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.mclass_loading_list, null);
        // initUI must come first because bindEvent sets listeners on the views it finds.
        initUI();
        bindEvent();
        return mView;

    }



    // 更改状态，判断是否显示所有下载完成的item的checkBox
    public void updateByDelete(boolean isShow) {
        // Both branches then reset every flag to 0 and put both buttons back to their starting
        // labels, so entering or leaving delete mode always begins with nothing ticked.
        if (isShow == true) {
            // 在屏幕下方动画弹出布局(把布局移动到自身所在的位置)
            AnimationUtil.translateFromUp(ll_new_loaddelete);
        } else {
            // 在屏幕下方动画弹出布局(把布局移动的屏幕外边)
            AnimationUtil.translateToBelow(ll_new_loaddelete);
            // The selection list is emptied only on hide.
            deletePageItems.clear();
        }

        // 通知数据更新
        if (loadingAdapter != null) {
            // 同步flag
            for (int i = 0; i < downingList.size(); i++) {
                downingList.get(i).setFlag(0);
            }
            // Switching the adapter's mode shows or hides the check box in every row on the next
            // redraw.
            loadingAdapter.isDelete(isShow);
            loadingAdapter.notifyDataSetChanged();
        }
        tv_new_load_quanxuan.setText(getString(R.string.dsjt_quanxuan));
        isAll = true;
        tv_new_load_delete.setText(getString(R.string.dsjt_shanchu));
    }

    /**
     * Reads downingList from the fragment, so the list position is also the index into that list.
     */
    class DownLoadingAdapter extends BaseAdapter {

        /**
         * Starts false, and updateList makes a new adapter each time, so a reload leaves delete
         * mode off in the list.
         */
        private boolean isDelete;

        // 通知数据，是否修改状态
        public void isDelete(boolean isCanDelete) {
            isDelete = isCanDelete;
        }

        @Override
        public int getCount() {
            return downingList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the item for this position is looked up on every call and
            // bound below, whether the view is new or reused.
            final DownloadInfo downloadInfo = downingList.get(position);
            LoadingHolder loadingHolder = null;
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.mclass_item_loading, null);
                // The item given here is replaced straight away by update, so a reused holder
                // always shows the current position.
                loadingHolder = new LoadingHolder(downloadInfo);
                loadingHolder.new_iv_load_check = (ImageView) convertView.findViewById(R.id.new_iv_load_check);
                loadingHolder.iv_new_loading_photo = (ImageView) convertView.findViewById(R.id.iv_new_loading_photo);
                loadingHolder.iv_new_loading_state = (ImageView) convertView.findViewById(R.id.iv_new_loading_state);
                loadingHolder.tv_new_loading_name = (TextView) convertView.findViewById(R.id.tv_new_loading_name);
                loadingHolder.tv_new_loading_state = (TextView) convertView.findViewById(R.id.tv_new_loading_state);
                loadingHolder.tv_down_peogress = (TextView) convertView.findViewById(R.id.tv_down_peogress);
                loadingHolder.tv_down_speed = (TextView) convertView.findViewById(R.id.tv_down_speed);
                loadingHolder.download_pb = (ProgressBar) convertView.findViewById(R.id.download_pb);
                // The holder rides on the view so a recycled convertView skips the findViewById
                // calls.
                convertView.setTag(loadingHolder);
            } else {
                loadingHolder = (LoadingHolder) convertView.getTag();
            }
            // 更新内容
            loadingHolder.update(downloadInfo);
            // A null handler means no request is attached to this item; refresh shows that case as
            // waiting.
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                RequestCallBack<File> calBack = handler.getRequestCallBack();
                // 仅处理Callback是自己写的情况
                if (calBack instanceof DownloadManager.ManagerCallBack) {
                    DownloadRequestCallBack requestCallBack = new DownloadRequestCallBack();
                    DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) calBack;
                    // 设置handler的callBack，这样才能写入新的进度
                    managerCallBack.setBaseCallBack(requestCallBack);
                }
                // 将holder缓存到callBack里
                calBack.setUserTag(new WeakReference<LoadingHolder>(loadingHolder));
            }
            // 显示数据 屏幕滚动时反复load图片，所以使用Library
            if (isDelete == true) {
                loadingHolder.new_iv_load_check.setVisibility(View.VISIBLE);
            } else {
                loadingHolder.new_iv_load_check.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(downingList.get(position).getIconName())) {
                ImageLoader.getInstance().displayImage(downingList.get(position).getIconName(), loadingHolder.iv_new_loading_photo);
            } else {
                loadingHolder.iv_new_loading_photo.setImageResource(R.drawable.img_moren_picture_small);
            }
            if (downingList.size() > 0) {
                if (downingList.get(position).getFlag() == 0) {
                    loadingHolder.new_iv_load_check.setImageResource(R.drawable.btn_choose_normal);
                } else {
                    loadingHolder.new_iv_load_check.setImageResource(R.drawable.btn_choose_selected);
                }
            }

            // The position is read back from the tag at click time; getView sets it again on each
            // bind, so a recycled view points at its new row.
            loadingHolder.new_iv_load_check.setTag(position);
            loadingHolder.new_iv_load_check.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The tag holds an Integer; it goes through String and back to int.
                    int position = Integer.valueOf(String.valueOf(arg0.getTag()));
                    if (downingList.get(position).getFlag() == 0) {
                        downingList.get(position).setFlag(1);
                        deletePageItems.add(downingList.get(position));
                    } else {
                        downingList.get(position).setFlag(0);
                        deletePageItems.remove(downingList.get(position));
                    }

                    // With three rows all ticked the sizes match, so the button offers to cancel
                    // and isAll becomes false; unticking one brings back the select-all label.
                    if (downingList.size() == deletePageItems.size()) {
                        tv_new_load_quanxuan.setText(activity.getString(R.string.dsjt_quxiaoquanxuan));
                        isAll = false;
                    } else {
                        tv_new_load_quanxuan.setText(activity.getString(R.string.dsjt_quanxuan));
                        isAll = true;
                    }
                    if (deletePageItems.size() <= 0) {
                        tv_new_load_delete.setText(activity.getString(R.string.dsjt_shanchu));
                    } else {
                        // The delete label carries the count of ticked items in parentheses, for
                        // example 2 ticked gives the label followed by "(2)".
                        tv_new_load_delete.setText(activity.getString(R.string.dsjt_shanchu) + "(" + deletePageItems.size() + ")");
                    }
                    loadingAdapter.notifyDataSetChanged();
                }
            });

            // tv的状态button监听
            loadingHolder.tv_new_loading_state.setTag(position);
            // The state text works as a toggle: no handler or a failed or cancelled download
            // resumes, a waiting, started or loading one stops, and a finished one does nothing.
            loadingHolder.tv_new_loading_state.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    int position = Integer.valueOf(String.valueOf(arg0.getTag()));
                    HttpHandler<File> handler = downingList.get(position).getHandler();
                    if (handler == null) {
                        try {
                            // A new callback is passed so this download's progress again reaches a
                            // DownloadRequestCallBack, which finds the row through the user tag.
                            downloadManager.resumeDownload(downingList.get(position), new DownloadRequestCallBack());
                        } catch (DbException e) {
                        }
                        loadingAdapter.notifyDataSetChanged();
                    } else {
                        HttpHandler.State state = downingList.get(position).getHandler().getState();
                        switch (state) {
                            case WAITING:
                            case STARTED:
                            case LOADING:
                                try {
                                    downloadManager.stopDownload(downingList.get(position));
                                } catch (DbException e) {
                                }
                                loadingAdapter.notifyDataSetChanged();
                                break;
                            case FAILURE:
                            case CANCELLED:
                                try {
                                    downloadManager.resumeDownload(downingList.get(position), new DownloadRequestCallBack());
                                } catch (DbException e) {
                                }
                                loadingAdapter.notifyDataSetChanged();
                                break;
                            case SUCCESS:
                            default:
                                break;
                        }
                    }
                }
            });
            return convertView;
        }

    }

    /**
     * Holds the views of one row and the item they show; refresh is called both by getView and
     * from download callbacks.
     */
    public class LoadingHolder {
        ImageView new_iv_load_check;
        ImageView iv_new_loading_photo;
        ImageView iv_new_loading_state;
        TextView tv_new_loading_name;
        TextView tv_new_loading_state;

        TextView tv_down_peogress;
        TextView tv_down_speed;
        ProgressBar download_pb;
        private DownloadInfo downloadInfo;

        public LoadingHolder(DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
        }

        public void update(DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
            // 刷新数据

            refresh(0);
        }

        /**
         * speed is in KB/S as worked out by DownloadRequestCallBack; getView passes 0.
         */
        public void refresh(double speed) {
            tv_new_loading_name.setText(downloadInfo.getFileName());
            if (downloadInfo.getFileLength() > 0) {
                // The bar takes a percentage: progress 2621440 of length 5242880 gives 262144000 /
                // 5242880 = 50.
                download_pb.setProgress((int) (downloadInfo.getProgress() * 100 / downloadInfo.getFileLength()));
                updateMessory(tv_down_peogress, downloadInfo);
                tv_down_speed.setText(activity.getString(R.string.dsjt_xiazaisudu) + speed + "KB/S");
            } else {
                // With no known length the bar, size and speed all show zero.
                download_pb.setProgress(0);
                tv_down_peogress.setText("0M/" + downloadInfo.getFileLength() / 1024 / 1024 + "M");
                tv_down_speed.setText(activity.getString(R.string.dsjt_xiazaisudu) + "0KB/S");
            }
            // A missing handler is shown the same as WAITING.
            if (downloadInfo.getHandler() == null) {
                tv_new_loading_state.setText(activity.getString(R.string.dsjt_xiazaidengdai));
                iv_new_loading_state.setImageResource(R.drawable.new_video_pause);
            } else {
                HttpHandler.State state = downloadInfo.getHandler().getState();
                switch (state) {
                    case WAITING:
                        tv_new_loading_state.setText(activity.getString(R.string.dsjt_xiazaidengdai));
                        iv_new_loading_state.setImageResource(R.drawable.new_video_pause);
                        break;
                    case STARTED:
                        tv_new_loading_state.setText(activity.getString(R.string.dsjt_xiazaikaishi));
                        iv_new_loading_state.setImageResource(R.drawable.new_video_pause);
                        break;
                    case LOADING:
                        tv_new_loading_state.setText(activity.getString(R.string.dsjt_xiazaizhong));
                        // Only a loading download shows the play icon; every other state shows
                        // pause.
                        iv_new_loading_state.setImageResource(R.drawable.new_video_play);
                        break;
                    case FAILURE:
                        tv_new_loading_state.setText(activity.getString(R.string.dsjt_xiazaishibai));
                        iv_new_loading_state.setImageResource(R.drawable.new_video_pause);
                        break;
                    case CANCELLED:
                        tv_new_loading_state.setText(activity.getString(R.string.dsjt_xiazaiquxiao));
                        iv_new_loading_state.setImageResource(R.drawable.new_video_pause);
                        break;
                    case SUCCESS:
                        tv_new_loading_state.setText(activity.getString(R.string.dsjt_xiazaichenggong));
                        iv_new_loading_state.setImageResource(R.drawable.new_video_pause);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 计算下载量，并显示
     *
     * @param tv
     */
    public void updateMessory(TextView tv, DownloadInfo downloadInfo) {
        // Picks a unit from the total size: under 1 MB both sides in whole K; 1 MB up to 1 GB in
        // M, with progress in K while below 1 MB; otherwise both in G with two decimals.
        long Alllength = downloadInfo.getFileLength();
        DecimalFormat fnum = new DecimalFormat("##0.00");

        if (Alllength < 1024 * 1024) // 若文件的总大小< 1M
        {
            // Whole-K integer division: 512000 of 800000 gives "500K/781K".
            String A = downloadInfo.getProgress() / 1024 + "K";
            String B = Alllength / 1024 + "K";
            tv.setText(A + "/" + B);
        } else if ((1024 * 1024 <= Alllength) && (Alllength < 1024 * 1024 * 1024)) //若文件的总大小1M-1G之间
        {
            if (downloadInfo.getProgress() < 1024 * 1024)   //当前下载量小于1M时，则显示单位为K
            {
                // For example 524288 of 5242880 gives "512K/5.00M".
                String A = downloadInfo.getProgress() / 1024 + "K";
                // Dividing by 1.0f first makes the rest float division, so the decimals survive.
                String Y = fnum.format(Alllength / 1.0f / 1024 / 1024) + "M";
                tv.setText(A + "/" + Y);
            } else                            //当前下载量大于1M
            {
                // Both sides use two decimals. For example, 2621440 of 5242880 gives
                // "2.50M/5.00M". Files of 1 GB or more are shown in G by the branch below.
                String X = fnum.format(downloadInfo.getProgress() / 1024f / 1024f) + "M";
                String Y = fnum.format(Alllength / 1024f / 1024f) + "M";
                tv.setText(X + "/" + Y);
            }
        } else {                              //若文件的总大小>= 1G
            // For example 1073741824 of 2147483648 gives "1.00G/2.00G".
            String X = fnum.format(downloadInfo.getProgress() / 1024f / 1024f / 1024f) + "G";
            String Y = fnum.format(Alllength / 1024f / 1024f / 1024f) + "G";
            tv.setText(X + "/" + Y);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The two buttons are told apart by view id; any other id does nothing.
        if (id == R.id.tv_new_load_quanxuan) {             // 全选按钮
            if (isAll == true) {
                isAll = false;
                tv_new_load_quanxuan.setText(getString(R.string.dsjt_quxiaoquanxuan));
                // Clearing first means items ticked one by one earlier are not added a second
                // time.
                deletePageItems.clear();
                for (int i = 0; i < downingList.size(); i++) {
                    downingList.get(i).setFlag(1);
                    deletePageItems.add(downingList.get(i));
                }
                tv_new_load_delete.setText(getString(R.string.dsjt_shanchu) + "(" + deletePageItems.size() + ")");
                loadingAdapter.notifyDataSetChanged();
            } else {
                isAll = true;
                tv_new_load_quanxuan.setText(getString(R.string.dsjt_quanxuan));
                deletePageItems.clear();
                for (int i = 0; i < downingList.size(); i++) {
                    downingList.get(i).setFlag(0);
                }
                tv_new_load_delete.setText(getString(R.string.dsjt_shanchu));
                loadingAdapter.notifyDataSetChanged();
            }
        } else if (id == R.id.tv_new_load_delete) {         // 删除按钮
            // With nothing ticked only a short toast is shown and no dialog opens.
            if (deletePageItems.size() < 1) {
                ToastUtils.showShort(activity, getString(R.string.dsjt_xuanzeshipin));
            } else {
                // Deletion happens only after the user confirms in the two-button dialog; cancel
                // leaves the selection as it is.
                BaseDialogs.showTwoBtnDialog(activity, getString(R.string.dsjt_querenshanchu) + "？", "", new BaseDialogs.DialogClickListener() {
                    @Override
                    public void confirm() {
                        try {
                            for (int i = 0; i < deletePageItems.size(); i++) {
                                DownloadInfo info = deletePageItems.get(i);
                                // A DbException here leaves the loop, so the remaining items, the
                                // clearing and the refresh below are skipped.
                                downloadManager.removeDownload(info);
                                String uri = info.getFileSavePath();
                                File file = new File(uri);
                                // The downloaded file at the item's save path is removed too, if
                                // it exists.
                                if (file.exists())  //对应的文件也需要删除
                                {
                                    file.delete();
                                }
                            }
                            deletePageItems.clear();
                            // The list is reloaded from the manager, so removed items drop out
                            // before delete mode is closed.
                            updateList();
                            updateByDelete(false);
                        } catch (DbException e) {
                        }
                    }

                    @Override
                    public void cancel() {
                    }
                });
            }
        }
    }

    protected void updateList() {
        // Asked again on each call, so the fragment always uses the manager the service hands out
        // now.
        downloadManager = DownloadService.getDownloadManager(activity);
        downingList = downloadManager.getDownloading();

        // An empty list hides the ListView and shows the empty message view in its place.
        if (downingList.size() < 1) {
            lv_new_load.setVisibility(View.GONE);
            view_new_load_netmessage.setVisibility(View.VISIBLE);
            view_new_load_netmessage.showEmpty(getString(R.string.dsjt_novideoing));
        } else {
            lv_new_load.setVisibility(View.VISIBLE);
            view_new_load_netmessage.setVisibility(View.GONE);
        }
        // A new adapter is set even when the list is empty, so getItemCount reports 0 and not a
        // stale count.
        loadingAdapter = new DownLoadingAdapter();
        lv_new_load.setAdapter(loadingAdapter);
    }


    /**
     * Returns 0 until updateList has made the first adapter.
     */
    public int getItemCount() {
        if (loadingAdapter != null) {
            return loadingAdapter.getCount();
        } else {
            return 0;
        }
    }

    @Override
    protected void initUI() {
        lv_new_load = (ListView) mView.findViewById(R.id.lv_new_load);
        view_new_load_netmessage = (NetMessageView) mView.findViewById(R.id.view_new_load_netmessage);
        ll_new_loaddelete = (LinearLayout) mView.findViewById(R.id.ll_new_loaddelete);
        tv_new_load_quanxuan = (TextView) mView.findViewById(R.id.tv_new_load_quanxuan);
        tv_new_load_delete = (TextView) mView.findViewById(R.id.tv_new_load_delete);
    }

    @Override
    protected void bindEvent() {
        tv_new_load_quanxuan.setOnClickListener(this);
        tv_new_load_delete.setOnClickListener(this);
    }


    /**
     * Per-download callback that turns progress reports into a speed and redraws the row held in
     * the user tag that getView sets.
     */
    private class DownloadRequestCallBack extends RequestCallBack<File> {
        //用于计算本下载的速度
        private long postTime;
        /**
         * -1 marks that no progress report has arrived yet.
         */
        private long postDownsize = -1;

        @SuppressWarnings("unchecked")
        private void refreshListItem(double speed) {

            // The user tag stays null if getView never bound this callback to a row.
            if (userTag == null) {
                return;
            }
            // getView is what stores a WeakReference to a LoadingHolder here, which is why the
            // unchecked cast holds.
            WeakReference<LoadingHolder> tag = (WeakReference<LoadingHolder>) userTag;
            LoadingHolder holder = tag.get();
            // The holder may already have been collected, and then nothing is redrawn.
            if (holder != null) {
                holder.refresh(speed);
            }
        }

        @Override
        public void onStart() {
            // The start time is recorded when a download starts. The first onLoading then sets
            // the speed baseline.
            postTime = System.currentTimeMillis();
            refreshListItem(0);
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {


            // 计算速度
            long curTime = System.currentTimeMillis();
            // postTime and postDownsize belong to this callback, so each download measures
            // against its own last report. The first report only sets the baseline.
            if (postDownsize < 0) {
                postTime = curTime;
                postDownsize = current;
            }
            // The speed is bytes over the time since the last report: 2048000 bytes in 2000 ms
            // gives 2000 K / 2 s = 1000 KB/S.
            long DownSize = current - postDownsize;   //自上次回调以来下载的字节数
            long Time = curTime - postTime;
            long GGSize = DownSize / 1024;    //转换成K
            long GGTime = Time / 1000;        //转换成秒
            double speed = 0;
            // Both parts are whole numbers, so a gap under one second gives 0 seconds and the
            // speed stays 0, and the K/s division drops any fraction before it becomes a double.
            if (GGTime != 0) {
                speed = GGSize / GGTime;
            }
            // The baseline moves on every report, so each speed covers only the last interval.
            postTime = curTime;
            postDownsize = current;

            refreshListItem(speed);

        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            // The manager is told first, before the list is reloaded from it below.
            downloadManager.udateDownLoad();
            // The callback can arrive after the fragment has left its activity, and updateList
            // needs it attached for getString.
            if (isAdded()) {
                updateList();
            }
            // Redraws the row through the tag, which may still point at a holder from before
            // updateList set the new adapter.
            refreshListItem(0);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // A failed or cancelled download clears the speed to 0, and refresh shows the new
            // state.
            refreshListItem(0);
        }

        @Override
        public void onCancelled() {
            refreshListItem(0);

        }
    }
}
