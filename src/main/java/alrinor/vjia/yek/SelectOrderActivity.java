/*
 * Shows the two ways an order can be split and marks the current one by making one of two marker
 * images, zkfs or zsfs, visible. The labels, the current choice and the option list all come from
 * Intent extras. Tapping an option or its row stores that option's value and a message in static
 * DataBridge fields and sets DataBridge.resultCode to 567. It then leaves through
 * GuidPage.context.backPage(), so the previous page reads the choice from DataBridge rather than
 * from an Intent result.
 */
package alrinor.vjia.yek;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import alrinor.vjia.yek.bean.DataBridge;
import alrinor.vjia.yek.bean.KVBean;

/**
 * <br>====================================
 * <br> 功能 拆单方式
 * <br>====================================
 */
public class SelectOrderActivity extends BaseActivity{
	private TextView selectorder_centtext;
	private ImageView selectorder_edit1;
	private RelativeLayout selectorder_edit1re;
	private TextView selectordera;
	private TextView selectorserb;
	private String selectstr0;
	private String selectstr1;
	private String  typeorder;
	private ImageView zkfs;
	private ImageView zsfs;
	private RelativeLayout zkfs_layout;
	private RelativeLayout zsfs_layout;
	private ArrayList<KVBean> spilitInfoList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.selectorder);
		 
		 //获取传入参数
		 typeorder=this.getIntent().getStringExtra("typeorder");
		 selectstr0=this.getIntent().getStringExtra("selectstr0");
		 selectstr1=this.getIntent().getStringExtra("selectstr1");
		 // The list is read only on a click and needs at least two entries: index 0 backs the zkfs
		 // option and index 1 the zsfs option, and get throws for a shorter list.
		 spilitInfoList=(ArrayList<KVBean>) this.getIntent().getSerializableExtra("spilitInfoListlist");
		 initPage();
		 // This has to come after initPage, because selectorder_centtext is only looked up there.
		 selectorder_centtext.setText("选择拆单方式");
	}
	
	//初始化页面
	private void initPage()
	{
		selectorder_edit1=(ImageView) findViewById(R.id.selectorder_edit1);
		selectorder_centtext=(TextView) findViewById(R.id.selectorder_centtext);
		selectordera=(TextView) findViewById(R.id.selectordera);
		selectorserb=(TextView) findViewById(R.id.selectorserb);
		
		
		selectorder_edit1.setOnClickListener(this);
		
		//标红选框
		zkfs=(ImageView) findViewById(R.id.zkfs);
		zsfs=(ImageView) findViewById(R.id.zsfs);
		// Both markers start hidden so that the typeorder check at the end of initPage shows at
		// most one of them.
		zkfs.setVisibility(View.INVISIBLE);
		zsfs.setVisibility(View.INVISIBLE);
		
		zkfs_layout=(RelativeLayout) findViewById(R.id.zkfs_layout);
		zsfs_layout=(RelativeLayout) findViewById(R.id.zsfs_layout);
		
		zkfs.setOnClickListener(this);
		zsfs.setOnClickListener(this);
		// The marker image and its surrounding row share one handler, so a tap anywhere on the row
		// picks the option.
		zkfs_layout.setOnClickListener(this);
		zsfs_layout.setOnClickListener(this);
		
		selectorder_edit1re=(RelativeLayout) findViewById(R.id.selectorder_edit1re);
		selectorder_edit1re.setOnClickListener(this);
		
		
		selectordera.setText(selectstr0);
		selectorserb.setText(selectstr1);
		
		
		if("0".equals(typeorder))
		{
			zkfs.setVisibility(View.VISIBLE);
		}else
		if("1".equals(typeorder))
		{
			zsfs.setVisibility(View.VISIBLE);
		}
		
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The back controls leave without writing DataBridge, so the caller gets no new choice.
		if(v.getId() == R.id.selectorder_edit1||v.getId() == R.id.selectorder_edit1re)
		{
			
			GuidPage.context.backPage();
			
		}else 
		if(v.getId() == R.id.zkfs||v.getId() == R.id.zkfs_layout)
		{
			zkfs.setVisibility(View.VISIBLE);
			zsfs.setVisibility(View.INVISIBLE);
			// Tapping zkfs or zkfs_layout stores spilitInfoList.get(0).getvalue(); the fields are
			// set before backPage so they are in place when the previous page resumes.
			DataBridge.typeorderreutrn= spilitInfoList.get(0).getvalue();
			DataBridge.deal_selectorder_msg="采用最快送达方式送货";
			DataBridge.resultCode=567;
			GuidPage.context.backPage();
		}else 
			if(v.getId() == R.id.zsfs||v.getId() == R.id.zsfs_layout)
			{
				zkfs.setVisibility(View.INVISIBLE);
				zsfs.setVisibility(View.VISIBLE);
				DataBridge.typeorderreutrn=spilitInfoList.get(1).getvalue();
				DataBridge.deal_selectorder_msg="采用最少拆单方式送货";
				DataBridge.resultCode=567;
				GuidPage.context.backPage();
				
			}
		
	
	}
	
}
