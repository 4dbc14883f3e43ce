/*
 * Shows the list of questions: each row has the asker, the content, the title and the date, plus
 * all answers joined into one HTML block. Row views are reused through a holder stored in the
 * view's tag.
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

public class AskQAdapter extends BaseAdapter {
	LayoutInflater layoutInflater;
	ArrayList<FAQbean> list;

	public AskQAdapter(ArrayList<FAQbean> list, Context con) {
		this.layoutInflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the FAQbean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HodlerView hodler = null;
		if (convertView == null) {
			hodler = new HodlerView();
			convertView = layoutInflater.inflate(R.layout.askq_list, parent, false);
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
		hodler.title.setText(list.get(position).getTitle());//标题
		hodler.time.setText(list.get(position).getDate());
		// Two answers A "x" and B "y" give "<b>A</b>    回答<br/>x<br/><b>B</b>    回答<br/>y". The
		// line break between answers is added only before each answer after the first.
		String answers = "";
		for (int i = 0; i < list.get(position).getAnswerList().size(); i++) {
			answers += "<b>" + list.get(position).getAnswerList().get(i).getAnswerName()
					+ "</b>" + "    回答" + "<br/>"
					+ list.get(position).getAnswerList().get(i).getAnswerText();
			if (i != list.get(position).getAnswerList().size() - 1)
				answers += "<br/>";
		}
		// A question with no answers shows the placeholder text instead of an empty block.
		if(answers.length()==0)
			answers="暂无回答";
		hodler.answer.setText(Html.fromHtml(answers));
		return convertView;
	}

	class HodlerView {
		TextView askText, answer, askName, time, title;
	}

}
