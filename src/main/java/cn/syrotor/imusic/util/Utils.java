/*
 * Turns a contact list into a sectioned list by inserting a header entry, "-" plus the letter,
 * each time the first pinyin letter changes.
 */
package cn.syrotor.imusic.util;

import cn.syrotor.imusic.model.myspace.NContacts;

import java.util.ArrayList;
import java.util.List;

public class Utils {

	public static ArrayList<NContacts> rebuildList(List<NContacts> mList) {
		ArrayList<NContacts> buildList = new ArrayList<NContacts>();
		String indexPinyin = "0";
		String cityPinyin;
		for (NContacts contacts : mList) {
			// Contacts whose pinyin has one character or fewer are dropped; e.g. liu, li, wang
			// yields -l, liu, li, -w, wang.
			if (contacts.getConPinyin().length() > 1) {
				cityPinyin = contacts.getConPinyin()
						.substring(0, 1);
				if (!cityPinyin.equals(indexPinyin)) {
					indexPinyin = cityPinyin;
					buildList.add(addCityIndex(indexPinyin));
					buildList.add(contacts);
				} else {
					buildList.add(contacts);
				}
			}
		}
		return buildList;
	}

	public static NContacts addCityIndex(String indexPinyin) {
		return new NContacts("-" + indexPinyin);
	}
}
