/*
 * Stores and reads one first-run flag under key isfirst in the private preferences file named
 * first.
 */
package cn.syrotor.imusic.util;

import android.content.Context;
import android.content.SharedPreferences;

public class	SharedPerence {

	public	static	void	saveSP(Context context,boolean isfirst){
		
		SharedPreferences  sp	=	context.getSharedPreferences("first", Context.MODE_PRIVATE);
		
		sp.edit().putBoolean("isfirst",isfirst).commit();
	}

	public	static	boolean	getIsFirst(Context context){
		
		SharedPreferences  sp	=	context.getSharedPreferences("first", Context.MODE_PRIVATE);
	
		// Returns true until saveSP has stored a value.
		return	sp.getBoolean("isfirst", true);
		
	}
		
	
	
	
	
}
