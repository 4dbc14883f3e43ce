/*
 * Navigation button: image URL, name, interface path, type, category id and id.
 */
package alrinor.vjia.yek.bean;

/**首页导航按钮*/
public class HomeListBean {

   public String imgurl;
   public String name;
   public String interfacepath;
   public String type;
   public String cateid;
   public String id;
}
