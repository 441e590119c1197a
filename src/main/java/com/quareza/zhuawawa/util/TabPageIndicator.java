/*
 * A tab bar for a ViewPager. setTab waits for the first layout pass, then builds a vertical stack
 * of three parts: a row of clickable TextViews, a sliding indicator view and an underline, all
 * sized from the measured width and height. A tap on a tab and a page selection on the attached
 * pager both go through the same steps. The tab texts are resized, the previous and new indexes
 * are recorded, and the slider is animated to the new tab, with the text colours switched when the
 * slide ends. Most style setters only store values that buildTabs reads, so they belong before the
 * layout pass that setTab waits for.
 */
package com.quareza.zhuawawa.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quareza.zhuawawa.R;

import java.util.ArrayList;

import android.support.v4.content.ContextCompat;

public class TabPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    /**
     * Index of the selected tab. It starts at 0 to match the tab that is built in the selected
     * colour, and lastPosition holds the index before the latest change.
     */
    int currentPosition;
    private ObjectAnimator slideAnimator;
    private LinearLayout tabLayout;
    private View slider;
    private int sliderColor = Color.GRAY;
    int lastPosition;
    private ViewPager viewPager;
    private int sliderWidth;
    private int sliderHeight;
    private float textSize;
    private int selectTextColor;
    private int unSelectTextColor;
    private View underLine;
    private int underLineColor = Color.GRAY;
    private int underLineHeight = 1;
    private float selectTextSize;
    private int indicatorWidth;
    private  boolean showUnderLine;

    public TabPageIndicator(Context context,AttributeSet attributeSet){
        this(context,attributeSet,0);
    }

    public TabPageIndicator(Context context,AttributeSet attributeSet,int defStyleAttr){
        super(context, attributeSet,defStyleAttr);
        setOrientation(VERTICAL);
        init(context);
    }

    private void init(Context context){

    }

    /**
     * Width of each tab in pixels: the measured width divided by the tab count.
     */
    private int tabWidth;
    /**
     * Gives the tab at position the selected size and every other tab the plain size, and does
     * nothing before the tabs exist. Only code inside the class reaches this int overload; outside
     * callers get the public float one, which just stores a size.
     */
    private void setTextSize(int position){
        if(tabLayout == null){
            return;
        }
        int childCount = tabLayout.getChildCount();
        for(int i=0;i<childCount;i++){
            if(i == position){
                ((TextView)tabLayout.getChildAt(position)).setTextSize(selectTextSize);
            }else{
                ((TextView)tabLayout.getChildAt(i)).setTextSize(textSize);
            }
        }
    }


    /**
     * 构建tab
     *
     */
    private void buildTabs(ArrayList<String> tabs) {
        int tabCount = tabs.size();
        // With a measured width of 1080 and three tabs, each tab and a slider of unset width are
        // 360 pixels wide.
        int sliderWidth = (int) (indicatorWidth / tabCount * 1.0f);
        this.tabWidth = sliderWidth;
        // A slider width or height given through the setters is kept; zero means the tab width and
        // a height of 10.
        if (this.sliderWidth == 0) {
            this.sliderWidth = sliderWidth;
        }
        if (this.sliderHeight == 0) {
            sliderHeight = 10;
        }
        tabLayout = new LinearLayout(getContext());
        // The tab row gets the height left after the slider and underline, so 150 - 10 - 1 gives
        // 139.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(indicatorWidth, height - sliderHeight - underLineHeight);
        addView(tabLayout, layoutParams);
        slider = new View(getContext());
        LinearLayout.LayoutParams sliderLp = new LinearLayout.LayoutParams(this.sliderWidth, sliderHeight);
        // Centres the slider under tab 0: a 120-wide slider on 360-wide tabs gets a margin of 120,
        // and later slides keep this offset.
        sliderLp.leftMargin = (int) ((this.tabWidth - this.sliderWidth) / 2.0f);

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.newxiahuaxian);
        slider.setBackground(drawable);

        addView(slider, sliderLp);
        for (int i = 0; i < tabCount; i++) {
            TextView mTab = new TextView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(this.tabWidth, height);
            mTab.setGravity(Gravity.CENTER);
            tabLayout.addView(mTab, lp);
            // A size of 0 leaves the TextView's own text size.
            if (textSize != 0) {
                mTab.setTextSize(textSize);
            }
            mTab.setTextColor(unSelectTextColor);
            mTab.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            // Only tab 0 starts in the selected colour, matching the starting value of
            // currentPosition.
            if (i == 0) {
                mTab.setTextColor(selectTextColor);
            }
            // The tag is the tab index, which the click listener reads back.
            mTab.setTag(i);
            mTab.setOnClickListener(new TabClickListener());

        }
        underLine = new View(getContext());
        LinearLayout.LayoutParams underLineLp = new LinearLayout.LayoutParams(indicatorWidth, underLineHeight);
        underLine.setBackgroundColor(underLineColor);
        addView(underLine, underLineLp);
        // The underline view is always added, so its height is taken out of the tab row even when
        // it is GONE.
        if(showUnderLine){
            underLine.setVisibility(VISIBLE);
        }else {
            underLine.setVisibility(GONE);
        }

        // Texts are set last, once every tab exists, because setText walks the row's children by
        // index.
        setText(tabs);
    }


    private class TabClickListener implements OnClickListener {
        public TabClickListener() {
        }
        @Override
        public void onClick(View view) {
            if (view == null) {
                return;
            }
            Object tag = view.getTag();
            if (tag == null) {
                return;
            }
            // The tag was stored as an Integer, so it parses back to the same index.
            int position = Integer.parseInt(String.valueOf(tag));
            setTextSize(position);
            lastPosition = currentPosition;
            currentPosition = position;
            animateSlider();
            if (viewPager != null) {
                // When this changes the page, the pager reports it through onPageSelected. That
                // runs setCurrentPosition with the same index, so lastPosition then equals
                // currentPosition.
                viewPager.setCurrentItem(currentPosition, true);
            }
        }
    }

    private int height;

    /**
     * Expects one TextView per string, as buildTabs creates them.
     */
    private void setText(ArrayList<String> tabs) {
        int childCount = tabLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView view = (TextView) tabLayout.getChildAt(i);
            view.setText(tabs.get(i));
        }
    }

    /**
     * indicator移动动画
     *
     */
    private void animateSlider() {
        // A new target is computed unless a running slide already heads for the current tab; that
        // one is started again with its end point.
        if (slideAnimator == null || (slideAnimator != null && !slideAnimator.isRunning()) || currentPosition != lastPosition) {
            if (slider != null) {
                // The slider goes whole tab widths from its place under tab 0: tab 2 with a tab
                // width of 360 is 720 to the right of it, wherever a running slide has left it.
                float slidePosition = slider.getLeft() + tabWidth * currentPosition;
                slideAnimator = ObjectAnimator.ofFloat(slider, "x", new float[]{slider.getX(), slidePosition});
                slideAnimator.setDuration(200);
            }
        }

        if (slideAnimator == null) {
            return;
        }
        slideAnimator.start();
        slideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Colours change only when the slide ends. Every tab goes back to the unselected
                // colour, then the tab at currentPosition, read at that moment, takes the selected
                // colour.
                int childCount = tabLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    TextView view = (TextView) tabLayout.getChildAt(i);
                    if (view != null) {
                        view.setTextColor(unSelectTextColor);
                    }
                }
                if (tabLayout.getChildAt(currentPosition) != null) {
                    ((TextView) tabLayout.getChildAt(currentPosition)).setTextColor(selectTextColor);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only a selection moves the indicator; the scroll callbacks do nothing, so the slider
        // does not follow a drag.
        setCurrentPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Selects a tab from code without a click; unlike a click, it does not move the pager.
     */
    public void setCurrentPosition(int position) {
        setTextSize(position);
        lastPosition = currentPosition;
        currentPosition = position;
        animateSlider();
    }

    public void setSelectTextColor(int color) {
        selectTextColor = color;
    }

    public void setSelectTextSize(float size) {
        selectTextSize = size;
    }

    public void setSliderColor(int sliderColor) {
        this.sliderColor = sliderColor;
    }

    public void setSliderWidth(int sliderWidth) {
        this.sliderWidth = sliderWidth;
    }

    public void setTab(final ArrayList<String> tabs) {
        if (tabs.size() == 0) {
            return;
        }
        // Building waits for a layout pass because it needs the measured width and height. The
        // listener removes itself, so each call builds the tabs once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                indicatorWidth = getMeasuredWidth();
                height = getMeasuredHeight();
                buildTabs(tabs);

                // Tab 0 is the starting selection, so it also takes the selected size.
                TextView textView = (TextView) tabLayout.getChildAt(0);
                textView.setTextSize(selectTextSize);
            }
        });
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public void setUnSelectTextColor(int color) {
        unSelectTextColor = color;
    }

    public void setUnderLineColor(int underLineColor) {
        this.underLineColor = underLineColor;
    }

    /**
     * Underline height in pixels, which is also taken out of the tab row's height.
     */
    public void setUnderLineHeight(int height) {
        underLineHeight = height;
    }

    /**
     * Registers this view with the pager so page selections reach onPageSelected.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Pixel sizes read by buildTabs; a zero keeps that dimension's default.
     */
    public void setSliderSize(int sliderWidth, int sliderHeight) {
        this.sliderWidth = sliderWidth;
        this.sliderHeight = sliderHeight;
    }
}
