/*
 * Collects the plain strings in the "word" array under "data" into a field-held NewHotSearchBean.
 * Missing nodes return the bean unchanged, while any exception returns null.
 */
package alrinor.vjia.yek.json;

import alrinor.vjia.yek.bean.NewHotSearchBean;
import alrinor.vjia.yek.bean.NewHotSearchWord;
import alrinor.vjia.yek.tools.yLog;

public class HotKeywordJson implements JsonParse {
	private  NewHotSearchBean hotsearch=new NewHotSearchBean();
	
	@Override
	public Object parse(Object obj) {
		try {
			CXJsonNode object=(CXJsonNode)obj;
			CXJsonNode objdata=object.GetSubNode("data");
			if(null==objdata){
				return hotsearch;
			}
			CXJsonNode arrayword=objdata.getArray("word");
			if(null==arrayword)
			{
				return hotsearch;
			}
			 int num = arrayword.GetArrayLength();
			for (int i = 0; i < num; i++) {
				NewHotSearchWord newword=new NewHotSearchWord();
				// Array elements are read directly as values by index rather than as sub-nodes, so
				// each entry must be a bare string, not an object.
				newword.word=arrayword.GetValue(i);
				hotsearch.hotsearchwordList.add(newword);
			}
		}
		catch (Exception e) {
			yLog.e("JSON", "HotKeywordJson "+e.getMessage());
			return null;
		}
		return hotsearch;
	}

}
