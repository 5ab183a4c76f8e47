package cn.cd100.bighome.fun.controller;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Pages of the first-run guide: one full-screen image per drawable id. A tap on the last page
 * calls InputClick, where the host decides whether to move on.
 */
public abstract class ViewPagerAdapter extends PagerAdapter {

    private Activity mActivity;
    private int[] imgs;

    public ViewPagerAdapter(Activity mActivity, int[] imgs) {
        this.mActivity = mActivity;
        this.imgs = imgs;
    }

    @Override
    public int getCount() {
        return imgs.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mActivity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(imgs[position]);
        // Only the last page moves on; the earlier ones are swiped past.
        if (position == imgs.length - 1) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputClick();
                }
            });
        }
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Called by a tap on the last page.
     */
    public abstract void InputClick();
}
