/*
 * Backs an alphabetised contact list in an AlphabetListView, where rows whose pinyin starts with
 * "-" are drawn as letter headers and all other rows as contacts with a photo, number, name and
 * favourite mark. The list comes from the caller or from getNowGroupinfo, which finds a group's
 * members in the contacts provider in two steps, raw contact ids and then contact ids, and reads
 * them sorted by display name. Contact photos go through ImageLoader; a callback finds the right
 * ImageView on the list by its tag, so a recycled row never shows another contact's photo.
 */
package cn.syrotor.imusic.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.model.myspace.NContacts;
import cn.syrotor.imusic.util.ContactsData;
import cn.syrotor.imusic.util.ImageLoader;
import cn.syrotor.imusic.util.Utils;
import cn.syrotor.imusic.widget.AlphabetListView;

import java.util.ArrayList;

public class ContactsAdapterADDpinyin extends BaseAdapter {

	ArrayList<NContacts> contacts;
	Context context;
	LayoutInflater inflater;
	ImageLoader imageLoader;
	/**
	 * Used only by the photo callback to search the list's views by tag.
	 */
	AlphabetListView lView;

	public ContactsAdapterADDpinyin(Context context,
			ArrayList<NContacts> contacts, AlphabetListView lv) {
		super();
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		if (contacts != null) {
			this.contacts = contacts;
		}else {
			this.contacts = new ArrayList<NContacts>();
		}
		this.lView = lv;
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	/**
	 * Counts only entries with a non-null display name, unlike getCount, which counts every row.
	 */
	public int getConcount() {
		int index = 0;
		for (NContacts n : contacts) {
			if (n.getDisplayname() != null) {
				index += 1;
			}
		}
		return index;
	}

	public void refash(long groupid) {
		contacts = Utils.rebuildList(getNowGroupinfo(groupid));
		notifyDataSetChanged();
	}

	/**
	 * When isrebuild is true the list is taken as it stands; when false it is first passed through
	 * Utils.rebuildList.
	 */
	public void refash(ArrayList<NContacts> contacts, boolean isrebuild) {
		if (isrebuild) {
			this.contacts = contacts;
		}else {
			this.contacts = Utils.rebuildList(contacts);
		}
		notifyDataSetChanged();
	}

	public void setStarred(String starred, int position) {
		NContacts nc = (NContacts) getItem(position);
		nc.setStarred(starred);
		contacts.set(position, nc);
		notifyDataSetChanged();
	}

	/**
	 * Removes the entry, then refills the same list object from a copy, so any caller holding this
	 * list sees the change.
	 */
	public void remove(int position) {
		ArrayList<NContacts> ncs = new ArrayList<NContacts>();
		contacts.remove(position);// 移除
		ncs.addAll(contacts);
		contacts.clear();
		contacts.addAll(ncs);
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		// Uses the contact's hash code, so ids need not be unique.
		return contacts.get(position).hashCode();
	}

	class viewHolder {
		TextView Number, tvName, tvPinyin;
		ImageView photo, isfav;
		RelativeLayout showCon;
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {
		final  NContacts contact = contacts.get(position);
		String ABC = contact.getConPinyin();
		ImageLoader.ImageCallback callback = null;
		viewHolder holder;
		if (convertview == null) {
			holder = new viewHolder();
			convertview = inflater.inflate(R.layout.conatcts_item, null);
			holder.photo = (ImageView) convertview.findViewById(R.id.contacts_photo);
			holder.Number = (TextView) convertview.findViewById(R.id.contacts_num);
			holder.tvName = (TextView) convertview.findViewById(R.id.contacts_name);
			holder.isfav = (ImageView) convertview.findViewById(R.id.contacts_photo_fav);
			holder.tvPinyin = (TextView) convertview.findViewById(R.id.showpinyin);
			convertview.setTag(holder);
			holder.showCon = (RelativeLayout) convertview.findViewById(R.id.showconlay);
			convertview.setTag(holder);
		} else {
			holder = (viewHolder) convertview.getTag();
		}

		// 以"-"开头的条目为字母分组标题
		if (ABC.length() > 1 && ABC.startsWith("-")) {
			// 8 is View.GONE, which hides the contact part of the row.
			holder.showCon.setVisibility(8);
			holder.tvPinyin.setVisibility(View.VISIBLE);
			holder.tvPinyin.setText(contact.getConPinyin().substring(1, 2).toUpperCase());
			holder.tvPinyin.setEnabled(true);
		} else {
			holder.showCon.setVisibility(View.VISIBLE);
			holder.tvPinyin.setVisibility(8);
			final long phoid = contact.getPhoneid();
		
			if (phoid > 0) {
				System.out.println(phoid);
				// A recycled row gets the new photo id as its tag, so a late callback for the old
				// id no longer finds this view.
				holder.photo.setTag(contact.getPhoneid());// 设置tag很重要，为了复用和及时加载
				callback = new ImageLoader.ImageCallback() {

					@Override
					public void loadedImage(Long phoid, Bitmap bitmap) {
						// The view is looked up by tag when the image arrives, since this row may
						// have been reused for another contact by then.
						ImageView iv = (ImageView) lView.getmListView().findViewWithTag(
								phoid);
						if (iv != null && bitmap != null) {
							iv.setImageBitmap(bitmap);
						}
						System.out.println("异步加载");
					}
				};
				Bitmap bitmap = imageLoader.loadImage(phoid,contact.getContactsid(), 0, callback);
				if (bitmap != null) {
	                holder.photo.setImageBitmap(bitmap);
	            } else {
	                // Without a bitmap at once, the default image stays until the callback sets
	                // one.
	                holder.photo.setImageResource(R.drawable.defaultbg_small);// 默认图像
	            }
				
				
			} else {
				// The tag is cleared so no pending photo callback can match this reused row.
				holder.photo.setTag(null);
				holder.photo.setImageResource(R.drawable.defaultbg_small);// 默认图像
			}
			// "0" marks a contact that is not a favourite; any other value shows the favourite
			// icon.
			if (contact.getStarred().equals("0")) {// 是否是收藏
				holder.isfav.setVisibility(8);
			} else {
				holder.isfav.setVisibility(View.VISIBLE);
			}

			holder.Number.setText(contact.getPhonenumber());// num
			holder.tvName.setText(contact.getDisplayname());// name
		}

		return convertview;
	}

	public ArrayList<NContacts> getNowGroupinfo(long groupId) {

		// 通过组查找联系人
		String groupSelection = ContactsContract.Data.MIMETYPE + " = ? AND "
				+ GroupMembership.GROUP_ROW_ID + " = ?";
		String[] groupSelectionArgs = { GroupMembership.CONTENT_ITEM_TYPE,
				String.valueOf(groupId) };
		// 查询组中的联系人信息
		Cursor groupCursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
				null, groupSelection, groupSelectionArgs, null);
		// 遍历组中联系人，拼接String
		int count = groupCursor.getCount();
		// Builds a comma list of contact ids, for example raw ids 5 and 9 that map to contacts 3
		// and 7 give "3,7".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			groupCursor.moveToPosition(i);
			long raw_contact_id = groupCursor.getLong(groupCursor
					.getColumnIndex(GroupMembership.RAW_CONTACT_ID));
			// A raw contact with no row maps to -1, which matches no contact in the later query.
			long contact_id = queryForContactId(
					context.getContentResolver(), raw_contact_id);
			sb.append(contact_id);
			if (i != count - 1) {
				sb.append(',');
			}
		}
		groupCursor.close();
		// 空组没有id可查
		if (count == 0) {
			return new ArrayList<NContacts>();
		}

		// 通过Contacts表查询组内联系人信息。
		String selection = Contacts._ID + " in ( " + sb.toString() + " )";

		// Sorts by display name in the device's locale order.
		String sortOrder = "display_name " + " COLLATE LOCALIZED ASC ";

		Cursor mCursor = context.getContentResolver().query(
				Contacts.CONTENT_URI, null, selection, null, sortOrder);
		ArrayList<NContacts> contacts = ContactsData.getContactsdata(context, mCursor);

		return contacts;
	}

	/**
	 * Returns the contact id that owns the raw contact, or -1 if no row is found; the cursor is
	 * closed even if the query throws.
	 */
	public long queryForContactId(ContentResolver cr, long rawContactId) {
		Cursor contactIdCursor = null;
		long contactId = -1;
		try {
			contactIdCursor = cr.query(RawContacts.CONTENT_URI,
					new String[] { RawContacts.CONTACT_ID },
					RawContacts._ID + "=" + rawContactId, null, null);
			if (contactIdCursor != null && contactIdCursor.moveToFirst()) {
				contactId = contactIdCursor.getLong(0);
			}
		} finally {
			if (contactIdCursor != null) {
				contactIdCursor.close();
			}
		}
		return contactId;
	}

}
