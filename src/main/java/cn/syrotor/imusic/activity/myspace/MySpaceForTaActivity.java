/*
 * Shows a floating cloud of label keywords and sends the user on from a tapped label. The labels
 * are fetched from the server, each named label is saved to the local label table, and the names
 * replace the default keyword array. The cloud is then filled in random order. Tapping a keyword
 * opens the song screen for that label's column; two buttons open the list of songs already set
 * and the screen for everyone.
 */
package cn.syrotor.imusic.activity.myspace;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.syrotor.imusic.R;
import cn.syrotor.imusic.activity.BaseActivity;
import cn.syrotor.imusic.db.manager.ForTaLabelDBManager;
import cn.syrotor.imusic.model.forta.ForTaLabel;
import cn.syrotor.imusic.model.forta.ForTaLabelResp;
import cn.syrotor.imusic.service.ColumnService;
import cn.syrotor.imusic.service.INetComplete;
import cn.syrotor.imusic.widget.KeywordsFlow;
import cn.syrotor.imusic.widget.TitleRelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class MySpaceForTaActivity extends BaseActivity {

	private KeywordsFlow keywordsFlow;
	private TitleRelativeLayout tLayout;
	private Button forta_list_btn;
	private Button forta_all_btn;
	private TextView textWho;

	private List<ForTaLabel> label;
	/**
	 * Created at the end of initView, which runs before the fetch, so it exists when the callback
	 * saves labels.
	 */
	private ForTaLabelDBManager manager;
	
	/**
	 * The default keywords are used only until the fetch succeeds; they are replaced by the
	 * fetched names, one for each label.
	 */
	public static String[] keywords={"心情","场景","主题","读物","影视","铃声","动漫","演唱会","原声","小夜曲","因为爱情","那些年","再见青春","天空之城","嘀嗒","父亲","张学友","张国荣","老男孩","罗志祥","失恋33天","KTV","纯乐","毕业","中国风","新歌","许嵩","张惠妹","陈奕迅","步步惊心","流行","失恋","神曲","爱情至上","梁静茹","安静","旅途音乐","周杰伦","破晓","婚礼祝福","DJ","四季","励志","戏曲","民谣","对唱","校园歌","回忆的歌","搞笑"};

	private static ArrayList<String> mTmpData = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forta);
        initView();
        getKeywordsFlow();
        addLinstener();
    }
    private void getKeywordsFlow(){
        ColumnService columnService = ColumnService.getInstance();
        columnService.getFortaLabel(this,new INetComplete() {

            @Override
            public void complete(boolean isSuc, Object obj) {
                if(isSuc){
                    if(obj != null){
                        ForTaLabelResp fLabelResp = (ForTaLabelResp) obj; 
                        label = fLabelResp.getResponse();
                        String[] temp = new String[label.size()];
                        for(int i=0;i< label.size();i++){
                            // A label with no name shows as an empty keyword and is not saved.
                            if(label.get(i).getName()==null){
                                temp[i]="";
                            }else{
                                temp[i]=label.get(i).getName().toString();
                                manager.update(label.get(i));
                            }
                        }
                        keywords = temp;
                        refreshKeywordsFlow();
                    }
                }
            }
        });
    }
    /**
     * Takes as many keywords as there are labels, drawing at random without putting any back.
     * Because the keyword array was built from those same labels, every keyword is fed once, in a
     * random order. This needs the label list, so it runs only after a successful fetch.
     */
    private void feedKeywordsFlow(KeywordsFlow keywordsFlow) {
        mTmpData.clear();
        Collections.addAll(mTmpData, keywords);
        Random random = new Random();
        for (int i = 0; i < label.size(); i++) {
            int ran = random.nextInt(mTmpData.size());
            String tmp = mTmpData.remove(ran);
            keywordsFlow.feedKeyword(tmp);
        }
    }

    private void refreshKeywordsFlow() {
        keywordsFlow.setDuration(800l);
        feedKeywordsFlow(keywordsFlow);
        keywordsFlow.go2Show(1);
    }


    private void initView() {
    	keywordsFlow = (KeywordsFlow) findViewById(R.id.forta_keywordsflow);
        
        tLayout = (TitleRelativeLayout) findViewById(R.id.forta_title);
        tLayout.setBackbuttonVisibility(View.VISIBLE);
        forta_list_btn = (Button) findViewById(R.id.forta_list_btn);
        forta_all_btn = (Button) findViewById(R.id.forta_all_btn);
        tLayout.setTitleTvText("为他设置专属铃声");
        
        textWho = (TextView) findViewById(R.id.forta_who);
        String html = "为你的<img src='whos'/>设置一个专属铃声吧!";
        CharSequence charSequence = Html.fromHtml(html, new Html.ImageGetter() {
            
            @Override
            public Drawable getDrawable(String source) {
                System.out.println(source);
                Drawable drawable= null;
                drawable = getResources().getDrawable(R.drawable.icon_forta_who);  
                // Only the "whos" placeholder is scaled, to 1.5 times its size; for example, a
                // 40x40 icon is shown at 60x60.
                if(source.equals("whos")){
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth()*3/2, drawable.getIntrinsicHeight()*3/2);
                }
                return drawable;
            }
        }, null);
        textWho.setText(charSequence);
        
        manager = new ForTaLabelDBManager(this);
    }

    private void addLinstener(){
    	keywordsFlow.setOnItemClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MySpaceForTaActivity.this, MySpaceForTaSameBadyActivity.class);
				if(v instanceof TextView){
                    String keyword = ((TextView)v).getText().toString();
                    // The first label whose name equals the tapped text gives the column id; if
                    // none matches, no column id is sent.
                    for(ForTaLabel f: label){
                    	if(f.getName()!=null && f.getName().equals(keyword)){
                    		intent.putExtra("columnId", f.getColumnId());
                    		break;
                    	}
                    }
                    // The whole label list and the tapped name go along as well. A view that is
                    // not a TextView opens the screen with no extras.
                    intent.putExtra("label", (ArrayList)label);
                    intent.putExtra("name", keyword);
				}
				
				startActivity(intent);

				overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
			}
		});
    	forta_list_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MySpaceForTaActivity.this, MySpaceForTaHaveSetActivity.class);
				startActivity(intent);

				overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
			}
		});
    	forta_all_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MySpaceForTaActivity.this, MySpaceForAllActivity.class);
				startActivity(intent);

				overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
			}
		});
    }
}
