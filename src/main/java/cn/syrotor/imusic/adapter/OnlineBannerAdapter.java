/*
 * Feeds an image pager with banner images in an endless loop: getCount reports Integer.MAX_VALUE
 * and getView maps each position back onto the list with a modulo. Each view only loads the
 * banner's image, with banner_bg as the default drawable.
 */
package cn.syrotor.imusic.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.model.onlinebanner.response;
import cn.syrotor.imusic.widget.ImageViewEx;

import java.util.List;

public class OnlineBannerAdapter extends BaseAdapter {
	List<response> onlineBannerItems;
	private Context context;
	private Drawable mDefDrawable;

	public OnlineBannerAdapter(Context context, List<response> onlineBannerItems) {
		this.context = context;
		this.onlineBannerItems = onlineBannerItems;
		// Loaded once here and shared by every view built in getView.
		mDefDrawable = context.getResources().getDrawable(R.drawable.banner_bg);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.olmusic_pager_item, null);
		}

		ImageViewEx imageView = (ImageViewEx) convertView
				.findViewById(R.id.imageView);
		imageView.setCached(true);

		// With 3 banners, position 7 maps to 7 % 3 = 1; a null or empty list loads no image into
		// the view.
		int newposition = 0;
		if (onlineBannerItems != null && onlineBannerItems.size() != 0) {
			newposition = position % onlineBannerItems.size();
		}
		if (onlineBannerItems != null && onlineBannerItems.size() != 0) {
			response banner = onlineBannerItems.get(newposition);

			imageView.loadBackground(banner.getImageUrl(), mDefDrawable);
		}
		return convertView;
	}

	@Override
	public long getItemId(int position) {

		// Every item reports id 0.
		return 0;
	}

	@Override
	public Object getItem(int position) {

		// Uses the raw position without the modulo, so with 3 banners position 7 returns null.
		return onlineBannerItems != null && position >= 0
				&& position < onlineBannerItems.size() ? onlineBannerItems
				.get(position) : null;
	}

	/**
	 * Effectively endless so the banner can scroll in a loop.
	 */
	@Override
	public int getCount() {		 	
		return Integer.MAX_VALUE;
	}
}
