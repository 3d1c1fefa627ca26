/*
 * Registers an audio file with the platform media store and tags it by use. Each instance opens
 * its own MediaScannerConnection in the constructor; once connected it scans the music item's
 * ringtone address. The completion callback disconnects, notifies the listener, then inserts or
 * updates the media-store row with flags chosen by type plus artist, title and album. For type 5
 * it then assigns the scanned URI to each listed contact, stores each success through
 * ForTaPersonRingManager, and broadcasts the result only when no contact failed.
 */
package cn.syrotor.imusic.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import cn.syrotor.imusic.app.IMusicApplication;
import cn.syrotor.imusic.db.manager.ForTaPersonRingManager;
import cn.syrotor.imusic.model.forta.PersonRing;
import cn.syrotor.imusic.model.recommend.hot.Music;
import cn.syrotor.imusic.util.RingUtils;
import cn.syrotor.imusic.util.StringUtils;

import java.util.ArrayList;

public class MediaScanService implements MediaScannerConnection.MediaScannerConnectionClient {
	private MediaScannerConnection mMs;
	private Context mContext;
	private Music musicItem;
	/**
	 * Chooses the media flags in onScanCompleted: 1, 2, 4, 5 and 7 select ringtone, notification,
	 * alarm, contact ringtone or all three; any other value marks the file as plain music.
	 */
	private int type;
	private static final Uri sArtworkUri = Uri.parse("content://media/external/audio/");
	private ScannerListener scannerListener;
	/**
	 * Contact ids are used only when type is 5. The five-argument constructor replaces this empty
	 * default with the caller's list, and a null list there makes the type-5 loop throw
	 * NullPointerException.
	 */
	private ArrayList<Integer> contactId = new ArrayList<Integer>();
	public MediaScanService(Context context,Music musicItem,ScannerListener scannerLIstener,int type) {
		mContext = context;
		this.musicItem = musicItem;
		this.scannerListener = scannerLIstener;
		this.type = type;
		// mMs must be assigned before connect, since onMediaScannerConnected reads it to start the
		// scan.
		mMs = new MediaScannerConnection(context, this);
		mMs.connect();
	}
	
	public MediaScanService(Context context,Music musicItem,ScannerListener scannerLIstener,int type,ArrayList<Integer>id) {
		mContext = context;
		this.musicItem = musicItem;
		this.scannerListener = scannerLIstener;
		this.type = type;
		this.contactId = id;
		mMs = new MediaScannerConnection(context, this);
		mMs.connect();
	}
	
	 @Override
     public void onMediaScannerConnected() {
             // A null MIME type lets the scanner infer the type from the file; completion arrives
             // in onScanCompleted.
             mMs.scanFile(musicItem.getRingtoneAddr(), null);
     }
	 
     @Override
     public void onScanCompleted(String path, Uri uri) {
 			// The connection is closed first because each instance scans only this one file.
 			mMs.disconnect();
 			System.out.println("path-->"+path); 		
 			System.out.println("uri-->"+uri);
 			// The listener is told before any media-store row is written, so it cannot rely on the
 			// flags or title being saved yet.
 			if(scannerListener!= null){
 				scannerListener.completed(path, uri);
 			}
            ContentValues values = new ContentValues();
            ContentResolver resolver = mContext.getContentResolver();
            
            switch (type) {
	            case 1:// 来电铃声
	            	values.put(MediaStore.Audio.Media.IS_MUSIC, false);//把铃声的音乐属性去掉  
					values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);    
					values.put(MediaStore.Audio.Media.IS_RINGTONE, true);    
					values.put(MediaStore.Audio.Media.IS_ALARM, false);
					break;
					
	            case 2:// 短信铃声
	            	values.put(MediaStore.Audio.Media.IS_MUSIC, false);//把铃声的音乐属性去掉  
					values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);    
					values.put(MediaStore.Audio.Media.IS_RINGTONE, false);    
					values.put(MediaStore.Audio.Media.IS_ALARM, false);
					break;
					
	            case 4:// 闹钟
	            	values.put(MediaStore.Audio.Media.IS_MUSIC, false);//把铃声的音乐属性去掉  
					values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);    
					values.put(MediaStore.Audio.Media.IS_RINGTONE, false);    
					values.put(MediaStore.Audio.Media.IS_ALARM, true);
					break;
					
	            case 5:// 联系人
	            	values.put(MediaStore.Audio.Media.IS_MUSIC, false);//把铃声的音乐属性去掉  
					values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);    
					values.put(MediaStore.Audio.Media.IS_RINGTONE, true);    
					values.put(MediaStore.Audio.Media.IS_ALARM, false);
					break;
					
	            case 7:// 全部铃声
	            	values.put(MediaStore.Audio.Media.IS_MUSIC, false);//把铃声的音乐属性去掉  
					values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);    
					values.put(MediaStore.Audio.Media.IS_RINGTONE, true);    
					values.put(MediaStore.Audio.Media.IS_ALARM, true);
					break;
				
				default:
					values.put(MediaStore.Audio.Media.IS_MUSIC, true);     //是音乐
					values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);//不是通知
					values.put(MediaStore.Audio.Media.IS_RINGTONE, false);	//不是铃声
					values.put(MediaStore.Audio.Media.IS_ALARM, false);
					break;
            }
            values.put(MediaStore.Audio.Media.ARTIST, musicItem.getSingerName());
            System.out.println("musicname--->"+musicItem.getSingerName());
            values.put(MediaStore.Audio.Media.TITLE,musicItem.getMusicName());
            values.put(MediaStore.Audio.Media.ALBUM,"好铃声");//专辑名
            // A null URI means the scan produced no media entry; the listener has already been
            // called, but nothing is written or broadcast.
            if (uri == null) {
            	return;
            }
            // Looks up rows whose _data column equals the scanned path to decide between insert
            // and update.
            Cursor cursor = resolver.query(uri, null, "_data=?", new String[]{path}, null);
            if (cursor == null) {
            	return;
            }
            cursor.moveToFirst();
   		 	// When no row matches, DATA is added so the new row points at the file; otherwise the
   		 	// existing rows for that path are updated and keep their DATA.
   		 	if(cursor.getCount()==0){
        		values.put(MediaStore.Audio.Media.DATA,path);
        		resolver.insert(uri, values);
        	}else{
        		resolver.update(uri, values, "_data=?", new String[]{path});
        	}
    		cursor.close();
    		// Sent after the row is written, for every type, so receivers of the local music list
    		// can reload.
    		mContext.sendBroadcast(new Intent("cn.syrotor.ACTION_LOC_MUSIC_CHANGE"));
    		
    		//判断是否设置联系人铃声
            if(type == 5){
            	// Collects only failures. For example, with ids [3, 8] where contact 8 fails, the
            	// list holds one false entry and the result broadcast is skipped, though contact 3
            	// keeps its ring and its saved record.
            	ArrayList<Boolean> sucList = new ArrayList<Boolean>();
            		for(Integer in : contactId){
            			System.out.println("contactid:"+in);
    					boolean isSucceed = RingUtils.setContactRing(mContext, uri.toString(),in);
    					if (isSucceed) {
    						PersonRing personRing = new PersonRing(musicItem.getMusicName(),musicItem.getSingerName(),path, uri.toString());
    						personRing.setContact(in+"");
    						personRing.setLabel(IMusicApplication.forTaLabel);
    						System.out.println("fortaLabel-->"+IMusicApplication.forTaLabel);
    						ForTaPersonRingManager manager = new ForTaPersonRingManager(mContext);
    						manager.updateRing(personRing);
    					}else{
    						sucList.add(isSucceed);
    					}
            	}
            		// Also true when contactId is empty, so the result broadcast goes out with no
            		// contact changed.
            		if(sucList.isEmpty()){
					System.out.println("send messgae");
					Intent intent = new Intent("cn.syrotor.SETRING_RESULT");
					intent.putExtra("uri", uri.toString());
					mContext.sendBroadcast(intent);
				}
			}


     }
   
     private void saveAlbumPicPath(ContentResolver resolver,Uri uri,String path){
    	 String album_id = null;
    	 Cursor c = resolver.query(uri,new String[]{MediaStore.Audio.Media.ALBUM_ID}, null, null, null);
    	 if(c.moveToFirst()){
    		 album_id = c.getString(0);
    	 }
    	 c.close();
    	 
    	 if(!StringUtils.isEmpty(album_id)){
    		Boolean isExists = false;
    		c = resolver.query(sArtworkUri, null, null, null, null);
    		isExists = c.moveToFirst();
    		c.close();
    		
    		ContentValues value = new ContentValues();
    		//如果存在更新否则添加
    		value .put(MediaStore.Audio.Media.DATA,"test");
    		if(isExists){
				resolver.update(uri, value, MediaStore.Audio.Media.ALBUM_ID + "=?", new String[]{album_id});
			}else{
				value.put(MediaStore.Audio.Media.ALBUM_ID,album_id);
				resolver.insert(uri, value);
			}
    	 }
     }
     
     public interface ScannerListener{
    	 public void completed(String path,Uri uri);
     }
     
}
