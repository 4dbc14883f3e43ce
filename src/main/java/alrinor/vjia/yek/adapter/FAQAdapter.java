/*
 * Shows question-and-answer entries, one row per FAQbean, with the asker, question text, title,
 * date and every answer. A HodlerView built when a row is first inflated is stored as the view's
 * tag, so recycled rows skip the five findViewById lookups. The answers are joined into one HTML
 * string and rendered with Html.fromHtml.
 */
package alrinor.vjia.yek.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import alrinor.vjia.yek.R;
import alrinor.vjia.yek.bean.FAQbean;

/**
 * 问答列表appadpter
 * 
 */

public class FAQAdapter extends BaseAdapter {
	ArrayList<FAQbean> list;
	LayoutInflater layoutInflater;

	public FAQAdapter(ArrayList<FAQbean> list, Context con) {
		layoutInflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the position rather than the bean.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Created with a fresh row and read back from the tag on reuse; every row this adapter
		// inflates carries one.
		HodlerView hodler;
		if (convertView == null) {
			hodler = new HodlerView();
			convertView = layoutInflater.inflate(R.layout.faq_list, parent,
					false);
			hodler.answer = (TextView) convertView.findViewById(R.id.answer);
			hodler.askText = (TextView) convertView.findViewById(R.id.asktext);
			hodler.askName = (TextView) convertView.findViewById(R.id.askname);
			hodler.title = (TextView) convertView.findViewById(R.id.title);
			hodler.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(hodler);
		} else {
			hodler = (HodlerView) convertView.getTag();
		}
		hodler.askName.setText(list.get(position).getAskName());
		hodler.askText.setText("内容：" + list.get(position).getAskText());
		hodler.title.setText(list.get(position).getTitle());
		hodler.time.setText(list.get(position).getDate());
		// Each answer becomes a bold name, a bold label and a line break, then the answer text.
		// Answers are separated by "<br/>" with none after the last. For example, answers (A,"x")
		// and (B,"y") give "<b>A</b>    <b>回答</b><br/>x<br/><b>B</b>    <b>回答</b><br/>y".
		String answers = "";
        for(int i=0;i<list.get(position).getAnswerList().size();i++){
			
			answers=answers+"<b>"+list.get(position).getAnswerList().get(i).getAnswerName()+"</b>"+"    <b>回答</b><br/>"+list.get(position).getAnswerList().get(i).getAnswerText();
			if(i!=list.get(position).getAnswerList().size()-1){
				answers=answers+"<br/>";
			}
			
		}
        // An empty answer list leaves the string empty, so the placeholder text is shown instead
        // of a blank field.
        if(answers.length() == 0){
        	answers = "暂无回答";
        }

        hodler.answer.setText(Html.fromHtml(answers));
		return convertView;
	}

	class HodlerView {
		TextView answer;
		TextView askName;
		TextView askText;
		TextView title;
		TextView time;
	}
}
