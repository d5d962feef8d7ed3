/*
 * Keeps the state needed to warp a hairstyle image onto a face: control points, standard reference
 * points, and a vertex and texture-coordinate mesh. updateHairTexture loads a style's contour and
 * points from JSON and sizes the mesh. updateHair then asks DBNTransformWrapper for control
 * points, only when none exist, and for a new mesh, and notifies the observer. Editing methods
 * move the control points and rerun updateHair, so each edit ends with a rebuilt mesh and a
 * callback. Arrays and sizes survive a Parcel round trip; the texture, context, observer and
 * native wrapper do not.
 */
package com.ralvaro.hair.core;

import android.app.Activity;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ralvaro.hair.core.render.GLUtils;
import com.ralvaro.hair.core.render.RefPoints;
import com.ralvaro.magic_hair.style.HairstyleItem;
import com.ralvaro.magic_hair.util.FileUtils;
import com.ralvaro.magic_hair.util.Logger;
import com.ralvaro.magic_hair.util.StringUtils;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.util.CommonUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class HairDataCache implements Parcelable {

	public interface HairDataObserver {
		void onHairDataChanged(HairDataCache hairData);
	}

	/**
	 * Style id of the last loaded texture; a different id in updateHairTexture discards the
	 * control points so they are rebuilt for the new style.
	 */
	private long mLastStyleId = 0L;

	public static final float STD_REF_WIDTH = 320f;
	public static final float STD_REF_HEIGHT = 412f;

	/**
	 * The same ten points as DEFAULT_REF_CONTOUR_POINTS, once as a JSON array of x,y objects and
	 * once as a flat float array; all fit within STD_REF_WIDTH by STD_REF_HEIGHT.
	 */
	public static final String DEFAULT_REF_CONTOUR = "[{\"x\":160,\"y\":126},"
			+ "{\"x\":77,\"y\":188}," + "{\"x\":246,\"y\":188},"
			+ "{\"x\":80,\"y\":259}," + "{\"x\":239,\"y\":259},"
			+ "{\"x\":105,\"y\":313}," + "{\"x\":212,\"y\":313},"
			+ "{\"x\":160,\"y\":66}," + "{\"x\":62,\"y\":125},"
			+ "{\"x\":259,\"y\":125}]";
	public static final float[] DEFAULT_REF_CONTOUR_POINTS = { 160, 126, 77,
			188, 246, 188, 80, 259, 239, 259, 105, 313, 212, 313, 160, 66, 62,
			125, 259, 125 };

	public static final int SUBTEX_WIDTH = 300;
	public static final int SUBTEX_HEIGHT = 300;

	public static final Uri DEFAULT_HAIR_URI = Uri
			.parse("file:///android_asset/ref_hair.png");

	private static final String TAG = "HairData";
	private static final int DEFAULT_TEX_RESOLUTION = 10;

	private int mOrigWidth;
	private int mOrigHeight;

	/**
	 * Flat x,y pairs, one per mesh vertex; mTexCoords is always allocated at the same length,
	 * which the Parcel code relies on.
	 */
	private float[] mVertice;
	private float[] mTexCoords;

	/**
	 * Flat x,y pairs; null means updateHair will compute them from the reference points.
	 */
	private float[] mControlPoints;

	/**
	 * Cell counts across and down, set by calculateVertexNum; the mesh has one more vertex than
	 * cells in each direction.
	 */
	private int mVertexRows = 0;
	private int mVertexColumns = 0;

	private HairDataObserver mHairDataObserver = null;

	private Activity mContext = null;

	private HairTextureData mHairTexture = null;

	private DBNTransformWrapper mDBNTransformWrapper = null;
	private TextView toash_txt;
	private View view;
	private float[] mStdRefPoints;
	private long lastTime;

	public HairDataCache(Activity context) {
		mContext = context;
		view = mContext.getLayoutInflater().inflate(
				R.layout.hair_toash_layout, null, false);
		toash_txt = (TextView) view.findViewById(R.id.toast_text);
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; each array is preceded by its
	 * size so it can be allocated before readFloatArray, and a size of 0 leaves the field null.
	 */
	public HairDataCache(Parcel in) {
		if (in != null) {
			mLastStyleId = in.readLong();

			int size = in.readInt();
			if (size > 0) {
				mControlPoints = new float[size];
				in.readFloatArray(mControlPoints);
			}
			size = in.readInt();
			if (size > 0) {
				mStdRefPoints = new float[size];
				in.readFloatArray(mStdRefPoints);

			}

			// Texture coordinates reuse the vertex size, matching writeToParcel, which writes both
			// arrays under one size.
			size = in.readInt();
			if (size > 0) {
				mVertice = new float[size];
				in.readFloatArray(mVertice);
				mTexCoords = new float[size];
				in.readFloatArray(mTexCoords);
			}

			mOrigWidth = in.readInt();
			mOrigHeight = in.readInt();

			mVertexRows = in.readInt();
			mVertexColumns = in.readInt();
		}
	}

	// HairTextureData is not serialized; call updateHairTexture after
	// deserialization.
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if (dest != null) {
			dest.writeLong(mLastStyleId);

			int size = (mControlPoints == null) ? 0 : mControlPoints.length;
			dest.writeInt(size);
			if (size > 0)
				dest.writeFloatArray(mControlPoints);

			size = (mStdRefPoints == null) ? 0 : mStdRefPoints.length;
			dest.writeInt(size);
			if (size > 0)
				dest.writeFloatArray(mStdRefPoints);

			size = (mVertice == null) ? 0 : mVertice.length;
			dest.writeInt(size);
			if (size > 0) {
				dest.writeFloatArray(mVertice);
				dest.writeFloatArray(mTexCoords);
			}

			dest.writeInt(mOrigWidth);
			dest.writeInt(mOrigHeight);

			dest.writeInt(mVertexRows);
			dest.writeInt(mVertexColumns);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<HairDataCache> CREATOR = new Parcelable.Creator<HairDataCache>() {

		@Override
		public HairDataCache createFromParcel(Parcel source) {
			return new HairDataCache(source);
		}

		@Override
		public HairDataCache[] newArray(int size) {
			return new HairDataCache[size];
		}
	};

	public float[] getRefPoints() {
		return mStdRefPoints;
	}

	public void setRefPoints(float[] refPoints) {
		mStdRefPoints = refPoints;
		notifyObserver();
	}

	public int getNumOfVertexRows() {
		return mVertexRows;
	}

	public int getNumOfVertexColumns() {
		return mVertexColumns;
	}

	/**
	 * Frees the native handle and the texture data; both are nulled, so a second call does
	 * nothing.
	 */
	public void release() {
		LOGD("release hair data cache---------------->");
		if (mDBNTransformWrapper != null) {
			mDBNTransformWrapper.release();
			mDBNTransformWrapper = null;
		}

		if (mHairTexture != null) {
			mHairTexture.release();
			mHairTexture = null;
		}

		LOGD("end release hair data cache---------------->");
	}

	/**
	 * Frees only the native wrapper and keeps the texture; updateHair creates a new wrapper on its
	 * next call.
	 */
	public void onPause() {
		if (mDBNTransformWrapper != null) {
			mDBNTransformWrapper.release();
			mDBNTransformWrapper = null;
		}
	}

	public void onResume() {

	}

	public void setHairDataObserver(HairDataObserver observer) {
		mHairDataObserver = observer;
	}

	private void notifyObserver() {
		if (mHairDataObserver != null)
			mHairDataObserver.onHairDataChanged(this);
	}

	/**
	 * Does nothing until a texture has been loaded.
	 */
	private void updateHair() {
		if (mHairTexture != null) {
			if (mDBNTransformWrapper == null)
				mDBNTransformWrapper = new DBNTransformWrapper(mContext);
			// Creates control points.
			if (mControlPoints == null
					&& (mHairTexture.getTexture() != null
							&& mHairTexture.getTexture().getOrigWidth() > 0 && mHairTexture
							.getTexture().getOrigHeight() > 0)
					&& (mStdRefPoints != null && mHairTexture.getRefPoints() != null)) {
				// Output holds one x,y pair per hair point. If the standard and texture reference
				// sets differ in length, the method returns here, before the mesh is rebuilt or
				// the observer is notified.
				mControlPoints = new float[mHairTexture.getHairPoints().length];
				if (mStdRefPoints.length != mHairTexture.getRefPoints().length)
					return;

				// Counts are pairs: 20 reference floats give 10 points.
				int rtnVal = mDBNTransformWrapper.calculateControlPoints(
						mControlPoints, mHairTexture.getRefPoints(),
						mStdRefPoints, mHairTexture.getHairPoints(),
						mStdRefPoints.length / 2,
						mHairTexture.getHairPoints().length / 2);

				CommonUtil.log("huo", "calculateControlPoints   " + rtnVal);
			}

			int rtnVal;// Creates Vertex array.
			// Runs on every call, writing into mVertice and mTexCoords from the hair points and
			// the current control points; the observer is told afterwards.
			rtnVal = mDBNTransformWrapper.calculateVerticeAndTexCoords(
					mVertice, mTexCoords, mHairTexture.getHairPoints(),
					mControlPoints, mHairTexture.getHairPoints().length / 2,
					mOrigWidth, mOrigHeight);
			CommonUtil.log("huo", "rtnVal   " + rtnVal);
			notifyObserver();
		}
	}

	public synchronized float[] getControlPoints() {
		return mControlPoints;
	}

	/**
	 * Records the original image size used by the mesh before rebuilding.
	 */
	public synchronized void setControlPoints(float[] controlPoints,
			int origWidth, int origHeight) {
		mOrigHeight = origHeight;
		mOrigWidth = origWidth;
		mControlPoints = controlPoints;
		updateHair();
	}

	public synchronized void setControlPoints(float[] controlPoints) {
		mControlPoints = controlPoints;
		updateHair();
	}

	public synchronized void loadRefStyle() {

	}

	/**
	 * Parses both JSON arrays into Point lists, flattens them through RefPoints, and replaces the
	 * texture data.
	 */
	public synchronized void updateHairTexture(HairstyleItem styleItem,
			String hairContourStr, String hairPointStr) {

		List<Point> hairContourPoints = JSON.parseArray(hairContourStr,
				Point.class);
		List<Point> hairPoints = JSON.parseArray(hairPointStr, Point.class);

		RefPoints srpContour = new RefPoints();
		srpContour.setHairContour(hairContourPoints);

		RefPoints srpPoints = new RefPoints();
		srpPoints.setHairContour(hairPoints);

		mHairTexture = new HairTextureData(srpContour.toFloatArray(),
				srpPoints.toFloatArray(), styleItem);
		int originWidth = 0;
		int originHeight = 0;
		// Without a texture, the stored size and mesh arrays keep their previous values.
		if (mHairTexture.getTexture() != null) {
			originWidth = mHairTexture.getTexture().getOrigWidth();
			originHeight = mHairTexture.getTexture().getOrigHeight();
			mOrigWidth = originWidth;
			mOrigHeight = originHeight;
			// The mesh gets about DEFAULT_TEX_RESOLUTION cells along the shorter side, with two
			// floats per vertex.
			int numOfVertex = calculateVertexNum(originWidth, originHeight,
					DEFAULT_TEX_RESOLUTION);
			mVertice = new float[numOfVertex * 2];
			mTexCoords = new float[numOfVertex * 2];
		}

		// Control points are kept when the same style is reloaded, so edits survive, and dropped
		// for a new style so updateHair computes fresh ones.
		if (mLastStyleId != styleItem.getStyleId() && mControlPoints != null) {
			mControlPoints = null;
		}
		mLastStyleId = styleItem.getStyleId();

		updateHair();
	}

	/**
	 * An empty file returns with no change. On an I/O or JSON error it also returns with no
	 * change.
	 */
	public synchronized void updateHairTexture(HairstyleItem styleItem) {
		// Reads the style's JSON file; the contour comes from key hairContour and the points from
		// HairPoint, which is capitalised differently.
		FileInputStream in = null;
		String hairContourStr = "";
		String hairPointStr = "";
		try {
			in = new FileInputStream(styleItem.getJsonPath());
			String strJson = StringUtils.isToStr(in);
			if (TextUtils.isEmpty(strJson)) {
				LOGD("hair json file is empty");
				return;
			}
			JSONObject jsonObject = JSON.parseObject(strJson);
			if (jsonObject != null) {
				hairContourStr = jsonObject.getString("hairContour");
				hairPointStr = jsonObject.getString("HairPoint");
				System.out.println("hairContourStr = " + hairContourStr);
				System.out.println("hairPointStr = " + hairPointStr);
			}

		} catch (JSONException e) {
			LOGD(e.getMessage());
			return;
		} catch (IOException e) {
			LOGD(e.getMessage());
			return;
		} finally {
			// Runs on every path, including the early returns above.
			FileUtils.closeQuietly(in);
		}

		updateHairTexture(styleItem, hairContourStr, hairPointStr);
	}

	/**
	 * numOfCells works as the cell edge in pixels: the shorter side divided by resolution, with
	 * each side divided by it and rounded up. Example: 320 by 412 at 10 gives an edge of 32, 10
	 * columns and 13 rows (412/32 is 12 with 28 left over), so 11 times 14 gives 154 vertices. It
	 * also stores the row and column counts.
	 */
	private int calculateVertexNum(int originWidth, int originHeight,
			int resolution) {
		resolution = (resolution <= 0) ? DEFAULT_TEX_RESOLUTION : resolution;
		int numOfCells = (int) Math.min(originWidth, originHeight)
				/ resolution;

		int vertexColumns = (int) originWidth / numOfCells;
		int vertexRows = (int) originHeight / numOfCells;
		if ((originWidth % numOfCells) != 0)
			vertexColumns += 1;
		if ((originHeight % numOfCells) != 0)
			vertexRows += 1;

		mVertexRows = vertexRows;
		mVertexColumns = vertexColumns;

		return (vertexColumns + 1) * (vertexRows + 1);
	}

	public synchronized HairTextureData getTextureData() {
		return mHairTexture;
	}

	/**
	 * Pairs the flat arrays into Vertex(x, y, u, v), so 308 floats give 154 vertices; returns null
	 * before a texture has sized the mesh.
	 */
	public synchronized GLUtils.Vertex[] getVertice() {
		GLUtils.Vertex[] vertice = null;
		if (mVertice != null && mTexCoords != null) {
			vertice = new GLUtils.Vertex[mVertice.length / 2];
			for (int i = 0; i < vertice.length; ++i) {
				vertice[i] = new GLUtils.Vertex(mVertice[2 * i], mVertice[2 * i + 1],
						mTexCoords[2 * i], mTexCoords[2 * i + 1]);
			}
		}
		return vertice;
	}

	public synchronized void refreshHair() {
		updateHair();

	}

	/**
	 * Does not rebuild the mesh; reset pairs this with refreshHair.
	 */
	public synchronized void clearControlPoints() {
		mControlPoints = null;

	}

	/**
	 * idx counts points, not floats; an out-of-range index changes nothing, but the mesh is still
	 * rebuilt.
	 */
	public synchronized void updateControlPoint(int idx, float x, float y) {
		if (mControlPoints != null && idx >= 0 && idx * 2 < mControlPoints.length) {
			mControlPoints[2 * idx] = x;
			mControlPoints[2 * idx + 1] = y;
		}
		updateHair();
	}

	public synchronized void translate(int x, int y) {
		if (mControlPoints != null) {
			int numOfPoint = mControlPoints.length / 2;
			for (int i = 0; i < numOfPoint; ++i) {
				mControlPoints[i * 2] += x;
				mControlPoints[i * 2 + 1] += y;
			}
		}
		updateHair();

	}

	/**
	 * Mean of the control points, or (0,0) when there are none.
	 */
	private Point centerOfControlPoints() {
		Point center = new Point(0, 0);

		if (mControlPoints == null || mControlPoints.length == 0)
			return center;

		int numOfPoint = mControlPoints.length / 2;
		for (int i = 0; i < numOfPoint; ++i) {
			center.x += mControlPoints[i * 2];
			center.y += mControlPoints[i * 2 + 1];
		}

		center.x /= numOfPoint;
		center.y /= numOfPoint;
		return center;
	}

	/**
	 * Moves each point along its line from the center by factor t: with center (10,10), point
	 * (12,10) and t 2, the point becomes (14,10).
	 */
	public synchronized void scale(float t) {
		Point center = centerOfControlPoints();

		if (mControlPoints != null) {
			int numOfPoint = mControlPoints.length / 2;
			for (int i = 0; i < numOfPoint; ++i) {
				mControlPoints[i * 2] = center.x
						+ (mControlPoints[i * 2] - center.x) * t;
				mControlPoints[i * 2 + 1] = center.y
						+ (mControlPoints[i * 2 + 1] - center.y) * t;
			}
		}
		updateHair();

	}

	/**
	 * Rotates about the center by r radians by shifting to the origin, applying the rotation and
	 * shifting back; an offset of (1,0) with r of pi/2 ends at (0,1). Unlike the other edits,
	 * nothing is rebuilt when there are no control points.
	 */
	public synchronized void rotate(float r) {
		if (mControlPoints != null) {
			Point center = centerOfControlPoints();

			int numOfPoint = mControlPoints.length / 2;

			for (int i = 0; i < numOfPoint; ++i) {
				mControlPoints[2 * i] -= center.x;
				mControlPoints[2 * i + 1] -= center.y;
			}

			float cosAng = (float) Math.cos(r);
			float sinAng = (float) Math.sin(r);

			float tempx;
			float tempy;

			for (int i = 0; i < numOfPoint; ++i) {
				tempx = mControlPoints[2 * i];
				tempy = mControlPoints[2 * i + 1];
				mControlPoints[2 * i] = cosAng * tempx - sinAng * tempy;
				mControlPoints[2 * i + 1] = sinAng * tempx + cosAng * tempy;
			}

			for (int i = 0; i < numOfPoint; ++i) {
				mControlPoints[2 * i] += center.x;
				mControlPoints[2 * i + 1] += center.y;
			}
			updateHair();
		}
	}

	/**
	 * Dropping the control points makes updateHair compute them again from the reference points.
	 */
	public synchronized void reset() {
		clearControlPoints();
		refreshHair();
	}

	/**
	 * Only notifies the observer; no data here changes.
	 */
	public synchronized void flip() {
		notifyObserver();
	}

	private void LOGD(String logMe) {
		Logger.d(TAG, logMe);
	}

	@Override
	public String toString() {
		return "HairDataCache [mLastStyleId=" + mLastStyleId
				+ ",\n mControlPoints=" + Arrays.toString(mControlPoints)
				+ ",\n mStdRefPoints=" + Arrays.toString(mStdRefPoints)
				+ ",\n mHairTexture=" + mHairTexture + ",\n mOrigWidth="
				+ mOrigWidth + ",\n mOrigHeight=" + mOrigHeight
				+ ",\n mVertice=" + Arrays.toString(mVertice)
				+ ",\n mTexCoords=" + Arrays.toString(mTexCoords)
				+ ",\n mVertexRows=" + mVertexRows + ",\n mVertexColumns="
				+ mVertexColumns + ",\n mHairDataObserver=" + mHairDataObserver
				+ ",\n mContext=" + mContext + ",\n mDBNTransformWrapper="
				+ mDBNTransformWrapper + "]";
	}
}
