/*
 * Publishes a set of tagged photos in the background and keeps the saved post when publishing
 * fails. Each start reads the image list and folder name from the Intent, creates the uploading
 * and uploaded folders, and runs an upLoad task on the thread pool. The task copies the images and
 * saves each item as JSON under uploading/<folder>. It then posts everything as one multipart
 * request. On a "200" status it deletes the saved JSON and the local images; otherwise it moves
 * the folder to uploaded. Progress shows in one notification and is announced by broadcast.
 */
package com.telrivio.library.mjj.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.telrivio.library.application.BaseApplication;
import com.telrivio.library.mjj.bean.ImageItem;
import com.telrivio.library.mjj.bean.MJJFocusOrFansInfo;
import com.telrivio.library.mjj.bean.MJJPhotosTag;
import com.telrivio.library.mjj.bean.MJJTagBean;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class MJJUploadService extends Service {
	public final static String uploadImagePath = "/uploadImage/";
	public final static String uploadingDataPath = "/uploading/";
	public final static String uploadedDataPath = "/uploaded/";
	/**
	 * Both folders are reassigned on every onStartCommand and read by the helper methods the task
	 * calls, so those helpers must not run before the first start.
	 */
	private File fileUploading;
	private File fileUploaded;

	public static final String PICLSIT = "piclist";//object:ImageItem的list
	public static final String PICPATH = "picpath";//string

	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Precondition: the Intent carries a non-empty ImageItem list, because the task constructor
	 * reads its first item; the folder name may be empty.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		String tagPath = ImageUtils.getMjjUploadDataFileDir(getApplicationContext()).getAbsolutePath();
		fileUploading = new File(tagPath + uploadingDataPath);
		fileUploaded = new File(tagPath + uploadedDataPath);
		if (!fileUploading.exists()) {
			fileUploading.mkdirs();
		}
		if (!fileUploaded.exists()) {
			fileUploaded.mkdirs();
		}
		ArrayList<ImageItem> picList = intent.getParcelableArrayListExtra(PICLSIT);
		String picpath = intent.getStringExtra(PICPATH);
		// Running on the thread pool lets several uploads proceed at once instead of queueing
		// behind other AsyncTasks.
		new upLoad(picList, picpath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// Not sticky, so the system does not recreate the service after killing it.
		return Service.START_NOT_STICKY;
	}

	/**
	 * Deletes only the plain files directly inside the MJJ folder; subfolders and their contents
	 * are left alone.
	 */
	public static void clearTempImage(Context mcontext) {
		File file = ImageUtils.getMJJFileDir(mcontext);
		if (file == null || !file.isDirectory()) return;
		try {
			for (File item : file.listFiles()) {
				if (!item.isDirectory()) item.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For each item, deletes the complete, thumbnail and original files when the path is set and
	 * the file exists; empty paths are skipped.
	 */
	public static void clearLocalImageFile(ArrayList<ImageItem> list) {
		for (int i = 0; i < list.size(); i++) {
			if (!TextUtils.isEmpty(list.get(i).getMjjCompletePath())) {
				File picFile = new File(list.get(i).getMjjCompletePath());
				if (picFile != null && picFile.exists()) {
					picFile.delete();
				}
			}
			if (!TextUtils.isEmpty(list.get(i).getMjjThumbnailPath())) {
				File picFile = new File(list.get(i).getMjjThumbnailPath());
				if (picFile != null && picFile.exists()) {
					picFile.delete();
				}
			}
			if (!TextUtils.isEmpty(list.get(i).getMjjPath())) {
				File picFile = new File(list.get(i).getMjjPath());
				if (picFile != null && picFile.exists()) {
					picFile.delete();
				}
			}
		}
	}

	/**
	 * Moves uploading/<dirPath> into uploaded/<dirPath> by copying its contents and then deleting
	 * the source, so a failed post's saved items survive.
	 */
	private void copyFileToUploaded(String dirPath) throws IOException {
		File fileD = new File(fileUploaded.getAbsolutePath() + "/" + dirPath);
		if (!fileD.exists()) {
			fileD.mkdirs();
		}
		File fileS = new File(fileUploading + "/" + dirPath);
		FileUtils.copyDirectory(fileS, fileD);       //copy整个文件夹
		//如果要复制文件夹下的所有文件，（并不删除文件夹）可以这样写
		File[] fileList = fileS.listFiles();
		for (File file : fileList) {
			FileUtils.copyFileToDirectory(file, fileD);    //copy文件夹下的所有文件
		}
		clearCacheFolder(fileS);
	}

	/**
	 * 递归删除文件夹
	 *
	 * @param fileDir 文件夹
	 */
	public static void clearCacheFolder(File fileDir) {
		// Works depth first: each subfolder is emptied before it is deleted, because a folder
		// delete only succeeds once it is empty. A null or non-folder argument is ignored.
		if (fileDir == null || !fileDir.isDirectory()) return;
		try {
			for (File item : fileDir.listFiles()) {
				if (item.isDirectory()) {
					clearCacheFolder(item);
				} else {
					item.delete();
				}
			}
			fileDir.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes each item as JSON to a file named by its list index, so a three-item list yields
	 * files 0, 1 and 2. An item that fails to write is skipped and the rest still go on.
	 */
	private void storeImageItemToStr(ArrayList<ImageItem> picList, String dirPath) {
		File fileDir = new File(fileUploading + "/" + dirPath);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		for (int i = 0; i < picList.size(); i++) {
			try {
				ImageItem imageItem = picList.get(i);
				File packInfoFile = new File(fileDir + "/" + i);
				if (!packInfoFile.exists()) {
					fileDir.createNewFile();
				}
				FileOutputStream packInfoOutStream = new FileOutputStream(packInfoFile);
				String stylePackStr = JSON.toJSONString(imageItem);
				OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
						packInfoOutStream);
				outputStreamWriter.write(stylePackStr);
				outputStreamWriter.close();
				packInfoOutStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Holds the list and folder name for one publish. The constructor runs on the caller's thread
	 * and registers the in-progress tag with the application before any background work starts.
	 */
	class upLoad extends AsyncTask<String, Integer, String> {
		private MJJPhotosTag mjjPhotosTag;
		private ArrayList<ImageItem> picList;
		private String dirPath;

		public upLoad(ArrayList<ImageItem> picList, String dirPath) {
			this.picList = picList;
			this.dirPath = dirPath;
			mjjPhotosTag = new MJJPhotosTag();
			mjjPhotosTag.setUploading(true);
			// The first image stands for the whole post, so an empty list throws here.
			mjjPhotosTag.setPicFile(picList.get(0).getMjjCompletePath());
			mjjPhotosTag.setAuthenticationName(SPUtils.getSharePreStr(getApplicationContext(), "userUsreid"));
			mjjPhotosTag.setPhoto(SPUtils.getSharePreStr(getApplicationContext(), "userPhoto"));
			BaseApplication.getInstance().setMjjUplaodPhotosTag(mjjPhotosTag);
			BaseApplication.getInstance().setMJJUplaod(true);
			BaseApplication.getInstance().addMjjUplaodList(mjjPhotosTag);
		}

		@Override
		protected void onPreExecute() {
			// With no folder name, the current time in milliseconds is used, so each post gets its
			// own folder under uploading.
			if (TextUtils.isEmpty(dirPath)) {
				dirPath = System.currentTimeMillis() + "";
			}
			NotificationUtil.showMJJUplaodNotification(getApplicationContext(), "妙境界", "正在发布...", false);
		}

		@Override
		protected String doInBackground(String... params) {
			// Each image is copied and its path rewritten to the copy before the items are saved
			// and temp files cleared. A failed copy keeps the image's own path, and then the temp
			// files are kept too.
			File fileAll = ImageUtils.getMjjUploadImageFileDir(getApplicationContext());
			boolean copied = true;
			for (int i = 0; i < picList.size(); i++) {
				ImageItem imageItem = picList.get(i);
				File file = new File(imageItem.getMjjCompletePath());
				try {
					FileUtils.copyFileToDirectory(new File(imageItem.getMjjCompletePath()), fileAll);
					String path = new File(fileAll, file.getName()).getAbsolutePath();
					imageItem.setMjjCompletePath(path);
				} catch (IOException e) {
					copied = false;
					e.printStackTrace();
				}
			}
			// Saved after the loop so that each JSON file records the copied path rather than the
			// temp one.
			MJJUploadService.this.storeImageItemToStr(picList, dirPath);
			if (copied) MJJUploadService.clearTempImage(getApplication());
			String str = null;
			try {
				// Without a network, str stays null, and onPostExecute treats that as a failure.
				if (NetUtils.hasNetwork(MJJUploadService.this.getApplicationContext()))
					str = formSubmitForFiles(picList, "picFile", "http://api.example/app//PhotoInfo/addNewPhotoInfo/");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			// The tag is dropped from the in-progress list first, whatever the outcome.
			BaseApplication.getInstance().getMjjUplaodList().remove(mjjPhotosTag);
			try {
				// A null or unparsable result, or any status other than "200", falls through to
				// the failure steps below.
				JSONObject jsonObject = new JSONObject(result);
				String status = jsonObject.getString("status");
				if ("200".equals(status)) {
					NotificationUtil.showMJJUplaodNotification(getApplicationContext(), "妙境界", "发布成功", true);
					// On success, the saved JSON folder and every local image of the items are
					// removed, and the broadcast carries update_state 0.
					MJJUploadService.clearCacheFolder(new File(fileUploading + "/" + dirPath));
					Intent intent = new Intent("com.evnenor.phone.customer.fragment.updatehome.action");
					intent.putExtra("update_state", 0);
					getApplicationContext().sendBroadcast(intent);
					MJJUploadService.clearLocalImageFile(picList);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// On failure, the saved folder is moved to uploaded and the broadcast carries
				// update_state 1.
				copyFileToUploaded(dirPath);
			} catch (IOException e) {
				e.printStackTrace();
			}
			NotificationUtil.showMJJUplaodNotification(getApplicationContext(), "妙境界", "发布失败", true);
			Intent intent = new Intent("com.evnenor.phone.customer.fragment.updatehome.action");
			intent.putExtra("update_state", 1);
			getApplicationContext().sendBroadcast(intent);
		}
	}

	public String formSubmitForFiles(ArrayList<ImageItem> picList, String jsonName, String requetsUrl) throws Exception {
		HttpClient httpClient = new DefaultHttpClient();
		MultipartEntity multipartEntity = new MultipartEntity();
		StringBody userId = new StringBody(SPUtils.getSharePreStr(getApplicationContext(), "userUsreid"), Charset.forName("UTF-8"));
		multipartEntity.addPart("userId", userId);
		for (int i = 0; i < picList.size(); i++) {
			ImageItem imageItem = picList.get(i);
			if (i == 0) {
				ArrayList<MJJFocusOrFansInfo> list = imageItem.getFriendList();
				String s = "";
				if (list != null) s = getStr(list);
				if (!TextUtils.isEmpty(imageItem.getContent())) {
					StringBody photoMessage = new StringBody(imageItem.getContent() + s, Charset.forName("UTF-8"));
					multipartEntity.addPart("photoMessage", photoMessage);
				} else {
					StringBody photoMessage = new StringBody(s, Charset.forName("UTF-8"));
					multipartEntity.addPart("photoMessage", photoMessage);
				}
				if (list != null) {
					for (int j = 0; j < list.size(); j++) {
						StringBody usreid = new StringBody(list.get(j).beConcernedId, Charset.forName("UTF-8"));
						multipartEntity.addPart("friendUserId", usreid);
					}
				}
			}
			FileBody fileBody = new FileBody(new File(imageItem.getMjjCompletePath()));
			multipartEntity.addPart(jsonName, fileBody);
			ArrayList<MJJTagBean> tagList = imageItem.getTagList();
			StringBuilder sb = new StringBuilder();
			// Tags are joined by backticks, four fields each, with the store id replacing the text
			// when set. For example, tags (5,10,20,"a") and (6,30,40, store "s1") give
			// 5`10`20`a`6`30`40`s1.
			for (int j = 0; j < tagList.size(); j++) {
				MJJTagBean mjjTagBean = tagList.get(j);
				if (j != 0) sb.append("`");
				if (TextUtils.isEmpty(mjjTagBean.getTagStoreId())) {
					sb.append(mjjTagBean.getTagId()).append("`")
							.append(mjjTagBean.getTagX()).append("`")
							.append(mjjTagBean.getTagY()).append("`")
							.append(mjjTagBean.getTagText());
				} else {
					sb.append(mjjTagBean.getTagId()).append("`")
							.append(mjjTagBean.getTagX()).append("`")
							.append(mjjTagBean.getTagY()).append("`")
							.append(mjjTagBean.getTagStoreId());
				}
			}
			// An image with no tags sends the label "3" instead of an empty string.
			if (tagList.size() == 0) {
				StringBody label = new StringBody("3", Charset.forName("UTF-8"));
				multipartEntity.addPart("label", label);
			} else {
				StringBody label = new StringBody(sb.toString(), Charset.forName("UTF-8"));
				multipartEntity.addPart("label", label);
			}
		}
		HttpPost httpPost = new HttpPost(requetsUrl);
		HttpParams httpParams = new BasicHttpParams();
		// Both connecting and reading time out after 65 seconds.
		HttpConnectionParams.setConnectionTimeout(httpParams, 65000);
		HttpConnectionParams.setSoTimeout(httpParams, 65000);
		httpPost.setParams(httpParams);
		httpPost.setEntity(multipartEntity);
		HttpResponse response = httpClient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		if (entity != null && response.getStatusLine() != null) {
			response.getStatusLine().getStatusCode();
		}
		StringBuffer sb = new StringBuffer();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(entity.getContent(), "utf-8"));
			String temp;
			while ((temp = br.readLine()) != null) {
				sb.append(temp);
			}
		} finally {
			// The connection manager is shut down on every exit; if closing the reader fails, it
			// is shut down before the error is rethrown.
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
					httpClient.getConnectionManager().shutdown();
					throw e;
				}
			}
			httpClient.getConnectionManager().shutdown();
		}
		return sb.toString();
	}

	private String getStr(ArrayList<MJJFocusOrFansInfo> list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			sb.append("@" + list.get(i).beConcernedName);
		}
		return sb.toString();
	}
}
