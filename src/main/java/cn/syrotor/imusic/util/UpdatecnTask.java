/*
 * Reports a listen or collection change for one column to the server on a background thread, then
 * adjusts the matching cached counts in NewRankingActivity's shared musicCounts list and
 * broadcasts so listeners can refresh. The type string picks the counter ("1" listens, "2"
 * collections) and op picks the direction: 0 adds one, -1 subtracts one. The three-argument
 * constructor defaults op to 0.
 */
package cn.syrotor.imusic.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import cn.syrotor.imusic.activity.ringlib.NewRankingActivity;
import cn.syrotor.imusic.model.ResponseVO;
import cn.syrotor.imusic.service.LoginService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UpdatecnTask extends AsyncTask<Void, Void, Void> {

    private String columnId;
    private String type;
    private int op;
    private Context context;

    public UpdatecnTask(Context context, String type, String columnId,
            int i) {
        this.context = context;
        this.type = type;
        this.columnId =columnId;
        this.op = i;
    }
    public UpdatecnTask(Context context, String type, String columnId) {
        this(context, type, columnId, 0);
    }

    @Override
    protected Void doInBackground(Void... params) {

        try {
            List<NameValuePair> parm = new ArrayList<NameValuePair>();
            parm.add(new BasicNameValuePair("columnId", columnId));
            parm.add(new BasicNameValuePair("type", type));
            // Only a decrement sends op to the server; for 0 the parameter is left out.
            if (op == -1) {
                parm.add(new BasicNameValuePair("i", op + ""));
            }
            // Adds the login parameters before the post; the reply is parsed into a ResponseVO but
            // not used here.
            LoginService.addParams(context, parm);
            /**更改次数*/
            CommonUtils.getBeanFromJsonByPost("http://10.0.0.19/column_new/updatecn", ResponseVO.class, parm);
            System.out.println("update columnId"+columnId);
            // The local list is touched only if the post returned without throwing; a null or
            // empty list skips both the update and the broadcast.
            if (NewRankingActivity.musicCounts!= null&&NewRankingActivity.musicCounts.size()!=0) {
                for (int i = 0; i < NewRankingActivity.musicCounts.size(); i++) {
                    if(NewRankingActivity.musicCounts.get(i).getColumnId().equals(columnId)){
                        System.out.println("update old "+NewRankingActivity.musicCounts.get(i).getColumnId());
                        System.out.println("update type "+type);
                        System.out.println("update i "+i);
                       
                        // Each change parses the string, adjusts it and writes it back, so a
                        // listencn of "41" becomes "42"; a non-numeric value throws into the catch
                        // and the broadcast is skipped.
                        if (type.equals("1")) {
                            int temp=Integer.valueOf(NewRankingActivity.musicCounts.get(i).getListencn());
                            temp++;
                            NewRankingActivity.musicCounts.get(i).setListencn(temp+"");
                            System.out.println("update lis");
                        }
                        // For type "2", an op other than 0 or -1 leaves the collection count
                        // unchanged.
                        if (type.equals("2")&& op==0) {
                            int temp=Integer.valueOf(NewRankingActivity.musicCounts.get(i).getCollectioncn());
                            temp++;
                            NewRankingActivity.musicCounts.get(i).setCollectioncn(temp+"");
                            System.out.println("update con+");
                        }else if(type.equals("2")&& op==-1){
                            int temp=Integer.valueOf(NewRankingActivity.musicCounts.get(i).getCollectioncn());
                            temp--;
                            NewRankingActivity.musicCounts.get(i).setCollectioncn(temp+"");
                            System.out.println("update con-");
                        }
                    }
                }
                // Sent once after the loop, even when no entry matched the column id.
                context.sendBroadcast(new Intent(
                        "cn.syrotor.imuisc.update_count"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
