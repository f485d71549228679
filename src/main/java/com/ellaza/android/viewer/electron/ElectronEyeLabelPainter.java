/*
 * Paints a speed camera label straight onto a view's background: a numbered title near the top and
 * one address line near the bottom. attachTo stores the context, screen-size flag and target view
 * on the painter, then installs a new ElectronEyeLabelDrawable bound to the given data. When the
 * view draws its background, the drawable renders through the painter's shared TextPaint and
 * AutoSizeTextLayout.TextSettings, and clears the settings after each line. The large-screen flag
 * switches text sizes, colours and vertical anchor positions.
 */
package com.ellaza.android.viewer.electron;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.util.AutoSizeTextLayout;

/** 电子眼描述控件绘制 */
public class ElectronEyeLabelPainter {

	/**
	 * One paint shared by every drawable this painter creates; each line resets size and colour on
	 * it before drawing.
	 */
	TextPaint textPaint = new TextPaint();
	private View view;
	private boolean isLargeScreen;
	/**
	 * Read and written only by getData and setData; drawing uses the data bound to each drawable,
	 * not this field.
	 */
	private ElectronEyeViewData data;
	private AutoSizeTextLayout textLayout;
	private AutoSizeTextLayout.TextSettings textLayoutParams;
	private Resources resources;
	private Context context;

	/** 为视图设置绘制电子眼描述的背景 */
	public void attachTo(Context context,View viewList, ElectronEyeViewData newData,boolean isLargeScreen) {
		// Drawables read view, isLargeScreen and resources from the painter, so attaching the same
		// painter to another view also changes what earlier drawables use.
		textPaint.setAntiAlias(true);
		this.context = context;
		this.resources = context.getResources();
		this.isLargeScreen = isLargeScreen;
		this.view = viewList;
		// Created on the first attach around textPaint; later attaches reuse it.
		if (textLayoutParams == null) {
			textLayoutParams = new AutoSizeTextLayout.TextSettings(textPaint);
		}
		ElectronEyeLabelDrawable drawable = new ElectronEyeLabelDrawable();
		drawable.bindData(newData);
		viewList.setBackgroundDrawable(drawable);
	}

    /**
     * Plain holder where -1 marks an unset number or icon id; the drawable reads only number,
     * title, address and secondaryAddress.
     */
    public static class ElectronEyeViewData {
        private int leftIconId = -1;
        private int number = -1;//序号
        private String title;//标题
        private String address;//主地址
        private String secondaryAddress;//辅地址
        private ClickCallback clickCallback;//点击回调
        private int rightIconId = -1;
        private boolean enabled = true;

		private ClickCallback getClickCallback() {
            return this.clickCallback;
        }


        public String getAddress() {
            return address;
        }

        public String getSecondaryAddress() {
            return secondaryAddress;
        }

        public int getRightIconId() {
            return rightIconId;
        }

        public int getLeftIconId() {
            return leftIconId;
        }

        public int getNumber() {
            return number;
        }

        public String getTitle() {
            return title;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setSecondaryAddress(String secondaryAddress) {
            this.secondaryAddress = secondaryAddress;
        }

        public void setRightIconId(int rightIconId) {
            this.rightIconId = rightIconId;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setLeftIconId(int leftIconId) {
            this.leftIconId = leftIconId;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            return "ViewData{" +
                "leftIconId=" + leftIconId +
                ", number=" + number +
                ", titleDescription='" + title + '\'' +
                ", addressDescription='" + address + '\'' +
                ", favoritesOnClickCallBack=" + clickCallback +
                '}';
        }
    }

    public interface ClickCallback {
		/** 点击事件 */
		void onClick();
    }

    /**
     * Draws the title, then the address, each time the view paints its background, and draws
     * nothing until bindData supplies data. Alpha and colour filter calls are ignored.
     */
    private class ElectronEyeLabelDrawable extends Drawable{

		ElectronEyeViewData data;

	    /**
	     * Dimension resources are converted to pixels once, when the drawable is constructed.
	     */
	    int startInset = LayoutUtils.getPxByDimens(R.dimen.OM6);
	    int topInset = LayoutUtils.getPxByDimens(R.dimen.OM6);
	    int titleGap = LayoutUtils.getPxByDimens(R.dimen.space_10);
	    int textLeftMargin = LayoutUtils.getPxByDimens(R.dimen.space_12);
	    int textEndOffset = LayoutUtils.getPxByDimens(R.dimen.space_12);
		int titleColor;
        float titleTextSize;
		int addressColor;
        float addressTextSize;
	    int iconTopOffset;
	    Paint paint = new Paint();
        int titleLineLimit = -1;
        int addressLineLimit = -1;
        int iconWidth = LayoutUtils.getPxByDimens(R.dimen.space_22);
        int iconGap = LayoutUtils.getPxByDimens(R.dimen.space_24);
        int iconHeight = LayoutUtils.getPxByDimens(R.dimen.space_22);
	    int rowSpacing = LayoutUtils.getPxByDimens(R.dimen.space_28);
	    int lineGap = LayoutUtils.getPxByDimens(R.dimen.space_10);
	    int rightMargin = LayoutUtils.getPxByDimens(R.dimen.space_40);


		@Override
		public void draw(Canvas canvas) {
			if (data == null) return;
			drawTitle(canvas);
			drawAddress(canvas);
		}

		@Override
		public void setAlpha(int alpha) {

		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {

		}

		@Override
		public int getOpacity() {
			return 0;
		}
		private void drawAddress(Canvas canvas) {
			String address = data.getAddress();
			String sAddress = data.getSecondaryAddress();
			// Only one line is drawn: if both addresses are set, address is used; if exactly one
			// is set, that one is used; if both are empty, nothing is drawn.
			if(StringUtil.isEmpty(address) && StringUtil.isEmpty(sAddress))
				return;

			if(StringUtil.isEmpty(address) || StringUtil.isEmpty(sAddress)){
				//仅有一个地址时，显示非空的那一个
				//上面已经判断过不全为空的情况，下面只考虑一个为空即可
				String onlyAddress = StringUtil.isEmpty(address) && !StringUtil.isEmpty(sAddress) ? null : address;
				if(StringUtil.isEmpty(sAddress) && !StringUtil.isEmpty(address))
					address = onlyAddress;
				else
					address = sAddress;
			}

			//region 字体大小
			addressTextSize = LayoutUtils.getPxByDimens(isLargeScreen? R.dimen.F15:R.dimen.annotation_precise_size);
			textPaint.setTextSize(addressTextSize);
			//endregion 字体大小
			//region 字体颜色
			addressColor =  isLargeScreen?
					resources.getColor(R.color.FC7):
					resources.getColor(R.color.FC32);
			textPaint.setColor(addressColor);
			//endregion 字体颜色

			//region 字体布局
            //region绘制参数
            int labelHeight = LayoutUtils.dp2px(isLargeScreen?61.0F:58.0F);
			Point p = new Point(LayoutUtils.dp2px(15), labelHeight);
			//endregion 绘制参数
			//region PaintParams
			textLayoutParams.setMaxLineCount(1);
			textLayoutParams.setAlign(AutoSizeTextLayout.ALIGN_LEFT_BOTTOM);
			textLayoutParams.setSpacingMult(1);
			// Width is read from the view at draw time, minus rightMargin, so it follows resizes;
			// text is limited to one line.
			textLayoutParams.setOuterWidth(view.getWidth() - rightMargin);
			textLayoutParams.setTextPaint(textPaint);
			textLayoutParams.appendText(address);
			textLayout = new AutoSizeTextLayout(textLayoutParams);
			textLayout.setAlignReferencePoint(p);
			textLayout.drawLayout(canvas);
			// Clears the shared settings so the next layout does not start with this text.
			textLayoutParams.clear();
			textLayout = null;

			//endregion 字体布局
		}

		/** 绘制序号与标题 */
		private void drawTitle(android.graphics.Canvas canvas) {
			//region 字体内容
            String icon_title;
            // Large screens join number and title with "." and others with "、", so number 3 and
            // title A gives "3.A" or "3、A". An unset number shows as -1, and a null title as the
            // text "null".
            if (isLargeScreen) {
                icon_title = data.getNumber() + "." + data.getTitle();
            } else {
                icon_title = data.getNumber() + "、" + data.getTitle();
            }
            if (StringUtil.isEmpty(icon_title)) return;
			//endregion 字体内容
			//region 字体大小
			titleTextSize = LayoutUtils.getPxByDimens(isLargeScreen ? R.dimen.F12 :R.dimen.F16);
			textPaint.setTextSize(titleTextSize);
			//endregion 字体大小
			//region 字体颜色
			titleColor = isLargeScreen ?
					resources.getColor(R.color.BC1) :
					resources.getColor(R.color.FC29);
			textPaint.setColor(titleColor);
			//endregion 字体颜色

			//region 字体布局
            //region绘制参数
            int labelHeight = LayoutUtils.dp2px(isLargeScreen ? 13.0F : 10.0F);
            Point p = new Point(LayoutUtils.dp2px(15), labelHeight);
            //endregion 绘制参数
            //region PaintParams
			textLayoutParams.setMaxLineCount(1);
			textLayoutParams.setAlign(AutoSizeTextLayout.ALIGN_TOP_LEFT);
			textLayoutParams.setSpacingMult(1);
			textLayoutParams.setOuterWidth(view.getWidth() - rightMargin);
			textLayoutParams.setTextPaint(textPaint);
			textLayoutParams.appendText(icon_title);
			//endregion PaintParams
			textLayout = new AutoSizeTextLayout(textLayoutParams);
			textLayout.setAlignReferencePoint(p);
			textLayout.drawLayout(canvas);
			textLayoutParams.clear();
			textLayout = null;

			//endregion 字体布局
		}

        @Override
        public int getMinimumHeight() {
            // 48dp on both screen sizes.
            return isLargeScreen ? LayoutUtils.dp2px(48.0f):LayoutUtils.dp2px(48.0f);
        }

        /**
         * Drawing reads this reference on each draw, so later changes to the same data object show
         * on the next redraw.
         */
        public void bindData(ElectronEyeViewData data) {
			this.data = data;
		}
	}


	public ElectronEyeViewData getData() {
		return data;
	}

	public void setData(ElectronEyeViewData data) {
		this.data = data;
	}
}
