/*
 * Shows a list of images as swipeable pages, loaded from URLs or resource ids, with optional
 * endless wrapping and timed auto-advance. Loading a list builds one ImageView per image, makes
 * the inner adapter report the new count, then picks the start page and, if auto-scroll is on,
 * queues the first tick. In endless mode the adapter reports 10000 times the image count and maps
 * each position back with a modulo. Page changes, drags and ticks all go through one Handler,
 * which tracks the virtual position, advances it and reports 1-based page numbers. recyclable and
 * the auto-scroll settings are read at load time, so set them before loading.
 */
package com.zalvotia.wd.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvotia.wd.R;
import com.zalvotia.wd.util.ViewUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播控件.
 *
 */

public class ImageViewPager extends ViewPager {

    private static final String TAG = "imageViewPager";

    /**
     * 用来编辑图片填充页面的方式.
     */
    public ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_XY;

    /**
     * 自动滚动延时,默认2000毫秒.
     */
    private long autoScrollDelayMillis = 2000;

    /**
     * 适配器.
     */
    private ImageViewPagerAdapter mAdapter;

    /**
     * 实际要展示的图片.
     */
    private List<ImageView> imageViewList;

    /**
     * handler.
     */
    private ImageViewHandler handler;

    /**
     * 是否自动滚动.
     */
    private boolean autoScroll = false;

    /**
     * 是否循环滚动.
     */
    private boolean recyclable = false;

    /** 上下文对象. */
    private Context context;

    public ImageViewPager(Context context) {
        this(context, null);
    }

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setRecyclable(boolean recyclable) {
        this.recyclable = recyclable;
    }

    private void init(Context context) {
        this.context = context;
        // The cast fails unless the context is an Activity. The handler keeps it weakly and
        // ignores messages once it is gone.
        handler = new ImageViewHandler((Activity) context);
        mAdapter = new ImageViewPagerAdapter();
        setAdapter(mAdapter);
        setOnPageChangeListener(onPageChangeListener);

    }

    /**
     * 监听页面是否滚动，防止执行自动滚动页面时，用户操纵页面.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The position is the virtual one, so the handler's next tick advances from the page
            // the user left it on.
            Message.obtain(handler, ImageViewHandler.MESSAGE_WHAT_PAGE_CHANGED, position).sendToTarget();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    // Each settled scroll queues a tick, so the timer restarts after every move.
                    if (autoScroll) {
                        handler.sendEmptyMessageDelayed(ImageViewHandler.MESSAGE_WHAT_UPDATE_IMAGE, autoScrollDelayMillis);
                    }
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    // handleMessage acts on KEEP_SILENT only through the tick clearing at its top,
                    // which pauses auto-advance during a drag while its position is not 0.
                    handler.sendEmptyMessage(ImageViewHandler.MESSAGE_WHAT_KEEP_SILENT);
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 不自动轮播.
     */
    public void setDisabledAutoScroll() {
        // Only stops new ticks from being queued; a tick already queued still moves the page once.
        autoScroll = false;
    }

    /**
     * 自动轮播.
     * @param  millis 轮播间隔
     */
    public void setEnabledAutoScroll(long millis) {
        autoScroll = true;
        // The delay is read each time a tick is queued, so a new value applies from the next one.
        autoScrollDelayMillis = millis;
    }

    /**
     * 设置网络图片资源.
     * @param bitmapList 图片路径
     */
    public void setBitmapList(List<String> bitmapList) {

        imageViewList = new ArrayList<ImageView>(bitmapList.size());

        for (int i = 0; i < bitmapList.size(); i++) {
            final ImageView iv = new ImageView(context);
            iv.setScaleType(mScaleType);
            ViewUtil.picassoLoadEmptyUrl(bitmapList.get(i), R.mipmap.ic_launcher,
                    false, iv);

            imageViewList.add(iv);
        }
        // Refreshing before setCurrentItem lets the pager see the new count, so the chosen
        // position is in range.
        mAdapter.notifyDataSetChanged();

        if (recyclable && !bitmapList.isEmpty()) {
            // Size * 5000 is always a multiple of the size, so the start is image 0 near the
            // middle of the range. With 3 images this is 15000, leaving room to swipe both ways.
            setCurrentItem(imageViewList.size() * 10000 / 2
                    - (imageViewList.size() * 10000 / 2) % bitmapList.size());
        } else {
            // Without wrapping, or with no images, the first page is selected.
            setCurrentItem(0);
        }

        if (autoScroll) {
            // Ticks left queued by an earlier load are not removed here.
            handler.sendEmptyMessageDelayed(ImageViewHandler.MESSAGE_WHAT_UPDATE_IMAGE, autoScrollDelayMillis);
        }
    }

    /**
     * 设置本地图片资源.
     * @param  bitmapList 图片的资源id
     */
    public void setBitmapListLocal(List<Integer> bitmapList) {
        imageViewList = new ArrayList<>(bitmapList.size());
        for (int i = 0; i < bitmapList.size(); i++) {
            final ImageView iv = new ImageView(context);
            iv.setImageResource(bitmapList.get(i));
            iv.setScaleType(mScaleType);
            imageViewList.add(iv);
        }
        // As in setBitmapList, the adapter reports the new count before setCurrentItem.
        mAdapter.notifyDataSetChanged();

        if (recyclable && !bitmapList.isEmpty()) {
            setCurrentItem(imageViewList.size() * 10000 / 2
                    - (imageViewList.size() * 10000 / 2) % bitmapList.size());
        } else {
            setCurrentItem(0);
        }

        if (autoScroll) {
            handler.sendEmptyMessageDelayed(ImageViewHandler.MESSAGE_WHAT_UPDATE_IMAGE, autoScrollDelayMillis);
        }
    }

    /**
     * 离开窗口 (页面关闭) 时丢掉排队的自动滚动, 不再持有页面.
     */
    @Override
    protected void onDetachedFromWindow() {
        // A null token removes every pending message of this handler, so no tick fires after the
        // view leaves the window.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * 获取当前页面.
     * @return 当前页的索引
     */
    @Override
    public int getCurrentItem() {
        // Maps the virtual position back to an image index, e.g. 15001 with 3 images is 1. No
        // images give 0.
        return imageViewList.isEmpty() ? 0 : super.getCurrentItem() % imageViewList.size();
    }

    class ImageViewHandler extends Handler {

        private WeakReference<Activity> mActivityWeakReference;

        public static final int MESSAGE_WHAT_UPDATE_IMAGE = 0;

        public static final int MESSAGE_WHAT_KEEP_SILENT = 1;

        public static final int MESSAGE_WHAT_BREAK_SILENT = 2;

        public static final int MESSAGE_WHAT_PAGE_CHANGED = 3;

        /**
         * Virtual position the next tick advances from. It is replaced by each PAGE_CHANGED
         * message and raised by one on each tick.
         */
        int currentItem = 0;

        public ImageViewHandler(Activity activity) {
            mActivityWeakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            // Once the Activity is collected, every message is ignored, so the tick chain ends.
            if (mActivityWeakReference == null
                    || mActivityWeakReference.get() == null) {
                return;
            }

            // While the position is not 0, any message first clears queued ticks. Only the tick
            // and BREAK_SILENT cases queue a new one, so repeated idle events leave a single
            // pending tick.
            if (handler.hasMessages(MESSAGE_WHAT_UPDATE_IMAGE)
                    && currentItem != 0) {
                handler.removeMessages(MESSAGE_WHAT_UPDATE_IMAGE);
            }

            switch (msg.what) {
                case MESSAGE_WHAT_UPDATE_IMAGE:
                    currentItem++;
                    // At 15000 the tick moves the pager to 15001, which comes back as PAGE_CHANGED
                    // with the same value.
                    setCurrentItem(currentItem);
                    if (autoScroll) {
                        handler.sendEmptyMessageDelayed(ImageViewHandler.MESSAGE_WHAT_UPDATE_IMAGE,
                                autoScrollDelayMillis);
                    }
                    break;

                case MESSAGE_WHAT_BREAK_SILENT:
                    if (autoScroll) {
                        handler.sendEmptyMessageDelayed(MESSAGE_WHAT_UPDATE_IMAGE, autoScrollDelayMillis);
                    }
                    break;
                case MESSAGE_WHAT_PAGE_CHANGED:
                    // Turns the virtual position into a 1-based image number: 15001 with 3 images
                    // gives 15001 % 3 + 1 = 2.
                    currentItem = (int) msg.obj;
                    if (onPageChangedListener != null) {
                        onPageChangedListener.onPageChange(currentItem % imageViewList.size() + 1);
                    }
                    break;
                default:
                    break;
            }
        }



    }

    /**
     * Stays null until set, and then page changes are not reported.
     */
    onPageChangedListener onPageChangedListener;

    /**
     * 设置页面改变后的回调接口.
     * @param  onPageChangedListener 监听实例
     */
    public void setOnPageChangedListener(ImageViewPager.onPageChangedListener onPageChangedListener) {
        this.onPageChangedListener = onPageChangedListener;
    }

    /**
     * 页面改变后调用该接口.
     */
    public interface onPageChangedListener {
        /**
         * Receives a 1-based image number, while onPageClick gets a 0-based index.
         */
        void onPageChange(int page);
    }


    class ImageViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Zero with no images. With wrapping, 3 images give 30000 pages; without it, one page
            // per image.
            return imageViewList != null && imageViewList.size() > 0 ? recyclable ? imageViewList.size() * 10000
                    : imageViewList.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Maps the virtual position to an image index. The negative branch adds the size back,
            // so -1 with 3 images gives 2.
            position %= imageViewList.size();
            if (position < 0) {
                position = imageViewList.size() + position;
            }
            ImageView iv = imageViewList.get(position);

            // A view can have only one parent. While it shows on another page, this page gets a
            // new ImageView with the same picture.
            if (iv.getParent() != null) {
                ImageView copy = new ImageView(context);
                copy.setScaleType(mScaleType);
                copy.setImageDrawable(iv.getDrawable());
                iv = copy;
            }

            // instantiateItem returns this same view, which isViewFromObject matches by identity.
            container.addView(iv);

            //点击监听事件
            iv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onPageClickListener != null) {
                        // Reports the pager's current image index through the overridden
                        // getCurrentItem, not the position this page was built for.
                        onPageClickListener.onPageClick(getCurrentItem());
                    }

                }
            });

            return iv;
        }

        /**
         * The page's view leaves the container, so instantiateItem can show it again.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }


    /**
     * 处理页面点击后的监听接口.
     *
     */
    public interface OnPageClickListener {

        /**
         * Receives the 0-based image index from getCurrentItem.
         */
        public void onPageClick(int position);
    }

    OnPageClickListener onPageClickListener;

    public void setOnPageClickListener(OnPageClickListener onPageClickListener) {
        // Can be set at any time, because each page's click handler reads the field when it is
        // clicked.
        this.onPageClickListener = onPageClickListener;
    }
}
