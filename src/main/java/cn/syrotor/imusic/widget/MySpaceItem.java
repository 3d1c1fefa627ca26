/*
 * Compound list row that inflates its own layout into itself and offers a title, an icon, a prompt
 * and a "new" marker that starts hidden. The XML constructor inflates the layout first and applies
 * the styleable attributes after that, because both the attribute handling and every setter use
 * the child views that initView looks up.
 */
package cn.syrotor.imusic.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.syrotor.imusic.R;

public class MySpaceItem extends LinearLayout {
	
	private TextView title;
	private ImageView titleimg;
	private TextView prompt;
	private ImageView title_new;
	
	public MySpaceItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView(context);
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.mySpaceItem);
		for (int i = 0; i < a.getIndexCount(); i++) {
			int attr = a.getIndex(i);
			int resid ;
			// The case labels are raw positions within R.styleable.mySpaceItem: 0 sets the title
			// text, 1 sets the icon and 2 sets the prompt text, and any other index is ignored.
			switch (attr) {
			case 0:
				// A non-zero resource id means the attribute points to a resource, so getText is
				// used to keep any styling; a literal value falls back to getString.
				resid = a.getResourceId(0, 0);
				title.setText(resid>0?a.getText(0):a.getString(0));
				break;
				
			case 2:
				resid = a.getResourceId(2, 0);
				prompt.setText(resid>0?a.getText(2):a.getString(2));
				break;
			case 1:
				resid = a.getResourceId(1, 0);
				titleimg.setImageResource(resid);
				break;

			default:
				break;
			}
		}
		a.recycle();
	}

	public MySpaceItem(Context context) {
		super(context);
		
		initView(context);
	}
	
	public void setTitleimgVisibility(int visibility) {
		titleimg.setVisibility(visibility);
	}
	
	public void setTitleText(int res) {
		title.setText(res);
	}
	
	public void setTitleText(String str) {
		title.setText(str);
	}
	
	public void setPromptText(String prompt_str) {
		prompt.setText(prompt_str);
	}
	
	public void setPromptText(Spanned prompt_str) {
		prompt.setText(prompt_str);
	}
	
	public void setPromptTextColor(int color) {
		prompt.setTextColor(color);
	}
	
	public TextView getTitle() {
		return title;
	}
	
	public TextView getPrompt() {
		return prompt;
	}
	
	/**
	 * Inflating with attachToRoot true makes the layout's views children of this row, so
	 * findViewById on this finds them. The prompt starts INVISIBLE and still keeps its space, and
	 * the marker starts GONE, until setPromptVisibility or setTitle_new changes them.
	 */
	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.myspaceitem, this,true);
		title = (TextView)findViewById(R.id.title);
		titleimg = (ImageView)findViewById(R.id.titleimg);
		prompt = (TextView)findViewById(R.id.prompt);
		title_new = (ImageView)findViewById(R.id.title_new);
		title_new.setVisibility(View.GONE);
		prompt.setVisibility(View.INVISIBLE);
	}
	
	public void setTitle_new(int visibility) {
		title_new.setVisibility(visibility);
	}
	
	public void setPromptVisibility(int visibility) {
		prompt.setVisibility(visibility);
	}

}
