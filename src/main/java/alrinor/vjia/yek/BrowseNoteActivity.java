/*
 * Lists saved browse records read from a local database when the screen is created, and opens
 * product details for a tapped record. If reading fails or finds no records, only the empty-state
 * text is shown and the list view gets no adapter or click listener.
 */
package alrinor.vjia.yek;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import alrinor.vjia.yek.adapter.CategoryProductAdapter;
import alrinor.vjia.yek.bean.StyleBean;
import alrinor.vjia.yek.db.BrowseNoteDbHelper;
import alrinor.vjia.yek.tools.yUtils;

public class BrowseNoteActivity extends BaseActivity {
    
    private ListView listView_browsenote;
    
    private CategoryProductAdapter categoryProductAdapter;
    
    private TextView textView_browsenote;   //浏览记忆为null的时候显示的背景
    
    private ArrayList<StyleBean> browsenoteList;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.browsenote);
      
      textView_browsenote=(TextView) findViewById(R.id.textview_browsenote);
      
      browsenoteList=new ArrayList<StyleBean>();
      
      browsenotedbHelper=new BrowseNoteDbHelper(this,1);
      // A failed read leaves browsenoteList as the empty list created just above, which then
      // counts as no records.
      try {
		
    	  browsenoteList=browsenotedbHelper.getAllBrowseNote();
		
      } catch (Exception e) {
		
    	  e.printStackTrace();
    	  
      }
      
      if(browsenoteList==null||browsenoteList.size()==0){
    	  
    	 textView_browsenote.setVisibility(View.VISIBLE);
    	 
      }else{
    	  
    	  textView_browsenote.setVisibility(View.GONE);
    	  
    	listView_browsenote=(ListView) findViewById(R.id.listview_browsenote);
    	categoryProductAdapter=new CategoryProductAdapter(browsenoteList,BrowseNoteActivity.this,listView_browsenote);
        listView_browsenote.setAdapter(categoryProductAdapter);
        
        listView_browsenote.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				// Positions at or past the record count are ignored, so a tap opens only a record
				// that exists.
				if(position < browsenoteList.size()){		
				  Intent intent = new Intent();
				  // Each record's defaultProduct supplies the points flag, product code and name
				  // that the detail screen receives as extras.
				  intent.putExtra("ispoint", browsenoteList.get(position).defaultProduct.isIspoint()); // 是否积分商品
				  intent.putExtra("productcode", browsenoteList.get(position).defaultProduct.getProductcode());
				  intent.putExtra("productName", browsenoteList.get(position).defaultProduct.getName());
				  subStartActivity(intent, ProductDetailActivity.class, yUtils.getSubActivityLabel("ProductDetailActivity", true), false);
				
				}
			} 
      	       
       });
        
        
      }
      
      
      
    }
    
    @Override
    public void refresh(Object... param) {
    	// The adapter exists only when records were found, so refresh does nothing on the empty
    	// screen.
    	if(categoryProductAdapter!=null){
    		  categoryProductAdapter.notifyDataSetChanged();
    	  }
    }
}
