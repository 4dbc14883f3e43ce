/*
 * Turns the home-page response node into one HomeBean. Entries of data.topics become HomeFocusBean
 * items, data.brands become HomeBrandBean items, and data.texttopics become HomeListBean items,
 * each appended to its list on the bean. The three arrays are read in that order, and a missing
 * array ends parsing, so the sections after it stay empty. The bean is built once per instance, so
 * every parse call adds to the same lists. Errors are logged and the bean as filled so far is
 * returned.
 */
package alrinor.vjia.yek.json;

import alrinor.vjia.yek.bean.HomeBean;
import alrinor.vjia.yek.bean.HomeBrandBean;
import alrinor.vjia.yek.bean.HomeFocusBean;
import alrinor.vjia.yek.bean.HomeListBean;
import alrinor.vjia.yek.tools.yLog;

public class IndexJson implements JsonParse{
	/**
	 * Created in the constructor and never replaced, so parsing twice with one instance appends
	 * the second response's items after the first.
	 */
	private HomeBean homebean = null;

	public IndexJson()
	{
		homebean = new HomeBean();
	}

	/**
	 * IndexJson:解析首页上的json串
	 * 
	 */
	@Override
	public Object parse(Object obj)
	{
		/**
		 * 解析首页上的json串
		 */
		try
		{
			CXJsonNode cxjs = (CXJsonNode)obj;
			CXJsonNode data = cxjs.GetSubNode("data");
			//返回homebean
			if(data==null)
				return homebean;
			else
			{
				// A missing topics array returns right away, so brands and texttopics are not read
				// even when they are present.
				CXJsonNode topics = data.getArray("topics");
				//返回homebean
				if(topics==null)
					return homebean;
				else
				{
					//循环topics将每个字段取出来装入homefocusbean的相应字段
					for(int iCount=0;iCount<topics.GetArrayLength();iCount++)
					{
						CXJsonNode topicArray = topics.GetSubNode(iCount);
						// Only keys present in the topic are copied; an absent key leaves that
						// field at the value HomeFocusBean starts with.
						HomeFocusBean homefocubean = new HomeFocusBean();
						//判断topicArray是否存在topicid这个字段，如果存在将其值赋给手机上的bean的topicid字段
						if(topicArray.has("topicid"))
							homefocubean.topicid = topicArray.GetValue("topicid");
						if(topicArray.has("name"))
							homefocubean.name = topicArray.GetValue("name");
						if(topicArray.has("type"))
							homefocubean.type = topicArray.GetValue("type");
						if(topicArray.has("typeid"))
							homefocubean.typeid = topicArray.GetValue("typeid");
						if(topicArray.has("imageurl"))
							homefocubean.imageurl = topicArray.GetValue("imageurl");
						if(topicArray.has("categoryid"))
							homefocubean.categoryid = topicArray.GetValue("categoryid");
						if(topicArray.has("productcode"))
							homefocubean.productcode = topicArray.GetValue("productcode");
						if(topicArray.has("keyword"))
							homefocubean.keyword = topicArray.GetValue("keyword");
						/**
						 * 将每一个homefocusbean装入homebean的homefocusbean属性
						 */
						homebean.homeFocusList.add(homefocubean);
					}
				}
				//获取brand字段下标准的json参数，判断是否为空
				CXJsonNode brands = data.getArray("brands");
				// A missing brands array also skips texttopics. Unlike topics, brand keys are read
				// without a has() check.
				if(brands==null)
					return homebean;
				else
				{
					//循环取出brand字段中各字段的值并装入homebrandbean中的相应字段
					for(int iCount=0;iCount<brands.GetArrayLength();iCount++)
					{
						CXJsonNode brandArray = brands.GetSubNode(iCount);
						HomeBrandBean homebrandbean = new HomeBrandBean();
						// The response key brandid is stored in the field brandnid.
						homebrandbean.brandnid = brandArray.GetValue("brandid");
						homebrandbean.brandname = brandArray.GetValue("brandname");
						homebrandbean.imageurl = brandArray.GetValue("imageurl");
						homebean.homeBrandList.add(homebrandbean);
					}
				}
				//循环解析home页面下的内容列表
				CXJsonNode texttopics = data.getArray("texttopics");
				// This is the last section, so when it is absent only homeList stays empty.
				if(texttopics==null)
					return homebean;
				else
				{
					for(int iCount=0;iCount<texttopics.GetArrayLength();iCount++)
					{
						CXJsonNode texttopicArray = texttopics.GetSubNode(iCount);
						HomeListBean homelistbean = new HomeListBean();
						homelistbean.id = texttopicArray.GetValue("id");
						homelistbean.name = texttopicArray.GetValue("name");
						homelistbean.type = texttopicArray.GetValue("type");
						homelistbean.imgurl = texttopicArray.GetValue("imgurl");
						homelistbean.interfacepath = texttopicArray.GetValue("interfacepath");
						homelistbean.cateid = texttopicArray.GetValue("cateid");
						homebean.homeList.add(homelistbean);	
					}					
				}
			}
			return homebean;
		}
		catch(Exception ex)
		{
			// Execution falls through to return the bean with whatever sections and items were
			// added before the failure.
			yLog.e("JSON","IndexJson "+ex.getMessage());
		}
		return homebean;
	}
	
}
