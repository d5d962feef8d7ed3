/*
 * Shows the images chosen for upload in a grid, with a message box capped at 64 characters and a
 * field that lists the friends to mention. The image list from the arguments is shared by every
 * handler. While it holds fewer than nine images, an item with an empty complete path is appended
 * and acts as the add-picture slot. The grid, the delete dialog and the commit button all read or
 * change that same list, so each one strips or re-adds the slot first. On commit, the message and
 * friends are copied onto every image, and the list is handed to MJJUploadService.
 */
package com.telrivio.library.mjj.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.fragment.BaseFragment;
import com.telrivio.library.mjj.adapter.UploadPicMjjAdapter;
import com.telrivio.library.mjj.bean.ImageItem;
import com.telrivio.library.mjj.bean.MJJFocusOrFansInfo;
import com.telrivio.library.mjj.ui.ImageGridActivity;
import com.telrivio.library.mjj.ui.MJJPhotosUploading;
import com.telrivio.library.mjj.utils.MJJUploadService;
import com.telrivio.library.mjj.view.NoScrollGridView;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MJJUploadPicFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Argument key for the image list; the commit and grid handlers also use the same literal as
     * their intent extra key.
     */
    public static final String PICLSIT = "piclist";
    private UploadPicMjjAdapter adapter;
    private TextView mjj_upload_messag_edit;
    private View mjj_upload_back;
    private TextView upload_friend;
    private NoScrollGridView gridview;
    private View mView;
    private TextView mjj_upload_commit_button;
    /**
     * The same list instance the adapter displays, so removals made here show after
     * notifyDataSetChanged; its last element is the empty add slot whenever fewer than nine images
     * are held.
     */
    private ArrayList<ImageItem> parcelableArrayList;
    public File picFile;
    /**
     * Friends picked for mention; null until setSelectList runs, and copied onto each image on
     * commit only when it is non-empty.
     */
    private List<MJJFocusOrFansInfo> selectList;

    public void setSelectList(List<MJJFocusOrFansInfo> selectList) {
        this.selectList = selectList;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < selectList.size(); i++) {
            builder.append("@" + selectList.get(i).beConcernedName);
        }
        if (TextUtils.isEmpty(builder.toString())) {
            upload_friend.setText("@");
        } else {
            upload_friend.setText(builder.toString());
        }
    }

    public static MJJUploadPicFragment newInstance(ArrayList<ImageItem> list) {
        MJJUploadPicFragment fragment = new MJJUploadPicFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PICLSIT, list);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initUI must run before bindEvent, because bindEvent attaches listeners to the views that
        // initUI looks up.
        mView = inflater.inflate(R.layout.newfragment_uploadpic, null);
        initUI();
        bindEvent();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle extras = getArguments();
        if (extras != null) {
            parcelableArrayList = extras
                    .getParcelableArrayList(PICLSIT);
            // Adds the add-picture slot only below nine images: 3 images become 4 items, while 9
            // images stay at 9 with no slot.
            if (parcelableArrayList != null && parcelableArrayList.size() < 9) {
                ImageItem imageItem = new ImageItem();
                parcelableArrayList.add(imageItem);
            }
            initData(parcelableArrayList);
        }
    }

    private void initData(ArrayList<ImageItem> parcelableArrayList) {
        adapter = new UploadPicMjjAdapter(getActivity(), parcelableArrayList);
        gridview.setAdapter(adapter);
    }

    @Override
    protected void initUI() {
        mjj_upload_back = mView.findViewById(R.id.mjj_upload_back);
        upload_friend = (TextView) mView.findViewById(R.id.upload_friend);
        upload_friend.setText("@");
        gridview = (NoScrollGridView) mView.findViewById(R.id.gridview);
        mjj_upload_commit_button = (TextView) mView
                .findViewById(R.id.mjj_upload_commit_button);
        mjj_upload_messag_edit = (EditText) mView
                .findViewById(R.id.mjj_upload_messag_edit);
        //监听限制字符个数
        mjj_upload_messag_edit.addTextChangedListener(new TextWatcher() {
            // Cap on the message length in characters.
            private int maxLen = 64;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = (Editable) mjj_upload_messag_edit.getText();
                int len = editable.length();
                // Setting the truncated text fires this method again, but the length is then at
                // most 64, so it does not recurse further.
                if (len > maxLen) {
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    //截取新字符串
                    String newStr = str.substring(0, maxLen);
                    mjj_upload_messag_edit.setText(newStr);
                    editable = (Editable) mjj_upload_messag_edit.getText();

                    //新字符串的长度
                    int newLen = editable.length();
                    //旧光标位置超过字符串长度
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    //设置新光标所在的位置
                    Selection.setSelection(editable, selEndIndex);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

    }

    public void finishFragmet() {
        // Pops the back stack and also removes this fragment directly with the close animation, so
        // it goes away even if it was never added to the back stack.
        getActivity().getSupportFragmentManager().popBackStack();
        getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.mjj_activity_close,
                        R.anim.mjj_activity_close, R.anim.mjj_activity_close,
                        R.anim.mjj_activity_close).remove(this).commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mjj_upload_commit_button) {
            // 检查网络
            if (NetUtils.hasNetwork(getActivity())) {
                // 至少一张图片要有标签
                boolean isHaveTag = false;
                // Upload is refused unless at least one image has a non-empty tag list; a null tag
                // list counts as no tags.
                for (int i = 0; i < parcelableArrayList.size(); i++) {
                    ImageItem imageItem = parcelableArrayList.get(i);
                    if (imageItem.getTagList() != null
                            && imageItem.getTagList().size() != 0) {
                        isHaveTag = true;
                        break;
                    }
                }
                if (!isHaveTag) {
                    ToastUtils.showShort(getActivity(), "至少要添加一个标签");
                    return;
                }
                // Removes the last item unless the list is full with nine real images: 3 images
                // plus the slot (4 items) drop index 3, 8 images plus the slot (9 items, index 8
                // with an empty path) drop index 8, and 9 real images lose nothing.
                if (parcelableArrayList.size() != 9
                        || TextUtils.isEmpty(parcelableArrayList.get(8)
                        .getMjjCompletePath())) {
                    parcelableArrayList.remove(parcelableArrayList.size() - 1);
                }
                for (int i = 0; i < parcelableArrayList.size(); i++) {
                    ImageItem imageItem = parcelableArrayList.get(i);
                    // Every image gets the same message text, which has already been held to 64
                    // characters by the watcher.
                    imageItem.setContent(mjj_upload_messag_edit.getText()
                            .toString());
                    if (selectList != null && selectList.size() != 0) {
                        imageItem.setFriendList((ArrayList) selectList);
                    }
                }
                // 开启服务上传图片，并关闭此页面
                Intent intent = new Intent(getActivity(),
                        MJJUploadService.class);
                intent.putParcelableArrayListExtra("piclist",
                        parcelableArrayList);
                // The service gets the list without its slot, and the activity is finished
                // straight after, so the upload no longer depends on this screen.
                getActivity().startService(intent);
                getActivity().finish();
            } else {
                // 提示无网络
                ToastUtils.showShort(getActivity(),
                        getResources().getString(R.string.net_error));
            }
        } else if (v.getId() == R.id.mjj_upload_back) {
            getActivity().finish();
            getActivity().overridePendingTransition(
                    R.anim.slide_in_from_left,
                    R.anim.slide_out_to_right);

        } else if (v.getId() == R.id.upload_friend) {
            //隐藏虚拟键盘
            try {
                // Failures while hiding the keyboard are only printed, so the friend picker still
                // opens.
                InputMethodManager inputFromWindow = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputFromWindow.hideSoftInputFromWindow(
                        mjj_upload_messag_edit.getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Passes the current selection, which may be null, to the picker; the replace goes
            // into friend_body and is added to the back stack, so Back returns here.
            MJJFriendFragment newInstance = MJJFriendFragment.newInstance("0", selectList);
            FragmentTransaction beginTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            beginTransaction.setCustomAnimations(R.anim.slide_in_from_right,
                    R.anim.slide_out_to_right, R.anim.slide_out_to_right,
                    R.anim.slide_out_to_right);
            beginTransaction.replace(R.id.friend_body, newInstance);
            beginTransaction.addToBackStack(null);
            beginTransaction.commit();

        }
    }

    @Override
    protected void bindEvent() {
        mjj_upload_back.setOnClickListener(this);
        upload_friend.setOnClickListener(this);
        mjj_upload_commit_button.setOnClickListener(this);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // The tapped item is read before the slot is stripped, so tapping the slot still
                // yields the empty item.
                ImageItem uploadPicture = parcelableArrayList.get(position);
                // Same slot-stripping rule as on commit; it runs before either branch, so both the
                // picker and the host see the list without the slot.
                if (parcelableArrayList.size() != 9
                        || TextUtils.isEmpty(parcelableArrayList.get(8)
                        .getMjjCompletePath())) {
                    parcelableArrayList.remove(parcelableArrayList.size() - 1);
                }
                // An empty complete path marks the add slot: it opens ImageGridActivity with
                // "formjj" set and the current images, then finishes this activity.
                if (TextUtils.isEmpty(uploadPicture.getMjjCompletePath())) {
                    Intent intent = new Intent(getActivity(),
                            ImageGridActivity.class);
                    intent.putExtra("formjj", true);
                    intent.putParcelableArrayListExtra(
                            "piclist", parcelableArrayList);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    ((MJJPhotosUploading) getActivity())
                            .reDisposePic(position);
                    finishFragmet();
                }
            }

        });
        gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                // A size of two means one image plus the slot, because the slot is missing only at
                // nine images; confirming this dialog finishes the activity instead of deleting
                // the last image.
                if (parcelableArrayList.size() == 2) {
                    BaseDialogs.showTwoBtnDialog(getActivity(),
                            getResources().getString(R.string.mjj_quxiaofx),
                            getResources().getString(R.string.mjj_quedingfenxiang),
                            new BaseDialogs.DialogClickListener() {

                                @Override
                                public void confirm() {
                                    getActivity().finish();
                                    getActivity().overridePendingTransition(
                                            R.anim.slide_in_from_right,
                                            R.anim.slide_out_to_right);
                                }

                                @Override
                                public void cancel() {

                                }
                            });
                } else {
                    BaseDialogs.showTwoBtnDialog(getActivity(),
                            getResources().getString(R.string.dsjt_tishi), getResources().getString(R.string.mjj_quedingsc),
                            new BaseDialogs.DialogClickListener() {
                                @Override
                                public void confirm() {
                                    delectCurrentImage(position);
                                }

                                @Override
                                public void cancel() {
                                }
                            });
                }
                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }

            // Deletes the item's complete, thumbnail and original files when each path is
            // non-empty and the file exists, then drops the item from the list.
            private void delectCurrentImage(int position) {
                ImageItem uploadPicture = parcelableArrayList.get(position);
                if (!TextUtils.isEmpty(uploadPicture.getMjjCompletePath())) {
                    File file = new File(uploadPicture.getMjjCompletePath());
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                }
                if (!TextUtils.isEmpty(uploadPicture.getMjjThumbnailPath())) {
                    File file = new File(uploadPicture.getMjjThumbnailPath());
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                }
                if (!TextUtils.isEmpty(uploadPicture.getMjjPath())) {
                    File file = new File(uploadPicture.getMjjPath());
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                }
                parcelableArrayList.remove(position);
                // If the new last item has a path, the list was full with no slot, so a slot is
                // added back: 9 images minus one leaves 8 images plus a slot, which is 9 items.
                ImageItem imageItem = parcelableArrayList
                        .get(parcelableArrayList.size() - 1);
                if (!TextUtils.isEmpty(imageItem.getMjjCompletePath())) {
                    ImageItem imageItem2 = new ImageItem();
                    parcelableArrayList.add(imageItem2);
                }
                // The adapter shares this list, so a refresh is enough to show the removal.
                adapter.notifyDataSetChanged();
            }
        });
    }
}
