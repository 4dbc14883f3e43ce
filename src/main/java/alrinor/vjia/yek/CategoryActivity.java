/*
 * Loads the category tree from the server on a background thread when the screen is created and
 * shows it in an expandable list. loadData stores the parsed Categorys and posts a status to
 * handler; on success refreshPage groups child categories under their top-level parents and
 * appends the parents to categoryList, the same list the adapter was built over, then notifies the
 * adapter. Failures show the empty page plus a toast, a no-network dialog or a retry dialog.
 */
package alrinor.vjia.yek;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import alrinor.vjia.yek.adapter.CategoryExpandListviewAdapter;
import alrinor.vjia.yek.base.Category_ExpandListView;
import alrinor.vjia.yek.base.SortCompare;
import alrinor.vjia.yek.bean.Category;
import alrinor.vjia.yek.bean.CategoryListBean;
import alrinor.vjia.yek.bean.CategorySortBean;
import alrinor.vjia.yek.bean.Categorys;
import alrinor.vjia.yek.json.CategoryListJson;
import alrinor.vjia.yek.tools.Constant;
import alrinor.vjia.yek.tools.Tools;

import yek.event.EventHelp;

/**
 * <pre>
 * 分类
 * 
 * 1、數據初始化
 * </pre>
 * 
 */

public class CategoryActivity extends BaseActivity {

  private Handler handler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {

        case Constant.GET_TEXTDATA_OK:
          // A success status whose parsed object is null leaves the page unchanged.
          if (categorys != null) {
            refreshPage();
          }
          break;

        case Constant.GET_TEXTDATA_ERROR:
          findViewById(R.id.nullpage).setVisibility(View.VISIBLE);
          Toast.makeText(CategoryActivity.this, errorMesg, Toast.LENGTH_SHORT).show();
          break;
        case Constant.ISNOTNET:
          findViewById(R.id.nullpage).setVisibility(View.VISIBLE);
          noNetDialog();
          break;
        case Constant.GET_DATA_TIMEOUT:
          findViewById(R.id.nullpage).setVisibility(View.VISIBLE);
          // The retry dialog appears only when isLeave is true.
          if (isLeave) {
            loadDataErrorDialog(getString(R.string.errorTitle), getString(R.string.errorContent));
          }
          break;
      }

      // The wait dialog opened by initData is dismissed after every status, whichever branch ran.
      if (dialog != null) {
        dialog.dismiss();
      }
    }
  };

  private Category_ExpandListView listview;

  private CategoryExpandListviewAdapter categoryExpandListviewAdapter;

  private ArrayList<CategoryListBean> categoryList;
  
  private Categorys categorys;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.category);

    initPage();

    initData();
  }

  private void initPage() {
    listview = (Category_ExpandListView) findViewById(R.id.listview);        
    categoryList = new ArrayList<CategoryListBean>();
    
    // The adapter and list view share categoryList, which refreshPage fills in place, so no new
    // adapter is needed after loading.
    categoryExpandListviewAdapter = new CategoryExpandListviewAdapter(categoryList, CategoryActivity.this, listview);
    listview.setAdapter(categoryExpandListviewAdapter, categoryList);

    LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    listview.setMaskAdapter(layoutInflater.inflate(R.layout.category_listview_parend, null, false));
  }

  
  /**
   * 初始化数据
   * 异步啊 
   */
  private void initData(){
    
    // The wait dialog opens before the network check; the offline path dismisses it right away
    // because no message reaches the handler.
    waitDialog();
    
    if(Tools.isAccessNetwork(this)) {
      loadData();
    } else {
      findViewById(R.id.nullpage).setVisibility(View.VISIBLE);
      if (dialog != null) dialog.dismiss();
      noNetDialog();
    }
  }
  
  /**
   * 分类的父子关系
   * 
   * 利用hashmap合并重复分类，按排序表排列
   */
  private void refreshPage(){
    
    // Keyed by top-level cateId; each parent and its children collect into one CategoryListBean,
    // and a repeated parent entry overwrites the fields while keeping the children already
    // gathered.
    HashMap<String, CategoryListBean> tempHashMap = new HashMap<String, CategoryListBean>();
    
    for (Category c : categorys.twoCateList) {
      if (c.parentId.equals("0")) {
        CategoryListBean temp = tempHashMap.get(c.cateId);
        if (temp == null) {
          CategoryListBean clb = new CategoryListBean();
          clb.cateId = c.cateId;
          clb.name = c.name;
          clb.icon = c.icon;
          clb.parentId = c.parentId;
          tempHashMap.put(c.cateId, clb);
        } else {
          temp.cateId = c.cateId;
          temp.name = c.name;
          temp.icon = c.icon;
          temp.parentId = c.parentId;
        }
      } else {
        // A child seen before its parent creates a placeholder with null parentId that the
        // parent's later entry fills in; if the parent never arrives, the placeholder keeps a null
        // parentId and is never listed.
        CategoryListBean temp = tempHashMap.get(c.parentId);

        if (temp == null) {
          CategoryListBean clb = new CategoryListBean();
          clb.cateList.add(c);
          tempHashMap.put(c.parentId, clb);
        } else {
          temp.cateList.add(c);
        }
      }
    }
    
    // Example: parents 10 and 20 with child X under 10; if the sorted sortArray lists 20 then 10,
    // categoryList becomes [20, 10 holding X].
    Collections.sort(categorys.sortArray, new SortCompare());
    
    int len = categorys.sortArray.size();
    for(int i=0; i<len; i++){
      CategorySortBean csbBean = categorys.sortArray.get(i);
      // A cateid in sortArray with no entry in the map is skipped.
      CategoryListBean c = tempHashMap.get(csbBean.cateid);
      if (c == null) continue;
      if(c.parentId !=null && c.parentId.equals("0")){//父分类为0说明是顶级分类
        categoryList.add(c);
      }
      // Removing the placed entry keeps it out of the leftover pass below, and a repeated cateid
      // in sortArray then finds nothing and is skipped.
      tempHashMap.remove(c.cateId);
    }
    // Top-level categories missing from sortArray are appended after the sorted ones, in HashMap
    // iteration order, which is not defined.
    for (Map.Entry<String, CategoryListBean> e : tempHashMap.entrySet()) {
      if(e.getValue().parentId != null && e.getValue().parentId.equals("0")){
        categoryList.add(e.getValue());
      }
    }
    
    categoryExpandListviewAdapter.notifyDataSetChanged();
  }
  
  //加载数据
  private void loadData() {
    final Thread thread = new Thread(new Runnable() {
      public void run() {
        CategoryListJson categoryListJson = new CategoryListJson();
        Object obj = Tools.getObject("product/getcategorylist", null, categoryListJson);
        // categorys is written before the message is sent, so the handler sees it when refreshPage
        // runs.
        if (Tools.responseValue == 1) {
          categorys = (Categorys) obj;
          handler.sendMessage(handler.obtainMessage(Constant.GET_TEXTDATA_OK));
        } else if (Tools.responseValue == 2 || Tools.responseValue == 6 || Tools.responseValue == 3) {
          handler.sendMessage(handler.obtainMessage(Constant.GET_DATA_TIMEOUT));
        } else if (Tools.responseValue == 5) {
          errorMesg = Tools.ERRORMESG;
          handler.sendMessage(handler.obtainMessage(Constant.GET_TEXTDATA_ERROR));
        }
      }
    });
    thread.start();
  }

  private void loadDataErrorDialog(String title, String des) {
    adb.setTitle(title);
    adb.setMessage(des);
    // Retry reruns initData, which shows the wait dialog and checks the network again; without a
    // network the no-network status is posted instead.
    adb.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {
        if (Tools.isAccessNetwork(CategoryActivity.this)) {
          initData();
        } else {
          handler.sendMessage(handler.obtainMessage(Constant.ISNOTNET));
        }
      }
    });

    adb.show();
  }
  
  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();

    // Hands this activity to EventHelp on every pause.
    EventHelp.setPreviousActivitytId(this);
  }

  @Override
  public void refresh(Object... vaules) {
    // The adapter is built in initPage, so refresh only redraws categoryList as it stands.
    if(categoryExpandListviewAdapter!=null){
      categoryExpandListviewAdapter.notifyDataSetChanged();
    }
  }
}
