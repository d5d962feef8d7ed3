/*
 * Lets the user pick a tag in one of three modes chosen from the fragment arguments: a store found
 * by keyword, a designer found by keyword, or free text with a saved history of recent entries.
 * Store and designer modes re-query the server as the text changes and drop any reply whose
 * keyword no longer matches the field. Message mode reads and writes a "~"-joined history string
 * in shared preferences. Every pick goes through a save method that records history, passes the
 * tag to the host activity and then closes the fragment.
 */
package com.telrivio.library.mjj.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;
import com.telrivio.library.fragment.BaseFragment;
import com.telrivio.library.mjj.adapter.MJJTagDesingerAdapter;
import com.telrivio.library.mjj.adapter.SearchKeywordAdapter;
import com.telrivio.library.mjj.adapter.SearchStoreAdapter;
import com.telrivio.library.mjj.bean.MJJTagDesinger;
import com.telrivio.library.mjj.bean.MJJTagDesingerRecommend;
import com.telrivio.library.mjj.bean.StoreListVo;
import com.telrivio.library.mjj.ui.MJJPhotosUploading;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MJJTagAddFragment extends BaseFragment implements View.OnClickListener{
	public static final String ISSTORE="istore";
	public static final String ISDESINGER="isdesinger";
	private View mView;
	private View clear_button;
	private View btn_left;
	private EditText et_content;
	private Button btn_right;
	private PullToRefreshListView tag_list;
	private RelativeLayout tag_header;
	/**
	 * page is never assigned here, so it stays at its default 0 and both loaders take their
	 * first-page branch; pageSize and totalPage are only written from server replies.
	 */
	protected int page;
	protected int pageSize;
	protected int totalPage;
	/**
	 * Set once in bindEvent; at most one mode applies, and store wins if both arguments are true.
	 */
	private boolean isStore,isDesinger;
	private List<StoreListVo> pageItems;
	private SearchStoreAdapter adapter;
	/**
	 * Only built in message mode; elsewhere it stays null until recordHistory assigns it.
	 */
	private ArrayList<String> historyList;
	private SearchKeywordAdapter adapter_history;
	private MJJTagDesingerAdapter desingerAdapter;
	private MJJPhotosUploading activity;
	private ArrayList<MJJTagDesinger> pageItemsDesinger;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be MJJPhotosUploading, because the save methods call its addTag overloads;
		// any other activity makes this cast throw ClassCastException.
		this.activity=(MJJPhotosUploading) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView=inflater.inflate(R.layout.newmjj_activity_tag_add, null);
		initUI();
		bindEvent();
		return mView;
	}
		
	private void initStoreTag() {
		pageItems = new ArrayList<StoreListVo>();
		adapter = new SearchStoreAdapter(getActivity(),
				pageItems,true);
		tag_list.setAdapter(adapter);
		tag_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The pull-to-refresh list numbers rows from 1 here, so position 1 maps to
				// pageItems index 0.
				StoreListVo store=MJJTagAddFragment.this.pageItems.get(position-1);
				saveStoreTag(store);
			}
		});
	}
	
	private void initDesingerTag() {
		pageItemsDesinger = new ArrayList<MJJTagDesinger>();
		desingerAdapter = new MJJTagDesingerAdapter(getActivity());
		tag_list.setAdapter(desingerAdapter);
		tag_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				MJJTagDesinger desinger=MJJTagAddFragment.this.pageItemsDesinger.get(position-1);
				saveDesingerTag(desinger);
			}
		});
	}
	
	
	private void initMessageTag(){
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setEnabled(true);
		// Entries are stored as one "~"-joined string; empty pieces are skipped so they never show
		// as rows.
		String history = SPUtils.getSharePreStr(activity, "tag_message_history");
		String[] historys = history.split("~");
		historyList = new ArrayList<String>();
		for (int i = 0; i < historys.length; i++) {
			String string = historys[i];
			if(!TextUtils.isEmpty(string)){
			historyList.add(historys[i]);
			}
		}
		adapter_history = new SearchKeywordAdapter(activity, historyList,true);
		tag_list.setAdapter(adapter_history);
		tag_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the list shows the history newest first
				String tag = historyList.get(historyList.size()-position);
				saveMessageTag(tag );
			}});
	}
	
	/**
	 * Rebuilds the stored history from the text field rather than from the chosen tag; empty input
	 * leaves preferences untouched.
	 */
	private void recordHistory(){
		StringBuilder sb = new StringBuilder();
		ArrayList<String> historyList=new ArrayList<>();
		String history = SPUtils.getSharePreStr(activity, "tag_message_history");
		String[] historys = history.split("~");
		for (int i=0,len =historys.length; i < len; i++) {
			historyList.add(historys[i]);
		}
		if(!TextUtils.isEmpty(et_content.getText().toString().trim())){//不为空
		if(historyList.size()!=0){
			// A repeat moves to the end: stored "a~b" and input "a" gives [a, b], then [b, a],
			// saved as "b~a"; the early return skips the size check below.
			if(historyList.contains(et_content.getText().toString().trim())){//已经存在此标签，直接放到最后，移除以前的。
				historyList.remove(et_content.getText().toString().trim());
				historyList.add(et_content.getText().toString().trim());
				for (int i = 0; i < historyList.size(); i++) {
					sb.append(historyList.get(i));
					if(i!=historyList.size()-1){
						sb.append("~");
					}
				}
				SPUtils.putSharePre(activity, "tag_message_history", sb.toString());
				return;
			}
		}
		// History is capped at ten: the oldest entry at index 0 is dropped and the new text
		// appended, so the count stays at ten.
		if(historyList.size()>=10){//已有十条记录，需要删除第一个，把新增的加到最后
			historyList.remove(0);
			historyList.add(et_content.getText().toString());
			for (int i = 0; i < historyList.size(); i++) {
				sb.append(historyList.get(i));
				if(i!=historyList.size()-1){
					sb.append("~");
				}
			}
			SPUtils.putSharePre(activity, "tag_message_history", sb.toString());
		}else{
			// Below the cap, the new text is appended to the raw stored string, not rebuilt from
			// the list.
			if("".equals(history)){
				sb.append(et_content.getText().toString());
			}else{
				sb.append(history).append("~").append(et_content.getText().toString());
			}
			SPUtils.putSharePre(activity, "tag_message_history", sb.toString());
		}
		}
		// Refreshes the in-memory list used by the history adapter and the click handler.
		this.historyList=historyList;
	}

	@Override
	public void onResume() {
		super.onResume();
		//延时弹出软键盘
		handler.sendEmptyMessageDelayed(0,100);
	}
	
	/**
	 * Created on the main thread with the fragment, so handleMessage runs on the UI thread and may
	 * touch et_content.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			et_content.setFocusableInTouchMode(true);
			et_content.requestFocus();
			InputMethodManager imm=(InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(et_content, InputMethodManager.SHOW_FORCED); 
		}
	};
	
	
	/**
	 * Fetches branches matching the keyword; an empty keyword sends no keyword parameter and so
	 * loads the full first page.
	 */
	private void getDataForBranch(final String content) {
		String url = "http://api.tagservice.example/evnenor//PhotoInfo/findBranchByKeyWord/";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("pageNo", String.valueOf(page));
		// A page size of 999 asks for everything in one request, so the list is not paged further.
		params.addBodyParameter("pageSize", "999");
		if (!TextUtils.isEmpty(content))
			params.addBodyParameter("keyword", content);
		x.http().get(params, new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				// Each keystroke starts a new request, so a reply is kept only if its keyword
				// still equals the field text; older replies are dropped.
				if (!content.equals(et_content.getText().toString())) {
					return;
				}
				try {
					JSONObject object = new JSONObject(result);
					int status=object.optInt("status");
					// Any other status, and any error, cancel or JSON failure, leaves the current
					// list as it was.
					if(status==200){
					JSONObject data = object.optJSONObject("data");
					pageSize = data.optInt("pageSize");
					totalPage = data.optInt("totalPage");
					List<StoreListVo> pts=null;
					// pageItems holds a single object wrapped in an array; strip the brackets
					String pageItemStr = data.optString("pageItems");
					// Drops the first and last characters, so "[{...}]" becomes "{...}", which is
					// then parsed as one object.
					String substring=pageItemStr.substring(1, pageItemStr.length()-1);
					JSONObject pageBoject = new JSONObject(substring);
							// On the first page the list is cleared, up to three recommended
							// branches with non-empty ids go on top in order 01 to 03, then the
							// matched branchList follows.
							if (page == 0) {
								pageItems.clear();
								String recommendationBranchId01 = pageBoject.optString("recommendationBranchId01");
								String recommendationBranchName01 = pageBoject.optString("recommendationBranchName01");
								String recommendationBranchId02 = pageBoject.optString("recommendationBranchId02");
								String recommendationBranchName02 = pageBoject.optString("recommendationBranchName02");
								String recommendationBranchId03 = pageBoject.optString("recommendationBranchId03");
								String recommendationBranchName03 = pageBoject.optString("recommendationBranchName03");
									if(!TextUtils.isEmpty(recommendationBranchId01)){
										StoreListVo vo=new StoreListVo();
										vo.setBranchId(recommendationBranchId01);
										vo.setBranchName(recommendationBranchName01);
										pageItems.add(vo);
										}	
									if(!TextUtils.isEmpty(recommendationBranchId02)){
										StoreListVo vo=new StoreListVo();
										vo.setBranchId(recommendationBranchId02);
										vo.setBranchName(recommendationBranchName02);
										pageItems.add(vo);
									}											
									if(!TextUtils.isEmpty(recommendationBranchId03)){
										StoreListVo vo=new StoreListVo();
										vo.setBranchId(recommendationBranchId03);
										vo.setBranchName(recommendationBranchName03);
										pageItems.add(vo);
									}											
									String branchList = pageBoject.optString("branchList");
									pts = FastJsonTools.getBeans(branchList,
											StoreListVo.class);												
							} else {
								String branchList = pageBoject.optString("branchList");
								pts = FastJsonTools.getBeans(branchList, StoreListVo.class);	
							}			
							// getBeans may return null for an empty or missing list, so only a
							// parsed result is appended.
							if (pts!=null) {
								pageItems.addAll(pts);
							}
							adapter.updateToList(pageItems);
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
			}

			@Override
			public void onCancelled(CancelledException arg0) {
			}
		});
	}

	
	/**
	 * Same flow as the branch search, but it checks the network first, asks for 100 rows and sends
	 * the stored user id.
	 */
	private void getDataForDesinger(final String content) {
		if (activity != null && NetUtils.hasNetwork(activity)) {
			String url = "http://api.tagservice.example/evnenor//PhotoInfo/findLabelDesignerList/";
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("pageNo", String.valueOf(page));
			params.addBodyParameter("pageSize", "100");
			if (!TextUtils.isEmpty(content))
			params.addBodyParameter("keyword", content);
			params.addBodyParameter("userId", SPUtils.getSharePreStr(activity, "userUsreid"));
			x.http().get(params, new CommonCallback<String>() {

				@Override
				public void onSuccess(String result) {
					if (!content.equals(et_content.getText().toString())) {
						return;
					}
					try {
						JSONObject object = new JSONObject(result);
						int status=object.optInt("status");
						if(status==200){
						JSONObject data = object.optJSONObject("data");
								pageSize = data.optInt("pageSize");
								totalPage = data.optInt("totalPage");
								List<MJJTagDesinger> pts;
								// The first page clears the old rows; the designer list is made
								// non-null so recommendations can still be inserted when it is
								// missing.
								if (page == 0) {
									pageItemsDesinger.clear();
									String designerList = data
											.optString("designerList");
									pts = FastJsonTools.getBeans(designerList,
											MJJTagDesinger.class);
									if(pts==null){
										pts=new ArrayList<MJJTagDesinger>();
									}
									
									
									String recommendationList = data
											.optString("recommendationList");
									List<MJJTagDesingerRecommend> desingerRList = FastJsonTools.getBeans(recommendationList,
											MJJTagDesingerRecommend.class);
									if(desingerRList!=null){
										// recommended designers go to the top of the list
										for (int i = 0; i < desingerRList.size(); i++) {
											MJJTagDesinger desinger=new MJJTagDesinger();
											desinger.branchId=desingerRList.get(i).recommendationBranchId;
											desinger.branchName=desingerRList.get(i).recommendationBranchName;
											desinger.designerName=desingerRList.get(i).recommendationName;
											desinger.designerPhoto=desingerRList.get(i).recommendationPhoto;
											desinger.designerUserId=desingerRList.get(i).recommendationDesignerUserId;
											// isRecommend marks these rows so the adapter can tell
											// them apart from ordinary designers.
											desinger.isRecommend=true;
											pts.add(0,desinger);
										}
									}

								} else {
									String designerList = data
											.optString("designerList");
									pts = FastJsonTools.getBeans(designerList,
											MJJTagDesinger.class);
								}

								if (pts!=null) {
									pageItemsDesinger.addAll(pts);
								}
								desingerAdapter.updateToList(pageItemsDesinger);
					}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFinished() {
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
				}

				@Override
				public void onCancelled(CancelledException arg0) {
				}
			});
		} else {
			// Without a network or an attached activity no request is sent and only a toast is
			// shown.
			ToastUtils.showShort(activity, getResources()
					.getString(R.string.net_error));
		}
	}

	
	/**
	 * Hides the keyboard first, inside a try, so a failure there cannot stop the fragment from
	 * closing.
	 */
	public void finishFragmet() {
		try {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Pops the back stack and also removes this fragment with the close animation, so it goes
		// away even if it was not on the back stack.
		activity.getSupportFragmentManager().popBackStack();
		activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.mjj_activity_close, 
				R.anim.mjj_activity_close,R.anim.mjj_activity_close,R.anim.mjj_activity_close).remove(this).commit();
	}
	
	@Override
	public void onClick(View v) {
		// Clears both the stored history and the list the adapter shows, then redraws the adapter.
		if (v.getId() == R.id.clear_button) {
			cleanHistory();
			historyList.clear();
			adapter_history.notifyDataSetChanged();
		}else if(v.getId() == R.id.btn_left){
			finishFragmet();
		}else if(v.getId() == R.id.btn_right){
			// The trimmed text is saved only if it is non-empty; otherwise a prompt is shown and
			// the fragment stays open.
			String	str = et_content.getText().toString().trim();
			if(TextUtils.isEmpty(str)){
				ToastUtils.showShort(getActivity(), getResources().getString(R.string.sousuoneirong));
			}else{
				saveMessageTag(str);
			}
			
		}
	}
	/**
	 * Writes an empty string, which initMessageTag then reads as no entries.
	 */
	public void cleanHistory() {
		 SPUtils.putSharePre(activity, "tag_message_history", "");
	}
	
	/**
	 * History is recorded before finishing because recordHistory reads et_content, which must
	 * still hold the typed text.
	 */
	public void saveMessageTag(String tag){
		recordHistory();
		activity.addTag(tag);
		finishFragmet();
	}
	public void saveStoreTag(StoreListVo tag){
		recordHistory();
		activity.addTag(tag);
		finishFragmet();
	}
	public void saveDesingerTag(MJJTagDesinger tag){
		recordHistory();
		activity.addTag(tag);
		finishFragmet();
	}

	@Override
	protected void initUI() {
		clear_button = mView.findViewById(R.id.clear_button);		
		btn_left = mView.findViewById(R.id.btn_left);
		et_content = (EditText) mView.findViewById(R.id.et_content);
		btn_right = (Button) mView.findViewById(R.id.btn_right);
		tag_list = (PullToRefreshListView) mView.findViewById(R.id.tag_list);
		tag_header = (RelativeLayout) mView.findViewById(R.id.tag_header);
		// Pull-to-refresh is turned off; the list is used only as a plain scrolling list.
		tag_list.setMode(PullToRefreshBase.Mode.DISABLED);
		// Stays disabled until text is typed; message mode enables it right away in
		// initMessageTag.
		btn_right.setEnabled(false);
		// swallow touches so they don't reach the views underneath
		tag_header.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	@Override
	protected void bindEvent() {
		// Missing arguments default both flags to false, which selects message mode.
		isStore=getArguments()!=null?getArguments().getBoolean(ISSTORE, false):false;
		isDesinger=getArguments()!=null?getArguments().getBoolean(ISDESINGER, false):false;
		if(isStore){
			initStoreTag();
			// The first load uses an empty keyword, matching the empty field so the stale-reply
			// check lets it through.
			getDataForBranch("");
		}else if(isDesinger){
			initDesingerTag();
			getDataForDesinger("");
		}
		else{
			initMessageTag();
		}
		btn_left.setOnClickListener(this);
		clear_button.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		// Added last, after the mode is set, so the watcher knows which search to run.
		et_content.addTextChangedListener(new EditChangedListener());
	}
	
	/**
	 * Runs a search on every change, toggles the confirm button and caps the input at charMaxNum
	 * characters.
	 */
	class EditChangedListener implements TextWatcher {
		private CharSequence temp;
		private int editStart;
		private int editEnd;
		private final int	charMaxNum = 128;
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Keeps the text seen before the edit, which afterTextChanged uses for the length
			// check.
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The cursor span is read before any trimming so the removal and the restored cursor
			// refer to this edit.
			editStart = et_content.getSelectionStart();
			editEnd = et_content.getSelectionEnd();
			if(isStore){
				getDataForBranch(s.toString());
			}else if (isDesinger) {
				getDataForDesinger(s.toString());
			}
			int length = s.length();
			// The confirm button is enabled exactly when the field is non-empty, spaces included.
			if (length > 0) {
				btn_right.setEnabled(true);
			} else {
				btn_right.setEnabled(false);
			}
			// Past 128 characters, the character just before the cursor is deleted and the text is
			// set again, with the cursor put back at the saved start.
			if (temp.length() > charMaxNum) {
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				et_content.setText(s);
				et_content.setSelection(tempSelection);
			}
		}
		
	}

}
