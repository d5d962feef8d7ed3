/*
 * Overlays text tags on a RelativeLayout. Each tag is inflated from a layout resource and styled
 * by the kind of object attached to it. It is placed by clamping it inside the parent and recorded
 * in tagViewList. Movable tags get a touch listener that drags them by raw-coordinate deltas. If
 * the finger stays within touch slop for 800 ms, the tag is handed to a delete callback.
 * removeView and clearTagView keep tagViewList in step with the children, and clearTagView relies
 * on the tags being the children after the first two.
 */
package com.telrivio.library.mjj.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.mjj.bean.MJJTagDesinger;
import com.telrivio.library.mjj.bean.StoreListVo;

import java.util.ArrayList;
import java.util.List;

public class TagGLImageView extends RelativeLayout {

    /**
     * Tag containers in the order they were added; null until the first tag is added, so
     * getTagViewList can return null.
     */
    private List<View> tagViewList;

    /**
     * Holds the platform touch slop in pixels; a drag farther than this from the down point
     * cancels the pending long press.
     */
    private int scaledDoubleTapSlop;

    private Context context;

    public TagGLImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        scaledDoubleTapSlop = ViewConfiguration.get(context)
                .getScaledTouchSlop();
    }

    public TagGLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        scaledDoubleTapSlop = ViewConfiguration.get(context)
                .getScaledTouchSlop();
    }

    public TagGLImageView(Context context) {
        super(context);
        this.context = context;
        scaledDoubleTapSlop = ViewConfiguration.get(context)
                .getScaledTouchSlop();
    }

    /**
     * Callback that receives a tag container after a long press, so the caller can remove it.
     */
    public interface TagDelectface {
        void delect(View tagview);
    }

    /**
     * 增加一个可以移动的标签
     *
     * @param content 标签文案
     * @param tagX    显示的位置x
     * @param tagY    显示的位置y
     */
    public void addMoveTextTag(String content,
                               int tagX,
                               int tagY,
                               TagDelectface tagDelectface,
                               Object object) {
        addTextTag(content, tagX, tagY, true, null, tagDelectface, object);
    }

    /**
     * 增加一个无法移动的标签
     *
     * @param content 标签文案
     * @param tagX    显示的位置x
     * @param tagY    显示的位置y
     */
    public void addNotMoveTextTag(String content, int tagX, int tagY) {
        // Passing "" rather than null means neither object branch matches, so no background is set
        // and the text's tag stays unset.
        addTextTag(content, tagX, tagY, false, null, null, "");
    }


    /**
     * 增加一个标签
     *
     * @param content 标签文案
     * @param tagX    显示的位置x
     * @param tagY    显示的位置y
     * @param isMove  是否可以移动
     */
    public void addTextTag(String content,
                           int tagX,
                           int tagY,
                           boolean isMove,
                           OnClickListener listener,
                           TagDelectface tagDelectface,
                           Object object) {
        // Created lazily here, so tags can be added without setTagViewList being called first.
        if (null == tagViewList) {
            tagViewList = new ArrayList<View>();
        }

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.newmjj_tag, null);
        TextView text = (TextView) view.findViewById(R.id.tag_text);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.tag_layout);

        // Only StoreListVo and MJJTagDesinger get a background and are kept as the text's tag; any
        // other non-null object leaves both untouched, while null stores "".
        if (object != null) {
            if (object instanceof StoreListVo) {
                text.setBackgroundResource(R.drawable.mjj_tag_store_bg);
                text.setTag(object);
            } else if (object instanceof MJJTagDesinger) {
                text.setBackgroundResource(R.drawable.mjj_tag_desinger_bg);
                text.setTag(object);
            }
        } else {
            text.setTag("");
        }


        text.setText(content);
        if (isMove) {
            setTagViewOnTouchListener(layout, tagDelectface);
        }
        // The click listener, with the content as its tag, goes on the inflated root, not on the
        // layout that is added below.
        if (null != listener) {
            view.setTag(content);
            view.setOnClickListener(listener);
        }
        // The tag is added before it is positioned because setTagViewPosition casts its layout
        // params to RelativeLayout.LayoutParams, which this container supplies on addView.
        addView(layout);
        // tagX and tagY are added to the view's current left and top, which are 0 for a view that
        // has not been laid out, so here they act as an initial position clamped to the parent.
        setTagViewPosition(layout, tagX, tagY);
        tagViewList.add(layout);

    }

    /**
     * 标签拖动和长按处理
     */
    public void setTagViewOnTouchListener(final RelativeLayout layoutView,
                                          final TagDelectface delectface) {
        layoutView.setOnTouchListener(new OnTouchListener() {

            int startx = 0;
            int starty = 0;
            int downX = 0;
            int downY = 0;
            // Handler bound to the thread that creates the listener; its delayed message is the
            // long-press timer, and when it fires the tag is passed to the delete callback.
            private Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    delectface.delect(layoutView);
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.tag_layout) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Starts an 800 ms long-press timer and records the down point both as
                            // the slop origin (downX, downY) and as the last position for deltas
                            // (startx, starty).
                            handler.sendEmptyMessageDelayed(0, 800);
                            downX = startx = (int) event.getRawX();
                            downY = starty = (int) event.getRawY();
                            break;
                        case MotionEvent.ACTION_UP:
                            handler.removeMessages(0);
                            break;

                        case MotionEvent.ACTION_MOVE:
                            int x = (int) event.getRawX();
                            int y = (int) event.getRawY();
                            // dx and dy are measured from the previous move event, so each step
                            // shifts the tag incrementally; for example, a last x of 100 and a
                            // current x of 112 give dx 12.
                            int dx = x - startx;
                            int dy = y - starty;
                            // Distance is taken from the original down point, so slow creeping
                            // still cancels the long press once its total exceeds the slop.
                            if (Math.abs(x - downX) > scaledDoubleTapSlop
                                    || Math.abs(y - downY) > scaledDoubleTapSlop) {
                                handler.removeMessages(0);
                            }

                            setTagViewPosition(v, dx, dy);
                            startx = (int) event.getRawX();
                            starty = (int) event.getRawY();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            handler.removeMessages(0);
                            break;
                        default:
                            break;
                    }
                }

                // Consuming every event keeps this listener receiving MOVE and UP for the rest of
                // the gesture.
                return true;
            }
        });
    }

    /**
     * 标签位置更新
     *
     * @param tagView 标签view
     * @param dx      x偏移
     * @param dy      y偏移
     */
    private void setTagViewPosition(View tagView, int dx, int dy) {
        // Clamps the new box inside the parent: with parent width 500 and tag width 100, a left of
        // 450 gives 550 >= 500 and is pulled back to 400, while a left of -20 becomes 0.
        int parentWidth = getWidth();
        int parentHeight = getHeight();
        int left = tagView.getLeft() + dx, top = tagView.getTop() + dy;

        if (left < 0) {
            left = 0;
        } else if (left + tagView.getWidth() >= parentWidth) {
            left = parentWidth - tagView.getWidth();
        }
        if (top < 0) {
            top = 0;
        } else if (top + tagView.getHeight() >= parentHeight) {
            top = parentHeight - tagView.getHeight();
        }
        int right = left + tagView.getWidth();
        int bottom = top + tagView.getHeight();
        tagView.layout(left, top, right, bottom);

        // layout() moves the view at once; storing the same left and top as margins keeps it there
        // when the parent next lays out its children.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tagView
                .getLayoutParams();
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        tagView.setLayoutParams(layoutParams);
    }

    /**
     * Returns the list itself, so callers' changes affect what removeView and clearTagView track.
     */
    public List<View> getTagViewList() {
        return tagViewList;
    }

    /**
     * Replacing the list changes how many children clearTagView removes, since it uses this list's
     * size.
     */
    public void setTagViewList(List<View> tagViewList) {
        this.tagViewList = tagViewList;
    }

    /**
     * Keeps tagViewList in step when a tag is removed, for example by a delete callback.
     */
    @Override
    public void removeView(View view) {
        if (tagViewList != null) {
            tagViewList.remove(view);
        }
        super.removeView(view);
    }

    /**
     * 清除所有标签
     */
    public void clearTagView() {
        if (tagViewList != null && tagViewList.size() > 0) {
            // 标签从第三个子View开始
            removeViews(2, tagViewList.size());
            // removeViews does not go through the overridden removeView, so the list is cleared
            // here to match.
            tagViewList.clear();
        }
    }
}
