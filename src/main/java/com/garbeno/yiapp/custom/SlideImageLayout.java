package com.garbeno.yiapp.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garbeno.yiapp.R;
import com.garbeno.yiapp.web.NewsDetailActivity;
import com.garbeno.yiapp.web.entity.WebMainNewsEntity;

import java.util.List;

/**
 * 焦点图轮换：生成各页图片与下方的指示圆点，点击图片打开当前页的新闻
 */
public class SlideImageLayout {
	private Context context;
	private List<WebMainNewsEntity> newsList;
	private ImageView[] circleImageViews;
	private int pageIndex = 0;

	public SlideImageLayout(Context context, List<WebMainNewsEntity> newsList) {
		this.context = context;
		this.newsList = newsList;
	}

	public void setCircleImageLayout(int count) {
		circleImageViews = new ImageView[count];
	}

	/**
	 * 生成一页图片，image为服务器按尺寸生成的图片（Base64），缺失时显示默认图
	 */
	public View getSlideImageLayout(String image) {
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		Bitmap bitmap = null;
		try {
			if (image != null && image.length() > 0) {
				byte[] bytes = Base64.decode(image, Base64.DEFAULT);
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
		} catch (IllegalArgumentException e) {
			bitmap = null;
		}
		if (bitmap != null)
			imageView.setImageBitmap(bitmap);
		else
			imageView.setImageResource(R.drawable.web_focus_default);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebMainNewsEntity news = newsList.get(pageIndex);
				Intent intent = new Intent();
				intent.setClass(context, NewsDetailActivity.class);
				intent.putExtra("url", news.getUrl());
				intent.putExtra("newsID", news.getNewsID());
				context.startActivity(intent);
			}
		});
		return imageView;
	}

	public ImageView getCircleImageView(int index) {
		ImageView circle = new ImageView(context);
		circle.setBackgroundResource(index == 0 ? R.drawable.web_indicator_dot_selected : R.drawable.web_indicator_dot_normal);
		circleImageViews[index] = circle;
		return circle;
	}

	public View getLinearLayout(View view, int width, int height) {
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		params.setMargins(4, 0, 4, 0);
		layout.addView(view, params);
		return layout;
	}

	public void setPageIndex(int index) {
		pageIndex = index;
	}
}
