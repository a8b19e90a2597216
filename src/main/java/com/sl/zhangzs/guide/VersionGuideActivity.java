/*
 * Shows a full-screen, one-page pager holding a single image; tapping that image opens
 * HomeActivity and closes this guide. The pager adapter is an inner class so it can read count and
 * reuse the activity's click listener. The TAG_TUTORIALS intent extra controls the back key: when
 * the extra is absent or equals COLOR_SHELF_GUIDE, back does nothing, so tapping the image is the
 * only way out.
 */
package com.sl.zhangzs.guide;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.sl.zhangzs.BaseActivtiy;
import com.sl.zhangzs.R;
import com.sl.zhangzs.home.HomeActivity;

/**
 * 新版本引导页
 */
public class VersionGuideActivity extends BaseActivtiy {
    // 引导页滑动
    private ViewPager viewFlow;
    /**
     * Page count the adapter reports; only position 0 gets content in instantiateItem, so raising
     * this alone would add empty pages.
     */
    private int count = 1;
    public static final String TAG_TUTORIALS = "tutorials";
    public final static int COLOR_SHELF_GUIDE = 0xFF4F2700;
    private int flagShelfGuide = COLOR_SHELF_GUIDE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title and fullscreen window settings must be applied before setContentView, or
        // Android rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Without the extra this falls back to COLOR_SHELF_GUIDE, which makes onKeyDown swallow
        // the back key.
        flagShelfGuide = this.getIntent()
                .getIntExtra(TAG_TUTORIALS, COLOR_SHELF_GUIDE);
        setContentView(R.layout.activity_version_guide);
        viewFlow = (ViewPager) findViewById(R.id.guid_view_flow);
        ViewPagerAdapter adapter = new ViewPagerAdapter(this);
        viewFlow.setAdapter(adapter);

        Point point = new Point();
        Display display = getWindowManager().getDefaultDisplay();

        display.getSize(point);
        height = point.y;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Attached to the guide image; finishing right after starting HomeActivity keeps the guide out
     * of the back stack.
     */
    private OnClickListener startBtnOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(VersionGuideActivity.this,
                    HomeActivity.class);
            startActivity(intent);
            VersionGuideActivity.this.finish();
        }
    };

    public class ViewPagerAdapter extends PagerAdapter {

        private Context mContext;

        public ViewPagerAdapter(Context context) {
            mContext = context;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every existing page as removed on
            // notifyDataSetChanged, so pages are rebuilt through instantiateItem.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are the FrameLayouts returned by instantiateItem, so the object is the view
            // itself and is removed directly.
            if (object != null && object instanceof View) {
                View view = (View) object;
                container.removeView(view);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FrameLayout layout = new FrameLayout(mContext);
            LayoutParams params = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layout.setLayoutParams(params);

            // Positions other than 0 fall through and yield an empty FrameLayout that is still
            // added and returned.
            switch (position) {
                case 0:
                    ImageView upgrade1 = new ImageView(mContext);
                    upgrade1.setScaleType(ScaleType.FIT_XY);
                    upgrade1.setBackgroundResource(R.drawable.upgrade_1);
                    upgrade1.setOnClickListener(startBtnOnClickListener);
                    layout.addView(upgrade1);
                    break;
            }

            // The page must be attached to the container here, and returning the same view is what
            // isViewFromObject compares against.
            container.addView(layout);
            return layout;
        }
    }

    private int height;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press; with any other tutorials value the default back
        // handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && flagShelfGuide == COLOR_SHELF_GUIDE) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public void finish() {
        super.finish();
    }

}
