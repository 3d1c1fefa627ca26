/*
 * Serializable holder for one phone contact's details, from ids and numbers to photo, address and
 * IM data. Accessors store and return values without checks or copies, so the code that fills a
 * contact decides which fields are set. The rest stay null, or zero for the primitive phoneid and
 * IMtype.
 */
package cn.syrotor.imusic.model.myspace;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class NContacts implements Serializable{
	/**
	 * Shared static key strings with underscore-prefixed values; nothing in this class reads them,
	 * and being static they belong to the class rather than to any one contact.
	 */
	public static String ID="_id";
	public static String CONCTACTSID="_conctactsid";
	public static String PHONENUM="_phonenum";
	public static String DISPLAYNAME="_displayname";
	public static String PINYIN="__pinyin";
	public static String CONICON="_conicon";
	public static String STARRED="_starred";
	/**
	 * Boxed so that null can mean the contact id was never set, while phoneid below is a primitive
	 * that defaults to 0.
	 */
	private Long contactsid=null;    	//ID
	private long phoneid;    	//Phoneid
	private String phonenumber=null;	//联系电话
	private String displayname=null;	//联系人名
	private Bitmap contactphoto=null;  	//联系人头像
	/**
	 * The photo as raw bytes, kept beside the Bitmap form; the two are set separately and nothing
	 * here keeps them in step.
	 */
	private byte[] iconimg=null;		//头像的位图
	private String mail=null;			//联系人邮箱
	private String birthday=null;		//联系人生日
	private String organisation=null;	//联系人所在公司
	private String groupName=null; 		//联系人分组
	private String Address=null;		//联系人地址
	private String webSite=null;		//联系人网址
	private String Starred=null;		//是否收藏
	private String ConPinyin=null;		//联系人拼音
	/**
	 * Map from an Integer key to an IM string; IMtype is a separate int and is not derived from
	 * this map.
	 */
	private HashMap<Integer, String> IM=null;		//联系人IM
	private int IMtype;		//联系人IMtype
	private String lookupKey;
	/**
	 * Package-private with no initializer, so it stays null until setAllnumber is called; unlike
	 * phonenumber it holds a list of numbers.
	 */
	ArrayList<String> allnumber;
	
	public long getPhoneid() {
		return phoneid;
	}
	public void setPhoneid(long phoneid) {
		this.phoneid = phoneid;
	}
	
	
	public String getStarred() {
		return Starred;
	}
	public void setStarred(String starred) {
		Starred = starred;
	}
	public NContacts() {
		super();
	}
	/**
	 * Sets only the pinyin; every other field keeps its null or zero default.
	 */
	public NContacts(String conPinyin) {
		super();
		ConPinyin = conPinyin;
	}
	public String getConPinyin() {
		return ConPinyin;
	}
	public void setConPinyin(String conPinyin) {
		ConPinyin = conPinyin;
	}
	
	
	public int getIMtype() {
		return IMtype;
	}
	public void setIMtype(int iMtype) {
		IMtype = iMtype;
	}
	public HashMap<Integer, String> getIM() {
		return IM;
	}
	public void setIM(HashMap<Integer, String> iM) {
		IM = iM;
	}
	public String getOrganisation() {
		return organisation;
	}
	public void setOrganisation(String organisation) {
		this.organisation = organisation;
	}
	public String getWebSite() {
		return webSite;
	}
	public void setWebSite(String webSite) {
		this.webSite = webSite;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public Bitmap getContactphoto() {
		return contactphoto;
	}
	public String getLookupKey() {
		return lookupKey;
	}
	public byte[] getIconimg() {
		return iconimg;
	}
	public void setIconimg(byte[] iconimg) {
		this.iconimg = iconimg;
	}
	public void setLookupKey(String lookupKey) {
		this.lookupKey = lookupKey;
	}
	public void setContactphoto(Bitmap contactphoto) {
		this.contactphoto = contactphoto;
	}
	public Long getContactsid() {
		return contactsid;
	}
	public void setContactsid(Long contactsid) {
		this.contactsid = contactsid;
	}
	public String getPhonenumber() {
		return phonenumber;
	}
	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}
	public String getDisplayname() {
		return displayname;
	}
	public void setDisplayname(String displayname) {
		this.displayname = displayname;
	}
	public String getMail() {
		return mail;
	}
	public void setMail(String mail) {
		this.mail = mail;
	}
	/**
	 * Returns the stored list itself, so changes made through it show up in this contact.
	 */
	public ArrayList<String> getAllnumber() {
		return allnumber;
	}
	public void setAllnumber(ArrayList<String> allnumber) {
		this.allnumber = allnumber;
	}
	
	
}
