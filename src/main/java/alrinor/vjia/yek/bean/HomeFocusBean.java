/*
 * Focus image entry with its target fields and a loaded flag that starts false.
 */
package alrinor.vjia.yek.bean;

/**首页焦点bean*/
public class HomeFocusBean{
	public String type;//1产品详情2品牌频道3促销4关键词5产品草稿箱
	public String imageurl;
	public String name;
    public String categoryid;
    public String typeid;
    public String keyword;
    public String productcode;
    public String topicid;
    public boolean isLoadImageOk=false;
    
}
